/*
 * Lists promos and vouchers in two tabs, lets the user filter by service and open a detail screen,
 * and hands a chosen promo or voucher back to the calling screen as a result. The activity passes
 * a PromoParam to PromoPresenter and receives the lists through PromoContract.View callbacks,
 * which it forwards to BasePromoViewKG. The active tab is held in three places that must agree:
 * the global LibextSDK isPromo flag, param.type ("PROMO" or "VOUCHER") and the isVoucher field.
 * Tab clicks, service clicks and detail launches update these before loading, and onDestroy resets
 * the global flag to true.
 */
package com.ixvevio.libext.activity.promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.promo.detail_promo.DetailPromoActivity
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.service.Services
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.base.BasePromoViewKG
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.getClipboard

class PromoActivity : BaseActivity(), PromoContract.View,
    BasePromoViewKG.BasePromoViewKGListener,
    SwipeRefreshLayout.OnRefreshListener {
    private val presenter: PromoContract.Presenter =
        PromoPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Set true by the promo tab and false by the voucher tab; checkPromo picks voucher mode only
     * while it is false.
     */
    private var isVoucher: Boolean = false
    /**
     * Request filter shared by every load. Its type and productType are rewritten before each
     * presenter call, and pull-to-refresh reuses the same object.
     */
    var param: PromoParam = PromoParam()

    override fun getActivityView(): Int {
        return R.layout.activity_promo
    }

    override fun onBindView() {
        val backFromNotif = intent.getBooleanExtra("getbackvoucherfromnotif", false)
        val typePromoVoucher = intent.getStringExtra("typePromoVoucher")
        // Copies the caller's mode into the global flag, keeping the current value when the extra
        // is absent, so that checkPromo below sees it.
        LibextSDK.getInstance().isPromo = intent.getBooleanExtra(IntentKey.ISPROMO, LibextSDK.getInstance().isPromo)
        if (!isInternetConnected) {
            showConnLost()
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
        checkPromo()
        initData()
        findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.yellowPromoSwipe
            )
        )
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(this)
        // A deep-link id goes straight to the detail screen; its result comes back through
        // onActivityResult just like a tapped item.
        if (!getIdDeepLink().isNullOrEmpty()){
            startActivityForResult(
                DetailPromoActivity.newIntent(this,
                    getIdDeepLink(), true),
                DETAIL_PROMO_REQUEST_CODE
            )
        }
        // The tab chosen here overrides checkPromo. If both extras are set, typePromoVoucher runs
        // last and wins; a null or unmatched type leaves the tab as it is.
        if (backFromNotif){
            onVoucherTabClick()
        }
        if (typePromoVoucher != ""){
            if(typePromoVoucher.equals("PROMO", true)){
                onPromoTabClick()
            }else if(typePromoVoucher.equals("VOUCHER", true)){
                onVoucherTabClick()
            }
        }
    }

    /**
     * Both promo click handlers switch the shared state to promo mode before opening the detail
     * screen, and they pass isAvailable through unchanged.
     */
    override fun onClickPromo(promo: Promo, isAvailable: String) {
        LibextSDK.getInstance().isPromo = true
        param.type = "PROMO"
        startActivityForResult(
            DetailPromoActivity.newIntent(this, promo, true, isAvailable),
            DETAIL_PROMO_REQUEST_CODE
        )
    }

    override fun onClickPromoNotAvailable(promo: Promo, isAvailable: String) {
        LibextSDK.getInstance().isPromo = true
        param.type = "PROMO"
        startActivityForResult(
            DetailPromoActivity.newIntent(this, promo, true, isAvailable),
            DETAIL_PROMO_REQUEST_CODE
        )
    }

    override fun onClickCopyPromo(copy: String) {
        getClipboard(this, copy)
    }

    /**
     * Vouchers open the same detail screen with the promo flag false and the fixed availability
     * label "voucher".
     */
    override fun onClickVoucher(voucher: Promo) {
        LibextSDK.getInstance().isPromo = false
        param.type = "VOUCHER"
        startActivityForResult(
            DetailPromoActivity.newIntent(this, voucher, false, "voucher"),
            DETAIL_PROMO_REQUEST_CODE
        )
    }


    /**
     * Returns the voucher directly, without the detail screen, and marks it as not a promo.
     */
    override fun onClickUseVoucher(voucher: Promo) {
        useVoucher(voucher, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the detail screen is handled. The detail screen is expected to
        // attach the item whenever it returns OK. The item and its ISPROMO flag (true when absent)
        // are passed straight on, so this screen closes as well.
        if (requestCode == DETAIL_PROMO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            val detailVoucher = data!!.getSerializableExtra(IntentKey.RESULT_DETAIL_PROMO) as Promo
            useVoucher(detailVoucher, data.getBooleanExtra(IntentKey.ISPROMO, true))
        }
    }

    /**
     * Ends this screen with RESULT_OK, putting the item under RESULT_DETAIL_PROMO and the mode
     * under ISPROMO, the same keys that onActivityResult reads.
     */
    private fun useVoucher(promo: Promo, isPromo: Boolean) {
        val returnIntent = Intent()
        returnIntent.putExtra(IntentKey.RESULT_DETAIL_PROMO, promo)
        returnIntent.putExtra(IntentKey.ISPROMO, isPromo)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Picks the title, param.type and view mode from shared state, and voucher mode needs all
     * three conditions. For example, after a voucher tab click (flag false, type VOUCHER,
     * isVoucher false) it keeps voucher mode on resume. After a promo tab click isVoucher is true,
     * so it keeps promo mode.
     */
    private fun checkPromo() {

        if (!LibextSDK.getInstance().isPromo && param.type != "PROMO" && !isVoucher) {
            findViewById<TextView>(R.id.titleBase).text = resources.getString(R.string.title_voucher_module)
            param.type = "VOUCHER"
            findViewById<BasePromoViewKG>(R.id.basePromo).isPromo = false

        } else {
            findViewById<TextView>(R.id.titleBase).text = resources.getString(R.string.title_promo_module)
            param.type = "PROMO"
            findViewById<BasePromoViewKG>(R.id.basePromo).isPromo = true
        }
    }

    /**
     * Resets the service filter to 0 and starts both the service list and the first-time promo
     * load, which also fills the tab counts.
     */
    private fun initData() {
        if (isInternetConnected) {

            presenter.getListService()
            param.productType = 0
            presenter.getListPromoFirstTime(param)

        } else {
            showConnLost()
        }

    }

    /**
     * Filters the list by the tapped service id, keeping the mode that the view reports.
     */
    override fun onClickService(service: com.ixvevio.libext.model.response.service.Service, isPromo:Boolean) {
        if (isPromo) {
            param.type = "PROMO"
        }else{
            param.type = "VOUCHER"
        }
        param.productType = service.id
        if (isInternetConnected) {
            presenter.getListPromo(param)
        } else {
            showConnLost()
        }
    }

    /**
     * Switching tabs resets the service filter to 0 and reloads only the list, not the tab counts.
     * Setting isVoucher true keeps checkPromo in promo mode on later resumes.
     */
    override fun onPromoTabClick() {
        LibextSDK.getInstance().isPromo = true
        isVoucher = true
        findViewById<TextView>(R.id.titleBase).text = resources.getString(R.string.title_promo_module)
        findViewById<BasePromoViewKG>(R.id.basePromo).setVisibleService()
        findViewById<BasePromoViewKG>(R.id.basePromo).setDefaultService()
        findViewById<BasePromoViewKG>(R.id.basePromo).setTabPromo()
        param.type = "PROMO"
        param.productType = 0
        if (isInternetConnected) {
            presenter.getListPromo(param)
        } else {
            showConnLost()
        }
    }

    /**
     * Mirror of onPromoTabClick for vouchers: it hides the service row instead of resetting it,
     * and clears isVoucher so that checkPromo can keep voucher mode.
     */
    override fun onVoucherTabClick() {
        LibextSDK.getInstance().isPromo = false
        isVoucher = false
        findViewById<TextView>(R.id.titleBase).text = resources.getString(R.string.title_voucher_module)
        findViewById<BasePromoViewKG>(R.id.basePromo).setGoneService()
        findViewById<BasePromoViewKG>(R.id.basePromo).setTabVoucher()
        param.type = "VOUCHER"
        param.productType = 0
        if (isInternetConnected) {
            presenter.getListPromo(param)
        } else {
            showConnLost()
        }

    }

    /**
     * Clears any skeleton placeholders when the screen leaves view.
     */
    override fun onStop() {
        super.onStop()
        findViewById<BasePromoViewKG>(R.id.basePromo).dismishAllScheleton()
    }

    /**
     * Re-derives the mode and reloads on every resume, including the return from the detail
     * screen, so the lists follow the current param.
     */
    override fun onResume() {
        super.onResume()
        if (isInternetConnected) {
            checkPromo()
            initData()
        } else {
            showConnLost()
        }


    }


///FIRST TIME LOAD

    override fun loadingAll(isPromo: Boolean) {
        // The first-time load also refreshes the tab counters, so their loading state is shown
        // alongside the active list's.
        findViewById<BasePromoViewKG>(R.id.basePromo).loadingTapPromoVoucher()
        if (isPromo) {
            findViewById<BasePromoViewKG>(R.id.basePromo).loadingPromo()
        } else {
            findViewById<BasePromoViewKG>(R.id.basePromo).loadingVoucher()
        }
    }

    override fun dismissLoadingAll(isPromo: Boolean) {
        // Each dismiss callback also stops the pull-to-refresh spinner, because onRefresh starts
        // both the promo load and the service load.
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        findViewById<BasePromoViewKG>(R.id.basePromo).dismishLoadingTapPromoVoucher()
        if (isPromo) {
            findViewById<BasePromoViewKG>(R.id.basePromo).dismishLoadingPromo()
        } else {
            findViewById<BasePromoViewKG>(R.id.basePromo).dismishLoadingVoucher()
        }
    }

    override fun succesGetPromoListFirstTime(value: Promos, param: PromoParam) {
        // Tab counts are set from the response first. If the global flag is set or param.type is
        // "PROMO", the promo list is shown along with the unavailable promos; otherwise only the
        // voucher data is shown.
        findViewById<BasePromoViewKG>(R.id.basePromo).setTabPromoVoucherValue(value.results.totalPromo, value.results.totalMyVoucher, value.results.totalNewPromo, value.results.totalNewMyVoucher)
        if (LibextSDK.getInstance().isPromo || param.type == "PROMO") {
            findViewById<BasePromoViewKG>(R.id.basePromo).showPromo(value.results.data)
            findViewById<BasePromoViewKG>(R.id.basePromo).showPromoNotAvailable(value.results.promoNotAvailable)
        } else {
            findViewById<BasePromoViewKG>(R.id.basePromo).showVoucher(value.results.data)
        }
        // The activity becomes the view's listener only here and in the failure path, that is,
        // after a first-time load ends.
        findViewById<BasePromoViewKG>(R.id.basePromo).setBasePromoViewKGListener(this)
    }

    override fun failedGetPromoListFirstTime(isPromo: Boolean) {
        // On failure the counts are still zeroed, an empty list is shown and the listener is
        // attached, so the screen stays usable.
        findViewById<BasePromoViewKG>(R.id.basePromo).setTabPromoVoucherValue(0,0,0,0)
        if (isPromo) {
            findViewById<BasePromoViewKG>(R.id.basePromo).showPromo(ArrayList())
        }else{
            findViewById<BasePromoViewKG>(R.id.basePromo).showVoucher(ArrayList())

        }
        findViewById<BasePromoViewKG>(R.id.basePromo).setBasePromoViewKGListener(this)

    }

    //SERVICE

    override fun loadingService() {
        findViewById<BasePromoViewKG>(R.id.basePromo).loadingService()
    }

    override fun dismissloadingService() {
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        findViewById<BasePromoViewKG>(R.id.basePromo).dismishLoadingService()
    }

    override fun succesGetServiceList(value: Services) {

        val list = value.results
        // Removes services whose description is "MobiPass" from the results list in place, before
        // the list is handed to the view. removeIf needs API 24, so older devices use Kotlin's
        // removeAll, which has the same effect.
        if (list.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.removeIf { service -> service.description == "MobiPass" }

            } else {
                list.removeAll { service -> service.description == "MobiPass" }

            }
        }
        println("INI LIST $list")

        findViewById<BasePromoViewKG>(R.id.basePromo).setServiceListValue(value)

    }

    override fun failedGetServiceList() {
        // On failure the view gets a default-constructed Services, which clears the service row.
        val services = Services()
        findViewById<BasePromoViewKG>(R.id.basePromo).setServiceListValue(services)
    }
//GET LIST PROMO

    override fun loadingGetPromo(isPromo: Boolean) {
        if (isPromo) {
            findViewById<BasePromoViewKG>(R.id.basePromo).loadingPromo()
        } else {
            findViewById<BasePromoViewKG>(R.id.basePromo).loadingVoucher()
        }
    }

    override fun dismissLoadingGetPromo(isPromo: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        if (isPromo) {
            findViewById<BasePromoViewKG>(R.id.basePromo).dismishLoadingPromo()
        } else {
            findViewById<BasePromoViewKG>(R.id.basePromo).dismishLoadingVoucher()
        }
    }

    override fun succesGetPromoList(value: Promos, param: PromoParam) {

        // Unlike the first-time path, only param.type chooses the list here; the global flag is
        // ignored.
        if (param.type == "PROMO") {
            findViewById<BasePromoViewKG>(R.id.basePromo).showPromo(value.results.data)
            findViewById<BasePromoViewKG>(R.id.basePromo).showPromoNotAvailable(value.results.promoNotAvailable)
        } else {
            findViewById<BasePromoViewKG>(R.id.basePromo).showVoucher(value.results.data)
        }
    }

    override fun failedGetPromoList(isPromo: Boolean) {
        if (isPromo) {
            findViewById<BasePromoViewKG>(R.id.basePromo).showPromo(ArrayList())
        }else{
            findViewById<BasePromoViewKG>(R.id.basePromo).showVoucher(ArrayList())
        }
    }


    companion object {
        private const val TAG = "PromoActivity"
        /**
         * Matches results that come back from DetailPromoActivity in onActivityResult.
         */
        private const val DETAIL_PROMO_REQUEST_CODE = 699
        @JvmStatic
        fun newIntent(context: Context,isPromo:Boolean): Intent {
            val intent = Intent(context, PromoActivity::class.java)
            intent.putExtra(IntentKey.ISPROMO,isPromo)
            return intent
        }
    }

    /**
     * Reloads with the current param, so the selected service filter and type survive a refresh.
     * The spinner stops in whichever dismiss callback runs.
     */
    override fun onRefresh() {
        if (isInternetConnected) {
                presenter.getListPromoFirstTime(param)
                presenter.getListService()
        } else {
            showConnLost()
        }
    }

    /**
     * Returns "" when there is no intent or no deep-link extra, so callers can test the result
     * with isNullOrEmpty.
     */
    fun getIdDeepLink():String{
        if (intent==null) return ""
        return intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
    }

    /**
     * Resets the global flag so the next screen that opens starts in promo mode, and ends the
     * requests still out.
     */
    override fun onDestroy() {
        LibextSDK.getInstance().isPromo = true
        super.onDestroy()
        presenter.onDestroy()
    }
}
