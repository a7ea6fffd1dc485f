/*
 * Implements the garage presenter role on BasePresenter, keeping the view and ApiHelper given at
 * construction plus nullable Realm and Disposable slots.
 */
package id.quadador.cariparkir.consumer.modules.mygarage

import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.Disposable
import io.realm.Realm

class MyGaragePresenter(private var view: MyGarageContract.View, 
						private var apiHelper: ApiHelper) : BasePresenter(), MyGarageContract.Presenter {
	private var realm : Realm? = null
	private var disposable : Disposable? = null
}
