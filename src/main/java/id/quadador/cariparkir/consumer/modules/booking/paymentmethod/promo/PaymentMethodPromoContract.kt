/*
 * Declares the view and presenter sides of promo and membership checks made during a transaction.
 * The presenter takes one request per check: promo validation, membership, 4W membership and
 * auto-applied promo. The view gets a matching success or failure callback for each check.
 * onDestroy lets the presenter end its work when the view goes away.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo

import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.validate.ValidatePromo

import id.quadador.cariparkir.consumer.base.BaseView

interface PaymentMethodPromoContract {
    interface View : BaseView {
        fun checkMembership()
        fun successCheckValidationPromo(value : ValidatePromo)
        fun failedCheckValidationPromo(message : String)
        /**
         * The two overloads differ only in whether the MembershipAvailable result comes with the
         * validation; the 4W pair below follows the same pattern.
         */
        fun successGetValidateMembership(value: ValidateMembership, membershipAvailable : MembershipAvailable)
        fun successGetValidateMembership(value: ValidateMembership)
        fun failedGetValidateMembership()
        fun successGetValidateMembership4W(value: ValidateMembership4W, membershipAvailable : MembershipAvailable4W)
        fun successGetValidateMembership4W(value: ValidateMembership4W)
        fun failedGetValidateMembership4W()
        fun successGetAutoAppliedPromo(value : AutoApliedPromo)
        fun failedGetAutoAppliedPromo()
    }

    interface Presenter {
        fun checkValidOfPromo(request: ValidateRequest)
        /**
         * The membership argument may be null. The 4W variant takes the parking type and location
         * id directly instead of a request object.
         */
        fun validateMembershipOnTransaction(request: ValidateMembershipRequest, membership: Membership?)
        fun validateMembership4WOnTransaction(parkingType : String, locationId : String, membership: Membership4WMine?)
        fun autoApplied(request: AutoAppliedRequest)
        fun onDestroy()
    }
}
