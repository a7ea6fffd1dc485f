/*
 * Lists the user manual entries fetched through GuidePresenter and opens each one on tap,
 * alongside several fixed collapsible sections. onBindView creates the presenter and requests the
 * list only when the device is online; otherwise it shows the lost-connection state. The presenter
 * answers through successGetUserManual, which filters the list and hands it to the adapter. A tap
 * on an item comes back through onClickManual, which opens DetailUsersManual.
 */
package id.quadador.cariparkir.consumer.modules.home

import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.adapter.AdapterListManual
import id.quadador.cariparkir.consumer.network.ApiHelper

import kotlinx.android.synthetic.main.activity_panduan_penggunaan.*

class GuideActivity : BaseActivity(), GuideContract.View,
    AdapterListManual.AdapterListManualListener {

    // This is lateinit: it is assigned at the start of onBindView, before any use.
    private lateinit var presenter: GuidePresenter
    // The adapter is built with this activity as its listener, so item taps reach onClickManual.
    private val adapterListManual = AdapterListManual(this)

    override fun getActivityView(): Int = R.layout.activity_panduan_penggunaan

    override fun onBindView() {
        presenter = GuidePresenter(this, ApiHelper.getInstance(application))

        // While offline no request is made, so the list is not filled.
        if (!isInternetConnected()) {
            showConnLost()
        } else {
            presenter.getUserManual()
        }

        icBack.setOnClickListener {
            onBackPressed()
        }

        // Each header below toggles its section between VISIBLE and GONE and swaps its arrow icon:
        // down when collapsed, up when expanded.
        layout_pembayaran_di_tempat.setOnClickListener {
            if (expand_pembayaran_di_tempat.visibility == View.VISIBLE) {
                expand_pembayaran_di_tempat.visibility = View.GONE
                iv_arrow_ditempat.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down_gray_24dp)
            } else {
                expand_pembayaran_di_tempat.visibility = View.VISIBLE
                iv_arrow_ditempat.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_gray_24dp)
            }
        }

        layout_cari_berita.setOnClickListener {
            if (expand_cari_berita.visibility == View.VISIBLE) {
                expand_cari_berita.visibility = View.GONE
                iv_arrow_cariberita.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down_gray_24dp)
            } else {
                expand_cari_berita.visibility = View.VISIBLE
                iv_arrow_cariberita.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_gray_24dp)
            }
        }

        layout_cari_servis.setOnClickListener {
            if (expand_cari_servis.visibility == View.VISIBLE) {
                expand_cari_servis.visibility = View.GONE
                iv_arrow_servis.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down_gray_24dp)
            } else {
                expand_cari_servis.visibility = View.VISIBLE
                iv_arrow_servis.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_gray_24dp)
            }
        }

        layout_cari_lokasi_parkir.setOnClickListener {
            if (expand_cari_lokasi_parkir.visibility == View.VISIBLE) {
                expand_cari_lokasi_parkir.visibility = View.GONE
                iv_arrow_parkir.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down_gray_24dp)
            } else {
                expand_cari_lokasi_parkir.visibility = View.VISIBLE
                iv_arrow_parkir.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_gray_24dp)
            }
        }

        layout_etiket.setOnClickListener {
            if (expand_etiket.visibility == View.VISIBLE) {
                expand_etiket.visibility = View.GONE
                iv_arrow_etiket.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down_gray_24dp)
            } else {
                iv_arrow_etiket.background =
                    ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_gray_24dp)
                expand_etiket.visibility = View.VISIBLE
            }
        }
    }

    override fun successGetUserManual(value: List<UserManual>) {
        // The list is copied so that the removals below do not change the presenter's list.
        val listTemp = ArrayList(value)

        if (listTemp.isNotEmpty()) {
            // Each branch drops every entry whose id equals its own constant. removeIf is
            // available only from API level 24 (N), so older versions use Kotlin's removeAll with
            // a predicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                listTemp.removeIf { manual -> manual.id == "ad6364ee-a479-44c8-b8ba-8c18fa167cea" }
            } else {
                listTemp.removeAll { manual -> manual.id == "Lain-lain" }
            }
        }

        // The adapter gets its data first; the layout manager and adapter are then attached on
        // every successful response.
        adapterListManual.initData(listTemp)

        rvUserManual.layoutManager = LinearLayoutManager(this)
        rvUserManual.adapter = adapterListManual
    }

    override fun failedGetUserManual() {
        // no-op
    }

    // Opens the detail screen with the tapped entry passed as its serializable extra.
    override fun onClickManual(item: UserManual) {
        startActivity(DetailUsersManual.newIntent(this, item))
    }

}
