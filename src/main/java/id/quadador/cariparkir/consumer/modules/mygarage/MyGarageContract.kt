/*
 * Pairs a BaseView-based view role with a presenter role declaring no members.
 */
package id.quadador.cariparkir.consumer.modules.mygarage

import id.quadador.cariparkir.consumer.base.BaseView

interface MyGarageContract {
	interface View : BaseView
	
	interface Presenter
}
