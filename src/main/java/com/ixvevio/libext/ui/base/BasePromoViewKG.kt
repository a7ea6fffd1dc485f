/*
 * Composite Android view that inflates one layout holding a promo/voucher tab bar, a service
 * button row and two switchable panels (lytPromo and lytVoucher), and passes its children's click
 * callbacks on to a single host listener. The host registers a listener, shows loading skeletons,
 * then supplies tab counts, services and promo or voucher lists. Each loading and show method for
 * promos or vouchers leaves exactly one of the two panels visible. Tab clicks update isPromo,
 * which is attached to later service clicks. Children are looked up with findViewById on every
 * call rather than kept in fields.
 */
package com.ixvevio.libext.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.service.Service
import com.ixvevio.libext.model.response.service.Services
import com.ixvevio.libext.ui.promo.EmptyPromoViewKG
import com.ixvevio.libext.ui.promo.PromoViewKG
import com.ixvevio.libext.ui.service.ServiceBottonViewKG
import com.ixvevio.libext.ui.tab.TabPromoVoucherViewKG
import com.ixvevio.libext.ui.voucher.EmptyVoucherViewKG
import com.ixvevio.libext.ui.voucher.VoucherViewKG
import java.util.ArrayList

/**
 * Implements all five child listener interfaces, so each child is handed this view as its listener
 * and every child event passes through here before reaching the host.
 */
class BasePromoViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ServiceBottonViewKG.ServiceBottonViewKGListener,
    PromoViewKG.PromoViewKGListener, TabPromoVoucherViewKG.TabPromoVoucherKGListener,
    VoucherViewKG.VoucherViewKGListener, PromoViewKG.PromoNotAvailableViewKGListener {

    /**
     * Stays null until setBasePromoViewKGListener is called; every relay uses a safe call, so
     * child events that arrive before then are dropped.
     */
    private var listener: BasePromoViewKGListener? = null
    /**
     * Starts true and is changed in this class only by onPromoTabClick and onVoucherTabClick;
     * onClickService reads it.
     */
    var isPromo: Boolean = true

    fun setBasePromoViewKGListener(listener: BasePromoViewKGListener) {
        this.listener = listener
    }

    init {
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // so every findViewById below depends on those ids existing in base_promo_kg_view.
        LayoutInflater.from(context).inflate(R.layout.base_promo_kg_view, this)
    }

    fun setTabPromoVoucherValue(
        countPromo: Int,
        countVoucher: Int,
        countNewPromo: Int,
        countNewVoucher: Int
    ) {
        // Passes this as the tab listener so tab taps come back through onPromoTabClick and
        // onVoucherTabClick. The skeleton is dismissed right after the counts are set, so calling
        // this also ends tab loading.
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).initData(
            countPromo,
            countVoucher,
            countNewPromo,
            countNewVoucher,
            this
        )
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).dismissSkeleton()

    }

    fun setTabVoucher() {
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).onVoucherTab()
    }

    fun setTabPromo() {
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).onPromoTab()
    }

    fun setServiceListValue(services: Services) {
        // Hands the list from services.results to the child together with this as listener, so
        // service taps reach onClickService.
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).setServiceBottonKGListener(
            this,
            services.results
        )
    }

    override fun onClickService(service: Service) {
        // Adds the tab state for the host: after a voucher tab tap, isPromo is false, so the host
        // receives (service, false).
        listener?.onClickService(service, isPromo)
    }

    override fun onClickPromo(promo: Promo, isAvailable: String) {
        listener?.onClickPromo(promo, isAvailable)
    }

    override fun onClickPromoNotAvailable(promo: Promo, isAvailable: String) {
        listener?.onClickPromoNotAvailable(promo, isAvailable)
    }

    override fun onClickCopyPromo(copy: String) {
        listener?.onClickCopyPromo(copy)
    }

    override fun onPromoTabClick() {
        isPromo = true
        listener?.onPromoTabClick()
    }

    override fun onVoucherTabClick() {
        isPromo = false
        listener?.onVoucherTabClick()
    }

    override fun onClickVoucher(voucher: Promo) {
        listener?.onClickVoucher(voucher)
    }

    override fun onClickUseVoucher(voucher: Promo) {
        listener?.onClickUseVoucher(voucher)
    }

    fun setDefaultService() {
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).setDefaultService()
    }

    fun setGoneService() {
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).setVisibility(View.GONE)
    }

    fun setVisibleService() {
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).setVisibility(View.VISIBLE)
    }

    fun loadingTapPromoVoucher() {
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).loadingSkeleton()
    }

    fun dismishLoadingTapPromoVoucher() {
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).dismissSkeleton()
    }

    fun loadingPromo() {
        // Passes 0, the value of View.VISIBLE, to the list. The empty state is hidden and the
        // promo panel shown before the skeleton starts; the voucher panel is hidden last.
        findViewById<PromoViewKG>(R.id.promoView).visibilityList(0)
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = View.GONE
        findViewById<PromoViewKG>(R.id.promoView).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.VISIBLE
        findViewById<PromoViewKG>(R.id.promoView).loadingSkeleton()
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.GONE
    }

    fun dismishLoadingPromo() {
        // Leaves emptyPromo as it is; showPromo decides whether the empty state appears.
        findViewById<PromoViewKG>(R.id.promoView).dismissSkeleton()
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.GONE
        findViewById<PromoViewKG>(R.id.promoView).visibility = View.VISIBLE
    }

    fun loadingVoucher() {
        // Mirror of loadingPromo for the voucher side: the promo panel and empty voucher state are
        // hidden, and the voucher panel and list are shown with a skeleton.
        findViewById<VoucherViewKG>(R.id.voucherView).visibilityList(0)
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.GONE
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = View.GONE
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.VISIBLE
        findViewById<VoucherViewKG>(R.id.voucherView).visibility = View.VISIBLE
        findViewById<VoucherViewKG>(R.id.voucherView).loadingSkeleton()

    }

    fun dismishLoadingVoucher() {
        // Like dismishLoadingPromo, this does not touch emptyVoucher.
        findViewById<VoucherViewKG>(R.id.voucherView).dismissSkeleton()
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.GONE
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.VISIBLE
        findViewById<VoucherViewKG>(R.id.voucherView).visibility = View.VISIBLE
    }

    fun loadingService() {
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).loadingSkeleton()
    }

    fun dismishLoadingService() {
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).dismissSkeleton()
    }

    fun showPromo(promos: ArrayList<Promo>) {
        // With 3 promos, the empty state is hidden and the list is shown. With 0 promos, the empty
        // state is shown and the list gets View.GONE, but the empty list and listener are still
        // passed in. Both paths end with the promo panel visible and the voucher panel hidden.
        if (promos.size > 0) {
            findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = View.GONE
            findViewById<PromoViewKG>(R.id.promoView).visibilityList(0)
            findViewById<PromoViewKG>(R.id.promoView).setPromoViewKGListener(this, promos)
        } else {
            findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = View.VISIBLE
            findViewById<PromoViewKG>(R.id.promoView).visibilityList(View.GONE)
            findViewById<PromoViewKG>(R.id.promoView).setPromoViewKGListener(this, promos)
        }
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.GONE
    }

    fun showPromoNotAvailable(promos: ArrayList<Promo>) {
        // Both branches make the same calls, so the list is made visible for any size, and
        // emptyPromo is not changed here. Items bound this way report through
        // onClickPromoNotAvailable.
        if (promos.size > 0) {
            findViewById<PromoViewKG>(R.id.promoView).visibilityList(0)
            findViewById<PromoViewKG>(R.id.promoView).setPromoNotAvailableViewKGListener(
                this,
                promos
            )
        } else {
            findViewById<PromoViewKG>(R.id.promoView).visibilityList(0)
            findViewById<PromoViewKG>(R.id.promoView).setPromoNotAvailableViewKGListener(
                this,
                promos
            )
        }
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.GONE
    }

    fun showVoucher(vouchers: ArrayList<Promo>) {
        // With no vouchers, the voucher list is given neither the empty list nor this listener;
        // only the empty state and list visibility change.
        if (vouchers.size > 0) {
            findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = View.GONE
            findViewById<VoucherViewKG>(R.id.voucherView).visibilityList(0)
            findViewById<VoucherViewKG>(R.id.voucherView).setVoucherViewKGListener(
                this,
                vouchers
            )
        } else {
            findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = View.VISIBLE
            findViewById<VoucherViewKG>(R.id.voucherView).visibilityList(View.GONE)
        }
        // The voucher panel is shown and the promo panel hidden regardless of list size.
        findViewById<FrameLayout>(R.id.lytVoucher).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.lytPromo).visibility = View.GONE
    }

    fun dismishAllScheleton() {
        // Clears skeletons on all four children in one call but changes no visibility, so panel
        // state stays as the last show or loading call left it.
        findViewById<TabPromoVoucherViewKG>(R.id.tabPromoVoucher).dismissSkeleton()
        findViewById<VoucherViewKG>(R.id.voucherView).dismissSkeleton()
        findViewById<PromoViewKG>(R.id.promoView).dismissSkeleton()
        findViewById<ServiceBottonViewKG>(R.id.serviceButon).dismissSkeleton()
    }

    /**
     * Implemented by the host. Each method receives the matching child event unchanged, except
     * onClickService, which also receives isPromo.
     */
    interface BasePromoViewKGListener {
        fun onPromoTabClick()
        fun onVoucherTabClick()
        fun onClickUseVoucher(voucher: Promo)
        fun onClickVoucher(voucher: Promo)
        fun onClickService(service: Service, isPromo: Boolean)
        fun onClickPromo(promo: Promo, isAvailable: String)
        fun onClickPromoNotAvailable(promo: Promo, isAvailable: String)
        fun onClickCopyPromo(copy: String)
    }
}
