/*
 * Shows how to pay one pass order. onBindView reads the order that newIntent put on the intent and
 * asks the presenter for its detail. successGetDetail then picks one of three views by the
 * detail's paymentMethod: a VA order fills the virtual account layout with a copy button, a gopay
 * order (any case) opens paymentUrl outside the app and closes this screen, and any other method
 * loads paymentUrl in the WebView, whose client decides where each later link goes. A failed
 * detail request closes the screen.
 */
package com.ixvevio.libext.activity.payment.membership2w

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.bumptech.glide.Glide
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.convertToRp
import kotlinx.android.synthetic.main.activity_payment_membership_2w.*

/**
 * Payment of a MotoPass (2W) order: the virtual account to pay into, or the payment page of the
 * chosen e-wallet; GoPay is handed to its app. The 4W twin is PaymentMembership4WActivity.
 */
class PaymentMembership2WActivity : BaseActivity(), PaymentMembership2WContract.View {
    // Built with this activity as its view, so the detail answer comes back through
    // successGetDetail or failedGetDetail.
    private val presenter: PaymentMembership2WContract.Presenter =
        PaymentMembership2WPresenter(this, ApiLibextHelper.getInstance())

    override fun getActivityView(): Int = R.layout.activity_payment_membership_2w

    override fun onBindView() {
        // Losing the connection only shows the notice; the detail request below is still sent.
        if (!isInternetConnected()) {
            showConnLost()
        }
        icBack.setOnClickListener { onBackPressed() }
        // The extra must be present and be a MembershipsPay2W, as newIntent puts it; otherwise the
        // !! or the cast throws and the screen crashes.
        val value = intent.extras!!.getSerializable(IntentKey.VALUE_PAY_MEMBERSHIP) as MembershipsPay2W
        presenter.getDetailOrderSubs2w(value.results.id)
    }

    override fun successGetDetail(value: DetailOrderTwoW) {
        val result = value.results
        titleBase.text = "Pembayaran"
        // The match on VA is case-sensitive, so "va" falls through to the WebView branch, while
        // the gopay match below ignores case.
        if (result.paymentMethod == "VA") {
            vaLyt.visibility = View.VISIBLE
            txtVa.text = result.vaNumber
            titleP.text = result.topTitle
            namepaket.text = result.title
            totalPayment.text = convertToRp(result.price)
            merchantName.text = result.merchantName
            timeTxt.text = result.paymentExpired
            Glide.with(this).load(result.merchantImage).into(merchatImg)
            txtCopyVa.setOnClickListener {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the number as it is shown in txtVa.
                clipboard.setPrimaryClip(ClipData.newPlainText("label", txtVa.text.toString()))
                Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
            }
        } else if (result.paymentMethod.equals("gopay", true)) {
            // GoPay continues in its own app, so this screen closes after handing off.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.paymentUrl)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Aplikasi GoPay belum terpasang", Toast.LENGTH_SHORT).show()
            }
            // Runs after the handoff and also after the not-installed toast, so the screen closes
            // either way.
            finish()
        } else {
            webview.visibility = View.VISIBLE
            webview.settings.javaScriptEnabled = true
            webview.settings.domStorageEnabled = true
            webview.webViewClient = object : WebViewClient() {
                // Returning true for every URL keeps the WebView from loading anything by itself,
                // so web links are loaded by hand in the last branch. The success check comes
                // first and ignores case, so even an http link carrying STATUS=Success goes back
                // instead of loading. A non-http link with no app to take it is dropped without a
                // message.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // A URL with "status=success" marks the payment as done and closes the screen;
                    // a link that is no web page (a bank's or wallet's app) is handed to that app.
                    if (url?.contains("status=success", true) == true) onBackPressed()
                    else if (url != null && !url.startsWith("http", true)) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                        }
                    } else if (url != null) view?.loadUrl(url)
                    return true
                }
            }
            webview.loadUrl(result.paymentUrl)
        }
    }

    override fun failedGetDetail() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, value: MembershipsPay2W): Intent {
            val intent = Intent(context, PaymentMembership2WActivity::class.java)
            // Stores the order under the same key that onBindView reads back, so starting the
            // screen through here meets that precondition.
            intent.putExtra(IntentKey.VALUE_PAY_MEMBERSHIP, value)
            return intent
        }
    }
}
