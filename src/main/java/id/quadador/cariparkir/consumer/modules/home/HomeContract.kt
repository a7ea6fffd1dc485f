/*
 * Declares the callbacks a presenter uses to report back to the home screens; it holds no logic of
 * its own. View and viewTicket share most success and failure callbacks: banners, CariPromo lists
 * and details, tickets, and UltraVoucher registration. viewTicket adds loading and list callbacks
 * for the e-ticket lists. It also gives empty default bodies to the detail, terms, log-out and
 * profile callbacks, so ticket screens need not handle them. onClickBottomSheet reports taps in
 * the home menu.
 */
package id.quadador.cariparkir.consumer.modules.home

import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.model.response.order.OrderTwoWs
import id.quadador.cariparkir.consumer.domain.model.Content
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import java.util.ArrayList

/**
 * Contracts of the home tabs. View is the home and profile tabs, viewTicket the ticket lists fed
 * by HomePresenter, onClickBottomSheet the home menu.
 */
interface HomeContract {

    /**
     * A screen implementing View must handle every callback except setUserProfile, which has an
     * empty default.
     */
    interface View {
        fun bannerJsonResultFromDeeplink(bannerResult: ArrayList<BannerResponse>)
        fun failedCreateMemberUV(message: String)
        fun failedGetDetail()
        fun failedGetDetailCariPromo(message: String?)
        /**
         * Failure of the cart list carries no message, unlike the other failures here.
         */
        fun failedGetListCartCariPromo()
        fun failedGetListNewCariPromo(message: String?)
        fun failedGetPromoListFirstTime(message: String)
        fun failedTicketActive(message: String)
        fun failedTicketWaiting(message: String)
        fun loadTnC(html: String)
        fun logOut()
        fun succesCreateMemberUV(value: UVRegisterResponse)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        /**
         * The promo list comes back together with the PromoParam that produced it, so the screen
         * can reuse the same parameters.
         */
        fun succesGetPromoListFirstTime(value: Promos, param: PromoParam)
        fun successGetDetailCariPromo(value: DetailCariPromo)
        fun successGetDetailLockey(value: DetailOrderLockey)
        fun successGetDetailLockeyFromDeeplink(value: DetailOrderLockey)
        fun successGetDetailMobiPass(value: DetailOrderFourW)
        fun successGetDetailMotoPass(value: DetailOrderTwoW)
        fun successGetListNewCariPromo(value: ListCariPromoProduct)
        fun successTicketActive(value: ListTicketActive)
        fun successTicketWaiting(value: ListTicketWaiting)
        /**
         * profile may be null; the default body does nothing.
         */
        fun setUserProfile(profile: UserProfile?) {}
    }

    interface viewTicket {
        /**
         * HomePresenter pairs showLoading with dismissLoading for the plain ticket and history
         * lists. It uses the FilteredEticket pair for the filtered tickets and the 2W and 4W pass
         * orders. Each pair is closed on both success and failure.
         */
        fun showLoading()
        fun dismissLoading()
        fun showLoadingFilteredEticket()
        fun dismissLoadingFilteredEticket()
        /**
         * Receives the tickets of the plain and filtered ticket calls; the history calls go to
         * showHistory instead.
         */
        fun onRetrieveBookingList(value: ArrayList<Ticket>)
        fun showHistory(historyTransaction: List<Ticket>)
        /**
         * For 2W, HomePresenter's get2wHistory may already have narrowed the list to ongoing or
         * finished orders before it arrives here.
         */
        fun successGetListOrder2w(value: OrderTwoWs)
        fun successGetListOrder4w(value: OrderFourWs)
        fun bannerJsonResultFromDeeplink(bannerResult: ArrayList<BannerResponse>)
        fun failedCreateMemberUV(message: String)
        fun failedGetDetailCariPromo(message: String?)
        fun failedGetListCartCariPromo()
        fun failedGetListNewCariPromo(message: String?)
        fun failedGetPromoListFirstTime(message: String)
        fun failedTicketActive(message: String)
        fun failedTicketWaiting(message: String)
        fun succesCreateMemberUV(value: UVRegisterResponse)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        fun succesGetPromoListFirstTime(value: Promos, param: PromoParam)
        fun successGetDetailCariPromo(value: DetailCariPromo)
        fun successGetDetailMobiPass(value: DetailOrderFourW)
        fun successGetDetailMotoPass(value: DetailOrderTwoW)
        fun successGetListNewCariPromo(value: ListCariPromoProduct)
        fun successTicketActive(value: ListTicketActive)
        fun successTicketWaiting(value: ListTicketWaiting)
        /**
         * The callbacks from here on have empty defaults, so a ticket screen may ignore them.
         */
        fun failedGetDetail() {}
        fun loadTnC(html: String) {}
        fun logOut() {}
        fun successGetDetailLockey(value: DetailOrderLockey) {}
        fun successGetDetailLockeyFromDeeplink(value: DetailOrderLockey) {}
        fun setUserProfile(profile: UserProfile?) {}
    }

    interface onClickBottomSheet {
        /**
         * content is the menu entry that was tapped.
         */
        fun onClickItem(content: Content)
        fun onClickLainnya()
    }
}
