/*
 * Defines how PromoActivity and its presenter talk. The presenter starts three loads: the service
 * list, a filtered promo list, and a first-time list that also carries the tab counts. It also
 * exposes onDestroy, which the activity calls when it is destroyed. For each load the view
 * receives loading, dismiss, success and failure callbacks, and the isPromo arguments tell it
 * which list to update.
 */
package com.ixvevio.libext.activity.promo

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.service.Services

interface PromoContract {
    interface Presenter {

        fun getListService()
        fun getListPromoFirstTime(param: PromoParam)
        fun getListPromo(param: PromoParam)
        fun onDestroy()
    }

    interface View : BaseView {
        fun loadingService()
        fun dismissloadingService()
        fun succesGetServiceList(value: Services)
        fun failedGetServiceList()
        fun loadingGetPromo(isPromo:Boolean)
        fun dismissLoadingGetPromo(isPromo:Boolean)
        fun succesGetPromoList(value: Promos,param: PromoParam)
        fun failedGetPromoList(isPromo:Boolean)
        fun loadingAll(isPromo: Boolean)
        fun dismissLoadingAll(isPromo: Boolean)
        fun succesGetPromoListFirstTime(value: Promos,param: PromoParam)
        fun failedGetPromoListFirstTime(isPromo: Boolean)
    }
}
