/*
 * Shows the details of one promo or voucher. It fetches them through the presenter using a promo
 * id and a product type id, which come either from a Serializable Promo extra or from a deep-link
 * string. onBindView starts the request, and the presenter answers with successGetDetail, which
 * fills the views in setDetail, or with failedGetDetail, which shows a toast and closes the
 * screen. The use button either opens the partner URL or hands the promo back to the caller as the
 * activity result. onDestroy is forwarded to the presenter so a pending request is ended.
 */
package com.ixvevio.libext.activity.promo.detail_promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.model.response.promo.DetailPromo
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.promo.CodePromoViewKG
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.getClipboard
import com.ixvevio.libext.utils.openUrl
import kotlinx.android.synthetic.main.activity_detail_promo.*
import java.io.Serializable

class DetailPromoActivity : BaseActivity(), DetailPromoContract.View,
    CodePromoViewKG.CodePromoViewKGListener {

    /**
     * Built when the activity object is created, with this activity as its view, so the
     * presenter's callbacks land in the methods below.
     */
    private val presenter : DetailPromoContract.Presenter = DetailPromoPresenter(this, ApiLibextHelper.getInstance())


    companion object {
        private const val TAG = "DetailPromo"
        @JvmStatic
        fun newIntent(context : Context, promo : Promo, isPromo : Boolean, isAvailable : String) : Intent {
            val intent = Intent(context, DetailPromoActivity::class.java)
            intent.putExtra(IntentKey.DETAIL_PROMO_VOUCHER, promo as Serializable)
            intent.putExtra(IntentKey.ISPROMO, isPromo)
            intent.putExtra(IntentKey.ISAVAILABLE, isAvailable)
            return intent
        }

        @JvmStatic
        fun newIntent(context : Context,promoId: String, isPromo: Boolean) : Intent{
            val intent = Intent(context, DetailPromoActivity::class.java)
            intent.putExtra(IntentKey.ID_DEEP_LINk, promoId)
            intent.putExtra(IntentKey.ISPROMO, isPromo)
            return intent
        }
    }

    private fun getDetail() : Promo? {
        val bundle = intent.extras
        return bundle?.getSerializable(IntentKey.DETAIL_PROMO_VOUCHER) as Promo?
    }

    /**
     * Both newIntent variants put ISPROMO, so the flag is read from the extras; false, which is
     * also the default, gives "VOUCHER".
     */
    private fun getPromoString() = if (intent.extras!!.getBoolean(IntentKey.ISPROMO)) "PROMO" else "VOUCHER"

    /**
     * This is null for the deep-link variant, which never sets it.
     */
    private fun getPromoVoucherStatus(): String? = intent?.getStringExtra(IntentKey.ISAVAILABLE)

    /**
     * Falls back to an empty string when the extra is absent, which then fails the split in
     * onBindView.
     */
    val idDeepLink: String
        get() = intent?.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""


    override fun getActivityView(): Int {
        return R.layout.activity_detail_promo
    }

    override fun onBindView() {
        // Only shows the lost-connection notice. The detail request below is still sent.
        if (!isInternetConnected) {
            showConnLost()
        }

        btnBack.setOnClickListener { onBackPressed() }

        // The Serializable Promo takes precedence, and the deep-link id is used only when it is
        // absent.
        if(getDetail() != null){
            val detail = getDetail()
            presenter.detailPromo(detail!!.id.toString(), detail!!.productType.id.toString())
        }else{
            try {
                // deep link id holds the promo id and the product type id separated by "|||"
                val detail : List<String> = idDeepLink.split("|||")
                // For "12|||3" this requests id "12" with product type "3". A string without the
                // separator splits into one element, so detail[1] throws and the catch closes the
                // screen.
                presenter.detailPromo(detail[0], detail[1])
            } catch (e: Exception){
                finish()
            }

        }

    }

    /**
     * Order matters here. The product type 5 block runs after the promo/voucher branch, so it
     * overrides the button text and copy button. The availability check runs last, so it can hide
     * both buttons whatever came before.
     */
    private fun setDetail(promo: Promo){
        Glide.with(this)
            .load(promo.bannerUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.sample_promo_image)
            .into(imageView)

        txtTitle.text = promo.promoName
        txtPeriode.initData(getPromoString(), promo.startDate, promo.endDate, promo.productType.description)
        txtInfo.initData(getPromoString(), promo.termConditions, promo.usePromo, promo.aboutPromo)

        val isPromoString : Boolean = getPromoString() == "PROMO"

        if (isPromoString) {
            btnCopyPromo.visibility = View.VISIBLE
            btnCopyPromo.initData(promo.promoCode, this, true)
            btnUse.text = resources.getString(R.string.use_this_promo)
            btnUse.setBackgroundResource(R.color.blackPager)
        } else {
            btnUse.text = resources.getString(R.string.use_this_voucher)
            btnUse.setBackgroundResource(R.color.blackPager)
        }

        if (promo.productType.id == 5){
            btnCopyPromo.visibility = View.VISIBLE
            btnCopyPromo.initData(promo.promoCode, this, true)
            btnUse.text = "Pakai Sekarang"
            btnUse.setBackgroundResource(R.color.blackPager)
        }

        // The product type is checked at click time. Type 5 opens promo.partnerUrl and leaves the
        // screen open. Any other type returns the promo under RESULT_DETAIL_PROMO with the
        // launching intent's ISPROMO flag, and then finishes.
        btnUse.setOnClickListener {
            if (promo.productType.id == 5){
                openUrl(this, promo.partnerUrl)
            }else {
                val intent = Intent()
                intent.putExtra(IntentKey.ISPROMO, this@DetailPromoActivity.intent.extras!!.getBoolean(IntentKey.ISPROMO))
                intent.putExtra(IntentKey.RESULT_DETAIL_PROMO, promo as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // The ignoreCase equals on a null status returns false, so a deep-link launch never hides
        // the buttons.
        if (getPromoVoucherStatus().equals("promoNotAvailable", true)) {
            btnUse.visibility = View.GONE
            if (promo.promoCode.isEmpty()) {
                btnCopyPromo.visibility = View.GONE
            } else {
                btnCopyPromo.visibility = View.VISIBLE
                btnCopyPromo.initData(promo.promoCode,this, false)
            }
        }
    }

    /**
     * Called back by the copy view set up with initData, and it passes the promo code to
     * getClipboard.
     */
    override fun onCopyCodePromo(code : String) {
        getClipboard(this, code)
    }

    override fun successGetDetail(value: DetailPromo) {
        setDetail(value.results)
    }

    /**
     * Shows the toast and then closes the screen, because nothing is left to display.
     */
    override fun failedGetDetail() {
        Toast.makeText(this,"Tidak bisa digunakan",Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
