/*
 * Shows one paid lockey order from intent extras and lets the user open its locker. onBindView
 * fills the fields from the extras that newIntent puts in, then asks the presenter for the order
 * detail; that answer replaces the title and fills the position and status. showLoadingOpenLockey
 * disables the button and shows the spinner. A successful open does not clear it but chains into a
 * status request, and only the status answer or its failure re-enables the button. A failed open
 * re-enables it at once and shows the message.
 */
package com.ixvevio.libext.activity.lockey.request

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.OpenLockeyResponse
import com.ixvevio.libext.model.response.lockey.StatusLockey
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import kotlinx.android.synthetic.main.activity_lockey_request.*

/**
 * A paid lockey order: its time window, slot and price, and the button that opens the locker.
 * After the open request the locker's status is asked for and shown.
 */
class LockeyRequestActivity : BaseActivity(), LockeyRequestContract.View {
    private val presenter: LockeyRequestContract.Presenter =
        LockeyRequestPresenter(this, ApiLibextHelper.getInstance())

    // Read again on each access. A missing extra gives an empty id, which is then sent as is to
    // the detail, open and status calls.
    private val transactionId: String
        get() = intent.getStringExtra(IntentKey.TRANSCTION_ID_LOCKEY).orEmpty()

    override fun getActivityView(): Int = R.layout.activity_lockey_request

    override fun onBindView() {
        // Only shows the connection-lost notice; binding and the detail request carry on
        // regardless.
        if (!isInternetConnected()) {
            showConnLost()
        }
        titleBase.text = intent.getStringExtra(IntentKey.NAME_LOCKEY)
        icBack.setOnClickListener { onBackPressed() }
        // Shows the window as "open - close". For example, extras 08:00 and 22:00 give "08:00 -
        // 22:00"; when both extras are missing, only " - " is left.
        txtTime.text = "${intent.getStringExtra(IntentKey.TIME_OPEN_LOCKEY).orEmpty()} - " +
                intent.getStringExtra(IntentKey.TIME_CLOSE_LOCKEY).orEmpty()
        txtCheckIn.text = intent.getStringExtra(IntentKey.TIME_CHECKIN_LOCKEY)
        txtPrice.text = intent.getStringExtra(IntentKey.PRICE_LOCKEY)
        txtPaymentMethod.text = intent.getStringExtra(IntentKey.PAYMENT_METHOD_LOCKEY)
        txtOpenRange.text = intent.getStringExtra(IntentKey.OPEN_RANGE)
        btnOpenLockey.setOnClickListener { presenter.openLockey(transactionId, "OPEN") }
        presenter.getDetailOrderLockey(this, transactionId, "")
    }

    override fun showLoadingOpenLockey() {
        btnOpenLockey.isEnabled = false
        progressOpen.visibility = View.VISIBLE
    }

    override fun dismissLoadingOpenLockey() {
        btnOpenLockey.isEnabled = true
        progressOpen.visibility = View.GONE
    }

    // Leaves the loading state on and asks for the locker's status; the open response itself is
    // not shown.
    override fun successOpenLockey(respons: OpenLockeyResponse) {
        presenter.lockeyStatus(transactionId)
    }

    override fun failedOpenLockey(respons: String) {
        dismissLoadingOpenLockey()
        Toast.makeText(this, respons, Toast.LENGTH_SHORT).show()
    }

    override fun successGetDetailLockey(detailOrderLockey: DetailOrderLockey) {
        val result = detailOrderLockey.results
        // Overwrites the title taken from the NAME_LOCKEY extra with the server's location name.
        titleBase.text = result.locationName
        // For example, floor "2" and position "A3" show "2 - A3".
        txtPosition.text = "${result.floor} - ${result.lockeyPosition}"
        txtStatus.text = result.statusDesc
    }

    override fun failedGetDetail() {
        Toast.makeText(this, "Detail pesanan tidak dapat dimuat", Toast.LENGTH_SHORT).show()
    }

    // Ends the open-loading and shows the status text, replacing the statusDesc set from the
    // detail.
    override fun successStatusLockey(status: StatusLockey) {
        dismissLoadingOpenLockey()
        txtStatus.text = status.results.status
    }

    override fun failedStatusLockey() {
        dismissLoadingOpenLockey()
    }

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context, id: String?, start: String?, end: String?, checkInTime: String?,
            lockeyName: String?, price: String?, paymentMethod: String?, lat: String?, lon: String?,
            open: String?
        ): Intent {
            // A null argument is stored as a null extra, which onBindView shows as empty text.
            val intent = Intent(context, LockeyRequestActivity::class.java)
            intent.putExtra(IntentKey.TRANSCTION_ID_LOCKEY, id)
            intent.putExtra(IntentKey.TIME_OPEN_LOCKEY, start)
            intent.putExtra(IntentKey.TIME_CLOSE_LOCKEY, end)
            intent.putExtra(IntentKey.TIME_CHECKIN_LOCKEY, checkInTime)
            intent.putExtra(IntentKey.NAME_LOCKEY, lockeyName)
            intent.putExtra(IntentKey.PRICE_LOCKEY, price)
            intent.putExtra(IntentKey.PAYMENT_METHOD_LOCKEY, paymentMethod)
            intent.putExtra(IntentKey.LATITUDE_LOCKEY, lat)
            intent.putExtra(IntentKey.LONGITUDE_LOCKEY, lon)
            intent.putExtra(IntentKey.OPEN_RANGE, open)
            return intent
        }
    }
}
