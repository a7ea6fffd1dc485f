/*
 * Shows one four-wheel membership package, either a catalogue package to buy or one the user
 * already holds, and routes the user's next step back to the caller or to another screen. A
 * Membership4W extra is drawn at once in onBindView through initDetailPaket. With no such extra,
 * onBindView resolves a subscription id, asks the presenter for it with detailSubscription4w, and
 * draws the reply in successGetDetailMembership4w through initDetailPaketMine; failedGetDetail4w
 * closes the screen instead. While the SDK-wide delete-account flag is set, the buy button opens
 * recovery dialogs that end in presenter.recoverDeleteAccount. successCancelDeleteAccount then
 * clears that flag and relaunches this screen with its original intent.
 */
package com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.Membership4wActivatedActivity
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.adapter.AdapterHistoryPoliceNumber
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.model.DetailQuota
import com.ixvevio.libext.activity.membership.membership4W.location_list.LocationList4WActivity
import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.ixvevio.libext.utils.htmlToString
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_detail_membership_4w.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as the View half of DetailMembership4WContract and builds its own presenter with itself and
 * the shared ApiLibextHelper instance.
 */
class DetailMembership4WActivity : BaseActivity(), DetailMembership4WContract.View {
    private var modelDataDetailPaket : DetailQuota ?= null

    private val presenter : DetailMembership4WContract.Presenter = DetailMembership4WPresenter(
        this,
        ApiLibextHelper.getInstance()
    )
    /**
     * One request object is reused; onBindView fills its id just before the single fetch.
     */
    private var request = Membership4WMineRequest()
    /**
     * Starts as an empty string rather than null, so the isNullOrEmpty check in onBindView passes
     * on first bind and the id gets looked up.
     */
    private var idMembership4w : String ?= ""
    /**
     * Read from the "quotaStatus" extra and compared case-insensitively to pick a blocking warning
     * dialog; it stays null when the extra is absent.
     */
    private var quotaStatus : String ?= ""

    companion object {
        private const val TAG = "DetailMembership"
        /**
         * Catalogue entry point: the package goes under DETAIL_MEMBERSHIP, which makes onBindView
         * take the immediate-render path.
         */
        @JvmStatic
        fun newIntent(context: Context, membership: Membership4W): Intent {
            return Intent(context, DetailMembership4WActivity::class.java).apply {
                putExtra(IntentKey.DETAIL_MEMBERSHIP, membership)
            }
        }

        /**
         * Owned-package entry point: the package goes under MY_DETAIL_MEMBERSHIP, and onBindView
         * only reads its subscriberMemberId before fetching fresh details from the server.
         */
        @JvmStatic
        fun newIntent(context: Context, membership: Membership4WMine): Intent {
            return Intent(context, DetailMembership4WActivity::class.java).apply {
                putExtra(IntentKey.MY_DETAIL_MEMBERSHIP, membership)
            }
        }
    }

    override fun getActivityView(): Int {
        return R.layout.activity_detail_membership_4w
    }

