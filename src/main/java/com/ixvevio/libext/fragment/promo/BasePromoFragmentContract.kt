/*
 * Defines the two-way contract for the promo screen. The View gets list and search results, paired
 * loading start and stop callbacks for the regular list, the MotoPay list and search, and shared
 * maintenance and timeout notices. The Presenter exposes the list request and the promo-code
 * search.
 */
package com.ixvevio.libext.fragment.promo

import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.request.PromoRequest
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.search.PromoSearch

interface BasePromoFragmentContract {
    interface View {
        fun succesGetPromoList(value: Promos, param: PromoParam)
        fun failedGetPromoList()
        fun loadingGetPromo(isPromo: Boolean)
        fun dismissLoadingGetPromo(isPromo: Boolean)

        fun loadingGetPromoMotoPay(promo: Boolean)
        fun dismissLoadingGetPromoMotoPay(promo: Boolean)

        fun succesSearchPromo(value: PromoSearch)
        fun failedSearchPromo()
        fun loadingSearchPromo()
        fun dismissLoadingSearchPromo()
        fun showServerMaintenance()
        fun showRequestTimeout()
    }

    interface Presenter {
        fun getListPromo(param: PromoParam, isMotopay: Boolean)
        fun searchPromoByPromoCode(request: PromoRequest)
    }
}
