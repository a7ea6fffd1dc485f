/*
 * Declares the two sides of the dummy screen: a view that extends BaseView with a success
 * callback, and a presenter that starts the call with credentials.
 */
package id.quadador.cariparkir.consumer.modules.dummy

import id.quadador.cariparkir.consumer.base.BaseView

interface DummyContract {

    interface View : BaseView {
        fun onDummySuccess()
    }

    interface Presenter {

        fun callDummy(username : String, password : String)

    }

}
