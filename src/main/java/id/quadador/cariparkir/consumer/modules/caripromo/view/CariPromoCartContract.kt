/*
 * Declares the cart feature's two sides. Presenter lists the actions: listing, deleting one or all
 * items, undoing a delete, editing, adding, placing an order, marking the cart paid and recovering
 * an account. View, a BaseView, receives success and failure methods for the outcomes; successes
 * mostly get a message String and failures a nullable one.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder

interface CariPromoCartContract {

    interface View : BaseView {
        fun succesUndoDeleteCartCariPromo(message: String)
        /**
         * Shares its name with Presenter.deleteAllCartCariPromo but takes a message, so a class
         * implementing both sides ends up with two overloads.
         */
        fun deleteAllCartCariPromo(message: String?)
        fun failedUndoDeleteCartCariPromo(message: String?)
        fun failedDeleteCartCariPromo(message: String?)
        fun failedEditCartCariPromo(message: String?)
        fun succesAddTransactionOrder(value: AddTransactionOrder)
        fun failedAddTransactionOrder(message: String?)
        fun failedGetListCartCariPromo(message: String?)
        fun succesAddCartCariPromo(message: String)
        fun failedAddCartCariPromo(message: String?)
        fun successDeleteAllCartCariPromo(message: String)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        fun successPutPaidCart(message: String)
        fun failedPutPaidCart(message: String?)
        fun succesDeleteCartCariPromo(message: String)
        fun succesEditCartCariPromo(message: String)
        /**
         * Its success gets the whole Response, and unlike the other failures here,
         * failedCancelDeleteAccount takes a non-null String.
         */
        fun successCancelDeleteAccount(value: Response)
        fun failedCancelDeleteAccount(errorResultsMessage: String)

    }

    interface Presenter {
        fun getListCartCariPromo()
        fun undoDeleteCartCariPromo()
        fun deleteCartCariPromo(id: String)
        fun deleteAllCartCariPromo()
        fun editCartCariPromo(id: String, request: RequestAddCartCariPromo)
        fun addTransactionOrder(request: RequestAddTransactionOrder)
        fun addCartCariPromo(id: String, request: RequestAddCartCariPromo)
        fun putPaidCart(status: String)
        fun recoverDeleteAccount()
    }

}