    override fun onBindView() {
        // Only shows the lost-connection state; binding goes on afterwards, so a fetch may still
        // be started below.
        if (!isInternetConnected){
            showConnLost()
        }

        btnBack.setOnClickListener { onBackPressed() }

        // A catalogue package takes priority; the owned-package and id extras are only looked at
        // when it is absent.
        if (getDetail() != null) {
            getDetail()?.let { data ->
                initDetailPaket(data)
                Glide.with(this@DetailMembership4WActivity)
                    .load(data.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.sample_promo_image)
                    .into(imageView)

                txtTitle.text = data.packageName
                txtDesc.text = data.subDescription.htmlToString()

                // Price and duration are only filled and shown for type "B2C"; for any other type
                // they keep whatever the layout declares.
                if (data.type == "B2C"){
                    txtPrice.text = "${data.toRp()}/"
                    txtPriceDay.text = "${data.daysDuration} hari"
                    txtPrice.visibility = View.VISIBLE
                    txtPriceDay.visibility = View.VISIBLE
                }

                txtInfo.initDataInfoMembership(data.termsCondition, data.howToUse, "4w")


                // Buying a catalogue package either goes through the account-recovery dialogs or
                // hands the package back to the caller, depending on the SDK delete-account flag.
                btnUse.setOnClickListener {
                    //Analitycs Moengages
                    if (LibextSDK.getInstance().userProfile != null){
                        val properties = Properties()
                        with(LibextSDK.getInstance().userProfile){
                            this?.let { post ->
                                properties.addAttribute("id", post.id)
                                properties.addAttribute("fullname", post.fullName)
                                properties.addAttribute("phone", post.phone)
                                properties.addAttribute("username", post.username)
                                properties.addAttribute("email", post.username)
                                properties.addAttribute("userVehicle", post.userVehicleString)
                                post.userVehicleType?.let {
                                    if (it.contains("Motor")){
                                        properties.addAttribute("vehicle_type_2W", true)
                                    } else {
                                        properties.addAttribute("vehicle_type_2W", false)
                                    }
                                    if (it.contains("Mobil")){
                                        properties.addAttribute("vehicle_type_4W", true)
                                    } else {
                                        properties.addAttribute("vehicle_type_4W", false)
                                    }
                                } ?: run {
                                    properties.addAttribute("vehicle_type_2W", false)
                                    properties.addAttribute("vehicle_type_4W", false)
                                }
                            }
                        }
                        MoEHelper.getInstance(this@DetailMembership4WActivity).trackEvent("Mobipass_dapatkanpaket", properties)
                    }

                    // While deletion is pending the package is not returned; the user must first
                    // confirm recovery in two dialogs in a row.
                    if (LibextSDK.getInstance().isDeleteAccountMode){
                        val icon = ContextCompat.getDrawable(this, R.drawable.ic_delete_account)!!
                        icon.let { d ->
                            val dialog = DialogPaymentConfirmation(
                                this ,
                                d,
                                "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                                "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di ExampleApp",
                                "Kembali",
                                "Pulihkan"
                            )

                            val icClose = dialog.findViewById<ImageView>(R.id.icClose)
                            val btnRefresh = dialog.findViewById<AppCompatButton>(R.id.btnRefresh)
                            val btnBatal = dialog.findViewById<AppCompatButton>(R.id.btnBatal)
                            // The close icon is hidden, so the dialog's two buttons are its only
                            // on-screen exits.
                            icClose.visibility = View.INVISIBLE

                            // The second, confirming dialog is shown before the first one is
                            // dismissed, so the user moves straight from one dialog to the next.
                            btnRefresh.setOnClickListener {
                                val icon = ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!
                                icon.let { d ->
                                    val dialog2 = DialogPaymentConfirmation(
                                        this,
                                        d,
                                        "Kamu ingin memulihkan akun?",
                                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                                        "Kembali",
                                        "Lanjutkan"
                                    )

                                    val icClose = dialog2.findViewById<ImageView>(R.id.icClose)
                                    val btnRefresh = dialog2.findViewById<AppCompatButton>(R.id.btnRefresh)
                                    val btnBatal = dialog2.findViewById<AppCompatButton>(R.id.btnBatal)
                                    icClose.visibility = View.INVISIBLE

                                    btnRefresh.setOnClickListener {
                                        // Starts recovery; successCancelDeleteAccount and
                                        // failedCancelDeleteAccount below are the View callbacks
                                        // that deal with its outcome.
                                        presenter.recoverDeleteAccount()
                                        dialog2.dismiss()
                                    }

                                    btnBatal.setOnClickListener {
                                        dialog2.dismiss()
                                    }
                                    dialog2.show()
                                    dialog.dismiss()
                                }
                            }
                            btnBatal.setOnClickListener {
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    } else
                    {
                        // Returns the chosen Membership4W under RESULT_DETAIL_MEMBERSHIP with
                        // RESULT_OK and closes; the result only reaches a caller that started this
                        // screen for a result.
                        val intent = Intent()
                        intent.putExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP, data)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }


                // A quota of zero or less hides its header row, so a package with vipQuota 0 shows
                // no VIP quota section at all.
                if (data.vipQuota > 0){
                    lyHeaderKuotaLockey.visibility = View.VISIBLE
                }
                else {
                    lyHeaderKuotaLockey.visibility = View.GONE
                }

                if (data.valetQuota > 0){
                    lyHeaderKuotaValet.visibility = View.VISIBLE
                }
                else {
                    lyHeaderKuotaValet.visibility = View.GONE
                }
            }
        }
        else {
            // Owned-package path: the status extra is read first so the warning dialog can open
            // over the screen while the fetch below runs.
            quotaStatus = intent.getStringExtra("quotaStatus")
            // Lookup order for the id: subscriberMemberId of the MY_DETAIL_MEMBERSHIP extra, then
            // the "idMembership4w" extra; if neither exists it stays empty.
            if (idMembership4w.isNullOrEmpty()){
                if (getDetailMine() != null) {
                    idMembership4w = getDetailMine()?.subscriberMemberId
                } else
                    if (intent.hasExtra("idMembership4w")){
                        idMembership4w = intent.getStringExtra("idMembership4w")
                }
            }

            // Each of the three known status texts opens a non-cancelable dialog; any other text,
            // or none, opens nothing.
            quotaStatus?.let {
                if (it.equals("limit transaction", true)){
                    val icon = ContextCompat.getDrawable(this, R.drawable.ic_warning_pay_limit)!!
                    icon.let { d ->
                        val dialog = DefaultDialogWithClose(
                            this ,
                            d,
                            "Limit Pembayaran!",
                            "Anda melebihi limit maksimal (Rp50ribu) untuk 1x transaksi",
                            "Kembali ke Homepage"
                        )
                        dialog.setCancelable(false)
                        val btnOkay = dialog.findViewById<View>(R.id.btnOkay)
                        val icClose = dialog.findViewById<View>(R.id.icClose)
                        // Both the button and the close icon resolve the home screen by class name
                        // through reflection; if the class is missing the exception is printed and
                        // the screen still finishes.
                        btnOkay.setOnClickListener {
                            try {
                                startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                            } catch (e: ClassNotFoundException) {
                                e.printStackTrace()
                            }
                            finish()
                            dialog.dismiss()
                        }
                        icClose.setOnClickListener {
                            try {
                                startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                            } catch (e: ClassNotFoundException) {
                                e.printStackTrace()
                            }
                            finish()
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                } else
                    if (quotaStatus.equals("insufficient quota", true)){
                        val icon = ContextCompat.getDrawable(this, R.drawable.ic_insufficient_quota)!!
                        icon.let { d ->
                            val dialog = DefaultDialogWithClose(
                                this ,
                                d,
                                "Kuota tidak cukup",
                                "Kuota MobiPass Anda tidak cukup, lakukan pembayaran dengan e-money/tunai",
                                "Kembali ke Homepage"
                            )
                            dialog.setCancelable(false)
                            val btnOkay = dialog.findViewById<View>(R.id.btnOkay)
                            val icClose = dialog.findViewById<View>(R.id.icClose)
                            btnOkay.setOnClickListener {
                                try {
                                    startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                                } catch (e: ClassNotFoundException) {
                                    e.printStackTrace()
                                }
                                finish()
                                dialog.dismiss()
                            }
                            icClose.setOnClickListener {
                                try {
                                    startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                                } catch (e: ClassNotFoundException) {
                                    e.printStackTrace()
                                }
                                finish()
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    }else
                    if (quotaStatus.equals("limit transaction 12 jam", true)){
                        val icon = ContextCompat.getDrawable(this, R.drawable.ic_warning_pay_limit)!!
                        icon.let { d ->
                            val dialog = DefaultDialogWithClose(
                                this ,
                                d,
                                "Limit Pembayaran!",
                                "Anda melebihi limit maksimal (12 jam) untuk 1x transaksi",
                                "Kembali ke Homepage"
                            )
                            dialog.setCancelable(false)
                            val btnOkay = dialog.findViewById<View>(R.id.btnOkay)
                            val icClose = dialog.findViewById<View>(R.id.icClose)
                            btnOkay.setOnClickListener {
                                try {
                                    startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                                } catch (e: ClassNotFoundException) {
                                    e.printStackTrace()
                                }
                                finish()
                                dialog.dismiss()
                            }
                            icClose.setOnClickListener {
                                try {
                                    startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                                } catch (e: ClassNotFoundException) {
                                    e.printStackTrace()
                                }
                                finish()
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    }
            }

            // The fetch runs no matter which dialog is showing; a null id turns into the text
            // "null" through toString, and an empty one is sent as it is.
            request.id = idMembership4w.toString()
            presenter.detailSubscription4w(request)
        }

    }

    /**
     * Renders a catalogue package: the summary toggle, active-period and package-user sections are
     * hidden and only total quotas are filled, for example regularQuota 10 shows "10 jam".
     */
    private fun initDetailPaket(data: Membership4W){
        if (data != null) {
            etRingkasan.visibility = View.GONE
            ly_masaAktif.visibility = View.GONE
            ly_Pengguna_Paket.visibility = View.GONE
        }
        tvTitleQuota.text = data.topTitle
        tvQuotaDate.text = "Berlaku selama ${data.daysDuration} hari"

        etKuotaReguler.text = "${data.regularQuota} jam"
        etKuotaLockey.text = "${data.vipQuota} kali"
        etKuotaValet.text = "${data.valetQuota} kali"

        // Opens the location list for this package in "Lihat_Lokasi" mode without closing this
        // screen.
        ly_lihat_lokasi_tersedia.setOnClickListener {
            startActivity(LocationList4WActivity.newIntent(this ,data ,"Lihat_Lokasi"))
        }
    }

    /**
     * Renders an owned package in one of three layouts: type "B2B" shows the plate history list, a
     * buyer sees editable package users, and any other holder sees read-only users with their own
     * number placed first.
     */
    private fun initDetailPaketMine(data: Membership4WMine){
        if (data != null) {
            if (data.type == "B2B"){
                ly_masaAktif.visibility = View.VISIBLE
                etRingkasan.visibility = View.VISIBLE
                ly_Pengguna_Paket.visibility = View.GONE
                ly_history_nopol.visibility = View.VISIBLE

                // The current plate gets the "(digunakan)" label; earlier plates come from
                // vehicleReqCodeHistory and are listed by the adapter in a vertical list.
                tvNopolHistory.text = data.vehicle_req_code + " " + "(digunakan)"
                val adapterNopol = AdapterHistoryPoliceNumber(data.vehicleReqCodeHistory ,this)
                rvRiwayatNopol.adapter = adapterNopol
                rvRiwayatNopol.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
            else
            if (data.buyer == true ) {
                ly_masaAktif.visibility = View.VISIBLE
                etRingkasan.visibility = View.VISIBLE
                ly_Pengguna_Paket.visibility = View.VISIBLE
                ly_history_nopol.visibility = View.GONE

                etEditPenggunaPaket.visibility = View.VISIBLE

                etNopol.text = data.vehicle_req_code
                // The buyer's own number is taken as entry 0; with the !! uses below, phoneNumbers
                // must be non-null and hold at least one entry.
                etPenggunaSaya.text = data.phoneNumbers!![0]

                // Entry count picks the rows: 2 fills the second row and hides the third, 3 fills
                // both, and any other count hides both extra rows.
                if (data.phoneNumbers!!.size == 2) {
                    etPengguna2.text = data.phoneNumbers!![1]
                    ly_Pengguna3.visibility = View.GONE
                }
                else if (data.phoneNumbers!!.size == 3) {
                    etPengguna2.text = data.phoneNumbers!![1]
                    etPengguna3.text = data.phoneNumbers!![2]
                }
                else {
                    ly_Pengguna2.visibility = View.GONE
                    ly_Pengguna3.visibility = View.GONE
                }
            } else {
                ly_masaAktif.visibility = View.VISIBLE
                etRingkasan.visibility = View.VISIBLE
                ly_Pengguna_Paket.visibility = View.VISIBLE
                ly_history_nopol.visibility = View.GONE

                etEditPenggunaPaket.visibility = View.GONE
                ly_Pengguna3.visibility = View.VISIBLE

                etNopol.text = data.vehicle_req_code

                // A non-buyer's list is reordered so the holder appears first: with 2 entries,
                // entry 1 is shown as the holder and entry 0 second.
                if (data.phoneNumbers!!.size == 2) {
                    etPenggunaSaya.text = data.phoneNumbers!![1]
                    etPengguna2.text = data.phoneNumbers!![0]
                    ly_Pengguna3.visibility = View.GONE
                }
                else {
                    // With 3 entries, the one equal to myPhoneNumber (index 1 or 2) becomes the
                    // holder and the other two fill the remaining rows in list order; if neither
                    // matches, these rows are left untouched.
                    if (data.phoneNumbers!![1] == data.myPhoneNumber) {
                        etPenggunaSaya.text = data.phoneNumbers!![1]
                        etPengguna2.text = data.phoneNumbers!![0]
                        etPengguna3.text = data.phoneNumbers!![2]
                    } else if (data.phoneNumbers!![2] == data.myPhoneNumber){
                        etPenggunaSaya.text = data.phoneNumbers!![2]
                        etPengguna2.text = data.phoneNumbers!![0]
                        etPengguna3.text = data.phoneNumbers!![1]
                    }
                }
            }
        }
        tvTitleQuota.text = data.topTitle
        tvQuotaDate.text = "Berlaku selama ${data.daysDuration} hari"

        // Each quota kind shows total, used and remaining; a missing quota object prints as "null
        // jam" or "null kali" through string templates.
        etKuotaReguler.text = "${data.quota?.regularQuota?.totalQuota} jam"
        etKuotaTerpakaiReguler.text = "${data.quota?.regularQuota?.usedQuota} jam"
        etSisaKuotaReguler.text = "${data.quota?.regularQuota?.balanceQuota} jam"

        etKuotaLockey.text = "${data.quota?.vipQuota?.totalQuota} kali"
        etKuotaTerpakaiLockey.text = "${data.quota?.vipQuota?.usedQuota} kali"
        etSisaKuotaLockey.text = "${data.quota?.vipQuota?.balanceQuota} kali"

        etKuotaValet.text = "${data.quota?.valetQuota?.totalQuota} kali"
        etKuotaTerpakaiValet.text = "${data.quota?.valetQuota?.usedQuota} kali"
        etSisaKuotaValet.text = "${data.quota?.valetQuota?.balanceQuota} kali"



        // Same rule as the catalogue path: a total of zero or less hides the VIP and valet
        // headers, and the !! needs the nested quota values to be present.
        if (data.quota?.vipQuota?.totalQuota!! > 0){
            lyHeaderKuotaLockey.visibility = View.VISIBLE
        }
        else {
            lyHeaderKuotaLockey.visibility = View.GONE
        }

        if (data.quota?.valetQuota?.totalQuota!! > 0){
            lyHeaderKuotaValet.visibility = View.VISIBLE
        }
        else {
            lyHeaderKuotaValet.visibility = View.GONE
        }

        // Only a non-empty expiredAt is shown; yyyy-MM-dd text is reformatted as day, full month
        // name and year in the default locale, and text that fails to parse is shown unchanged.
        if (data.expiredAt != "") {
            var dateString = data.expiredAt
            val sdfInput = SimpleDateFormat("yyyy-MM-dd")
            var date: Date? = null
            try {
                date = sdfInput.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val sdfOutput = SimpleDateFormat("dd MMMM yyyy")
            dateString = if (date != null) sdfOutput.format(date) else dateString
            etMasaAktif.text = dateString
        }

        // Toggles the used and remaining rows, using the visibility of the regular used row as the
        // current state; expanding relabels the button "Ringkasan", collapsing relabels it
        // "Detail".
        etRingkasan.setOnClickListener {
            if (lyKuotaTerpakaiReguler.visibility == View.GONE){
                etRingkasan.text = "Ringkasan"
                lyKuotaTerpakaiReguler.visibility = View.VISIBLE
                lySisaKuotaReguler.visibility = View.VISIBLE

                // On expand, VIP and valet rows and their divider lines only appear when that kind
                // has a total above zero, so a zero quota stays hidden in both states.
                if (data.quota?.vipQuota?.totalQuota!! > 0){
                    lyKuotaTerpakaiLockey.visibility = View.VISIBLE
                    lySisaKuotaLockey.visibility = View.VISIBLE
                    lineQuota1.visibility = View.VISIBLE
                }
                else {
                    lyKuotaTerpakaiLockey.visibility = View.GONE
                    lySisaKuotaLockey.visibility = View.GONE
                    lineQuota1.visibility = View.GONE
                }

                //Validasi Valet buka/tutup garisnya
                if (data.quota?.valetQuota?.totalQuota!! > 0){
                    lyKuotaTerpakaiValet.visibility = View.VISIBLE
                    lySisaKuotaValet.visibility = View.VISIBLE
                    lineQuota2.visibility = View.VISIBLE
                }
                else {
                    lyKuotaTerpakaiValet.visibility = View.GONE
                    lySisaKuotaValet.visibility = View.GONE
                    lineQuota2.visibility = View.GONE
                }

            } else {
                // Collapsing hides every used and remaining row and both dividers, whatever the
                // quotas are.
                etRingkasan.text = "Detail"

                lyKuotaTerpakaiReguler.visibility = View.GONE
                lySisaKuotaReguler.visibility = View.GONE

                lyKuotaTerpakaiLockey.visibility = View.GONE
                lySisaKuotaLockey.visibility = View.GONE

                lyKuotaTerpakaiValet.visibility = View.GONE
                lySisaKuotaValet.visibility = View.GONE

                lineQuota1.visibility = View.GONE
                lineQuota2.visibility = View.GONE
            }
        }

        // Only visible in the buyer layout; opens the activation screen in edit mode (the true
        // argument) with the package id and plate, and closes this screen.
        etEditPenggunaPaket.setOnClickListener {
            startActivity(Membership4wActivatedActivity.newIntent(this@DetailMembership4WActivity ,data.id!! ,data.vehicle_req_code!! ,data ,true))
            finish()
        }

        ly_lihat_lokasi_tersedia.setOnClickListener {
            startActivity(LocationList4WActivity.newIntent(this@DetailMembership4WActivity, data ,"Lihat_Lokasi"))
        }
    }

    /**
     * Returns null when the intent has no extras or no DETAIL_MEMBERSHIP entry.
     */
    private fun getDetail() : Membership4W? {
        val extras = intent.extras
        return extras?.getSerializable(IntentKey.DETAIL_MEMBERSHIP) as Membership4W?
    }

    /**
     * Returns null when the intent has no extras or no MY_DETAIL_MEMBERSHIP entry.
     */
    private fun getDetailMine() : Membership4WMine? {
        val extras = intent.extras
        return extras?.getSerializable(IntentKey.MY_DETAIL_MEMBERSHIP) as Membership4WMine?
    }

    /**
     * Renders the fetched subscription; only the first entry of results is used, so a reply with
     * an empty list cannot be drawn.
     */
    override fun successGetDetailMembership4w(value: Membership4WMines) {
        with(value){
            val detailMine: Membership4WMine = results[0]
            // Detail Paket
            detailMine.let { data ->
                initDetailPaketMine(data)

                Glide.with(this@DetailMembership4WActivity)
                    .load(data.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.sample_promo_image)
                    .into(imageView)

                txtTitle.text = data.packageName

                // Unlike the catalogue path, a null subDescription just leaves the description
                // text as it was.
                data.subDescription?.let {
                    txtDesc.text = it.htmlToString()
                }

                // "B2B" hides the price and shows a fixed caption in the duration field; other
                // types besides "B2C" leave both fields unchanged.
                if (data.type == "B2C"){
                    txtPrice.text = "${data.toRp()}/"
                    txtPriceDay.text = "${data.daysDuration} hari"
                    txtPrice.visibility = View.VISIBLE
                    txtPriceDay.visibility = View.VISIBLE
                }
                else if (data.type == "B2B"){
                    txtPriceDay.text = "Spesial khusus untukmu"
                    txtPrice.visibility = View.GONE
                    txtPriceDay.visibility = View.VISIBLE
                }

                txtInfo.initDataInfoMembership(data.termsCondition!!, data.howToUse!!, "4w")

                // Activation state picks the button: an active package opens the location list in
                // "Gunakan_Paket" mode, an inactive one is returned to the caller for activation.
                if (data.is_active!!){
                    btnUse.text = "Gunakan"
                    btnUse.setOnClickListener {
                        //Analitycs Moengages
                        if (LibextSDK.getInstance().userProfile != null){
                            val properties = Properties()
                            with(LibextSDK.getInstance().userProfile){
                                this?.let { post ->
                                    properties.addAttribute("id", post.id)
                                    properties.addAttribute("fullname", post.fullName)
                                    properties.addAttribute("phone", post.phone)
                                    properties.addAttribute("username", post.username)
                                    properties.addAttribute("email", post.username)
                                    properties.addAttribute("userVehicle", post.userVehicleString)
                                }
                            }
                            MoEHelper.getInstance(this@DetailMembership4WActivity).trackEvent("Mobipass_gunakanpaket_started", properties)
                        }

                        // Hands over to the location list and closes this screen, so no result is
                        // set for the caller.
                        startActivity(LocationList4WActivity.newIntent(this@DetailMembership4WActivity, data ,"Gunakan_Paket"))
                        finish()
                    }
                }
                else {
                    btnUse.text = "Aktivasi"
                    btnUse.setOnClickListener {
                        //Analitycs Moengages
                        if (LibextSDK.getInstance().userProfile != null){
                            val properties = Properties()
                            with(LibextSDK.getInstance().userProfile){
                                this?.let { post ->
                                    properties.addAttribute("id", post.id)
                                    properties.addAttribute("fullname", post.fullName)
                                    properties.addAttribute("phone", post.phone)
                                    properties.addAttribute("username", post.username)
                                    properties.addAttribute("email", post.username)
                                    properties.addAttribute("userVehicle", post.userVehicleString)
                                    post.userVehicleType?.let {
                                        if (it.contains("Motor")){
                                            properties.addAttribute("vehicle_type_2W", true)
                                        } else {
                                            properties.addAttribute("vehicle_type_2W", false)
                                        }
                                        if (it.contains("Mobil")){
                                            properties.addAttribute("vehicle_type_4W", true)
                                        } else {
                                            properties.addAttribute("vehicle_type_4W", false)
                                        }
                                    } ?: run {
                                        properties.addAttribute("vehicle_type_2W", false)
                                        properties.addAttribute("vehicle_type_4W", false)
                                    }
                                }
                            }
                            MoEHelper.getInstance(this@DetailMembership4WActivity).trackEvent("Mobipass_gunakanpaket_started", properties)
                        }

                        // Returns the fetched Membership4WMine under RESULT_DETAIL_MY_MEMBERSHIP
                        // with RESULT_OK, which differs from the key used on the catalogue path.
                        val intent = Intent()
                        intent.putExtra(IntentKey.RESULT_DETAIL_MY_MEMBERSHIP, detailMine)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * A failed fetch shows a short toast and closes the screen, since nothing else on the
     * owned-package path can fill it.
     */
    override fun failedGetDetail4w() {
        Toast.makeText(this, "error getting detail mobipass", Toast.LENGTH_SHORT).show()
        finish()
    }


    /**
     * Forwards the end of this screen's lifecycle to the presenter after the platform teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Shows the failure message only; the delete-account flag is left set, so the next tap on the
     * buy button shows the recovery dialogs again.
     */
    override fun failedCancelDeleteAccount(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clears the SDK-wide deletion state, so later buy taps on any screen reading
     * isDeleteAccountMode skip the recovery dialogs.
     */
    override fun successCancelDeleteAccount(value: Response) {
        with(LibextSDK.getInstance()){
            isDeleteAccountMode = false
            deleteAccountModeRemaining = 0
        }

        val icon = ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!
        icon.let { d ->
            val dialog = DefaultDialogWithClose(
                this ,
                d,
                "Berhasil",
                "Kamu berhasil membatalkan penghapusan akun secara permanen",
                "Selesai"
            )
            val icClose = dialog.findViewById<ImageView>(R.id.icClose)
            val btnOkay = dialog.findViewById<AppCompatButton>(R.id.btnOkay)
            icClose.visibility = View.INVISIBLE

            // finish followed by startActivity with this screen's own intent relaunches it with
            // the same extras, so it is rebuilt under the cleared deletion state.
            btnOkay.setOnClickListener {
                finish()
                startActivity(intent)
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}
