/*
 * Links the promo detail screen and its presenter: the presenter loads one promo by id and product
 * type and reports back through the View callbacks.
 */
package com.ixvevio.libext.activity.promo.detail_promo

import com.ixvevio.libext.model.response.promo.DetailPromo

interface DetailPromoContract {

    interface Presenter{
        fun detailPromo(id : String, productType : String)
        fun onDestroy()
    }

    interface View{
        fun dismissLoading()
        fun showLoading()
        fun successGetDetail(value: DetailPromo)
        fun failedGetDetail()
    }
}
