/*
 * Declares what the available promo and voucher screen and its presenter each provide.
 */
package com.ixvevio.libext.activity.promo

import com.ixvevio.libext.activity.base.BaseView

interface PromoVoucherAvailableContract {
	interface View : BaseView {
		fun successGetData()
		fun failedGetData()
	}

	interface Presenter {
		fun getListData()
	}
}
