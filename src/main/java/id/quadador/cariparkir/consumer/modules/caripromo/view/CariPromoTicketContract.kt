/*
 * Declares the ticket screen's contract. The interface named View holds the requests: four
 * ticket-list fetches by status, two redeem operations, a default fetch and onDestroy. Callback
 * holds their outcomes as success and failed pairs, with every failure taking a non-null message
 * String, and no interface here extends BaseView.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher

interface CariPromoTicketContract {


    /**
     * onDestroy is declared with the requests rather than on Callback, so it belongs to whoever
     * owns the View implementation.
     */
    interface View {
        fun getTicketWaiting(search: String)
        /**
         * Only the active-ticket query takes a location string in addition to the search text.
         */
        fun getTicketActive(search: String, longlat: String)
        fun getTicketUsed(search: String)
        fun getTicketExpired(search: String)
        /**
         * Each redeem flow takes its own body type and reports on its own callback pair, so the
         * two never share a result type.
         */
        fun redeemVoucherCariPromo(body: RequestRedeemVoucher)
        fun reedemGilaDiskon(body: RequestGilaDiskon)
        fun getDefaultCariPromo()
        fun onDestroy()

    }
    /**
     * Each success callback is typed with a specific list or response model, so implementers must
     * accept exactly the type declared on each method.
     */
    interface Callback{
        fun failedGetDefaultCariPromo(errorMessage: String)
        fun successGetDefaultCariPromo(result: DefaultEticket)
        fun failedTicketWaiting(erroMessage: String)
        fun failedTicketActive(erroMessage: String)
        fun failedTicketUsed(erroMessage: String)
        fun failedTicketExpired(erroMessage: String)
        fun successTicketWaiting(data: ListTicketWaiting)
        fun successTicketActive(data: ListTicketUsed)
        fun successTicketUsed(data: ListTicketActive)
        fun successTicketExpired(data: ListTicketExpired)
        fun failedRedeemVoucherCaripromo(erroMessage: String)
        fun failedReedemGilaDiskon(erroMessage: String)
        fun successRedeemVoucherCaripromo(data: RedeemCariPromoResponse)
        fun successReedemGilaDiskon(data: ReedemGilaDiskon)
    }
}
