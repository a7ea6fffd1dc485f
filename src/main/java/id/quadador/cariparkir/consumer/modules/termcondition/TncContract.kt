/*
 * Pairs a view role with a presenter role whose single method requests the terms data.
 */
package id.quadador.cariparkir.consumer.modules.termcondition

import id.quadador.cariparkir.consumer.base.BaseView

interface TncContract : BaseView {
    interface View:BaseView

    interface Presenter{
        fun tncApiCall()
    }
}
