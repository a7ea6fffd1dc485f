/*
 * Declares the view and presenter sides of the edit-profile screen. The presenter methods start
 * logout, ticket lookups, filtered booking lists, membership queries, e-ticket checks and
 * account-deletion steps. The view methods receive each outcome as a success or failure callback.
 * The view extends BaseView, so an implementation must also provide everything BaseView declares.
 */
package id.quadador.cariparkir.consumer.modules.editprofile.view

import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Memberships

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.RequestDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.CheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResponseCheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.ResponseDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.TicketsNewResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting

interface EditProfileContract {

    interface View : BaseView {
        /**
         * The logout result is typed Any?, so implementations get no typed payload and must allow
         * null.
         */
        fun successLogOut(result: Any?)
        fun successLogOut30DaysMode(result: Any?)
        fun failedTicketActive(errorBodyMessage: String)
        fun successTicketActive(responseActive: ListTicketUsed)
        fun failedTicketWaiting(errorBodyMessage: String)
        fun successTicketWaiting(responseWaiting: ListTicketWaiting)
        fun failedTicketUsed(errorBodyMessage: String)
        fun successTicketUsed(responseActive: ListTicketActive)
        fun onRetrieveBookingListComplete(ticketNewResponse: TicketsNewResponse)
        fun onRetrieveBookingListMotor(ticketNewResponse: TicketsNewResponse)
        fun onRetrieveBookingListMobil(ticketNewResponse: TicketsNewResponse)
        fun successget4WMine(membershipMine: Membership4WMines)
        fun successGetMembershipMine(membershipMine: Memberships)
        /**
         * Unlike the other failure callbacks, this one receives a typed CheckEticketsActive object
         * rather than an error message string.
         */
        fun failedCheckEticketsActive(errorBodyMessage: CheckEticketsActive)
        /**
         * This is the only failure callback whose message is nullable, so implementations must
         * handle a null message.
         */
        fun failedDeletePermanentAccount(errorBodyMessage: String?)
        fun successCheckEticketsActive(responseEticketActive: ResponseCheckEticketsActive)
        fun successDeleteAccAddSurvey(responseActive: ResponseDelAccAddSurvey)
        fun successDeleteAccAddSurveyPermanent(responseActive: ResponseDelAccAddSurvey)
        fun successDeletePermanentAccount(responseDeletePermanentAccount: Response)
        fun successCancelDeleteAccount(responseDeletePermanentAccount: Response)
        fun failedGetMembershipMine(errorBodyMessage: String)
        fun failedGet4WMine(errorBodyMessage: String)
    }

    interface Presenter {
        fun logoutUser(request: LogoutRequest)
        fun logoutUser30DaysMode(request: LogoutRequest)
        fun getTicketUsed(search: String)
        /**
         * Of the three ticket queries, only the active one takes a filter string in addition to
         * the search text.
         */
        fun getTicketActive(search: String, filter: String)
        fun getTicketWaiting(search: String)
        /**
         * The three filtered booking-list methods share the same six string parameters and differ
         * only in name. Their matching view callbacks all receive a TicketsNewResponse.
         */
        fun getFilteredTicketNewComplete(status:String,jenis:String,parkir:String,facility:String,price:String,dataWaktu:String)
        fun getFilteredTicketNewMotor(status:String,jenis:String,parkir:String,facility:String,price:String,dataWaktu:String)
        fun getFilteredTicketNewMobil(status:String,jenis:String,parkir:String,facility:String,price:String,dataWaktu:String)
        fun getMembership4WMine()
        fun deleteAccountPermanent(detail: String)
        /**
         * The 30-day variant takes no arguments, while deleteAccountPermanent takes a detail
         * string.
         */
        fun deleteAccountPermanent30DaysMode()
        fun checkEticketsActive()
        fun deleteAccountAddSurvey(request :RequestDelAccAddSurvey)
        fun deleteAccountAddSurveyPermanent(request :RequestDelAccAddSurvey)
        fun deleteAccountCancelSurvey()
        /**
         * Membership lookup needs a MembershipRequest, while getMembership4WMine takes no input.
         */
        fun getMembershipMine(request :MembershipRequest)
    }
}
