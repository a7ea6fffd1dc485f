package id.quadador.cariparkir.consumer.modules.home

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.utils.replace

/**
 * Nearby-parking screen: hosts MapsFragment, which lists the parking of the type in
 * Const.TYPE_NEARBY around the user (or around the "lat"/"long" extras picked in SearchActivity).
 */
class HomeActivity : BaseActivity() {

    /**
     * A hosted fragment returns true when it handled back itself.
     */
    interface IOnBackPressed {
        fun onBackPressed(): Boolean
    }

    override fun getActivityView(): Int = R.layout.activity_home

    override fun onBindView() {
        // The connection-lost notice is only shown. The map fragment is still added below.
        if (!isInternetConnected()) {
            showConnLost()
        }
        supportFragmentManager.replace(R.id.homeContainer, MapsFragment(), false)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.homeContainer)
        // Default back runs when the fragment does not implement IOnBackPressed or returns false.
        if ((fragment as? IOnBackPressed)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
