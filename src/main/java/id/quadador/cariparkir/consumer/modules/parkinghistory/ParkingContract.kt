/*
 * Defines the parking-history screen's two sides. The presenter answers the View with history,
 * loading state, promo data and parking detail. The View calls the Presenter with a token or a
 * parking id.
 */
package id.quadador.cariparkir.consumer.modules.parkinghistory

import com.google.gson.JsonObject

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket

interface ParkingContract{
    interface View:BaseView{
        fun showHistory(historyTransaction: List<Ticket>)
        fun showDialogLoading()
        fun dismissDialogLoading()
        fun promo2wValidity(promo2wJson: JsonObject)
        fun openDetailParking(detailPark: ParkDetail, ticket: Ticket)
    }

    interface Presenter{
        fun getTransactionHistory(token: String)
        fun getDetailParking(idParking: String, ticket: Ticket)
        fun getPromo2wValidity(token: String, secureId: String)
    }
}
