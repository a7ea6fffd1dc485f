/*
 * Activity that acts as the view of the dummy contract and shows the activity_main layout.
 */
package id.quadador.cariparkir.consumer.modules.dummy

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.network.ApiHelper

class DummyActivity : BaseActivity(), DummyContract.View {

    /**
     * Created in a field initializer, so the presenter and ApiHelper.getInstance receive this
     * activity during construction, before onCreate runs.
     */
    val presenter : DummyContract.Presenter = DummyPresenter(this, ApiHelper.getInstance(this))

    override fun getActivityView(): Int {
        return R.layout.activity_main
    }

    override fun onBindView() {
    }

    override fun onDummySuccess() {
        TODO("not implemented")
    }

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun dismissLoading() {
        TODO("not implemented")
    }

}
