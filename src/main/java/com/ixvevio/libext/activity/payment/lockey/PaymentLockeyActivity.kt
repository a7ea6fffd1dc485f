package com.ixvevio.libext.activity.payment.lockey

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
import com.ixvevio.libext.model.request.CancelLockeyRequest
import com.ixvevio.libext.model.response.lockey.CancelLockeyResponse
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import kotlinx.android.synthetic.main.activity_payment_lockey.*

/**
 * Payment of a lockey order. Opened with an order id it shows the order and its virtual account
 * (or the payment page of the chosen method) and lets the user cancel the order; opened with a
 * payment URL (the "urlEspay" extra, from the e-wallet screens) it shows that page.
 */
class PaymentLockeyActivity : BaseActivity(), PaymentLockeyContract.View {
    private val presenter: PaymentLockeyContract.Presenter =
        PaymentLockeyPresenter(this, ApiLibextHelper.getInstance())
    private var detail: DetailOrderLockey? = null

    override fun getActivityView(): Int = R.layout.activity_payment_lockey

    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        titleBase.text = "Pembayaran"
        icBack.setOnClickListener { onBackPressed() }
        val url = intent.getStringExtra("urlEspay")
        if (url != null) {
            loadUrl(url)
        } else {
            presenter.getDetailOrderLockey(intent.getStringExtra(IntentKey.VALUE_PAY_LOCKEY).orEmpty(), "")
        }
        btnCancel.setOnClickListener {
            if (detail != null) cancelOrder()
        }
    }

    /** Without a known order (a wallet page opened by its URL) the request names none: the waiting order is cancelled. */
    private fun cancelOrder() {
        val request = CancelLockeyRequest()
        detail?.results?.let {
            request.transactionId = it.id
            request.lockeyId = it.lockeyId
        }
        presenter.cancelLockey(request)
    }

    override fun successGetDetail(value: DetailOrderLockey) {
        detail = value
        val result = value.results
        lyDetail.visibility = View.VISIBLE
        txtLocationName.text = result.locationName
        txtPosition.text = "${result.floor} - ${result.lockeyPosition}"
        txtPrice.text = result.price
        txtExpired.text = result.paymentExpired
        if (result.paymentMethod == "VA") {
            vaLyt.visibility = View.VISIBLE
            txtVa.text = result.vaNumber
            Glide.with(this).load(result.vaImage).into(merchatImg)
            txtCopyVa.setOnClickListener {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("label", txtVa.text.toString()))
                Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
            }
        } else if (result.redirectUrl.isNotEmpty()) {
            loadUrl(result.redirectUrl)
        }
    }

    override fun failedGetDetail() {
        finish()
    }

    override fun successCancelLockey(value: CancelLockeyResponse) {
        Toast.makeText(this, "Pesanan dibatalkan", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun failedCancelLockey() {
        Toast.makeText(this, "Pesanan gagal dibatalkan", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun loadUrl(url: String) {
        webview.visibility = View.VISIBLE
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A URL with "status=success" marks the payment as done and closes the screen; a
                // cancelled or failed payment cancels the order, which then closes the screen; a
                // link that is no web page (a bank's or wallet's app) is handed to that app.
                if (url?.contains("status=success", true) == true) onBackPressed()
                else if (url?.contains("cancel", true) == true || url?.contains("failed", true) == true) cancelOrder()
                else if (url != null && !url.startsWith("http", true)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                } else if (url != null) view?.loadUrl(url)
                return true
            }
        }
        webview.loadUrl(url)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, PaymentLockeyActivity::class.java)
            intent.putExtra(IntentKey.VALUE_PAY_LOCKEY, id)
            return intent
        }
    }
}
