/*
 * Shows one two-wheeler parking membership package and lets the user buy it or use it. onBindView
 * chooses a mode from the intent extras: from home, purchase, in use, or deep-link id. Purchase
 * and in-use draw the screen straight from the serialized extra. Home and deep-link modes ask the
 * presenter for the package and draw it in successGetDetailMembership. In-use and home modes also
 * request quota data, and successGetDetailMembershipNewSchema merges it with the cached strTnc and
 * howToUse into the info panel. The use button either returns the membership to the caller or
 * opens a scanner screen, and delete-account mode puts a two-step recovery dialog in front of it.
 */
package com.ixvevio.libext.activity.membership.membership2W.detail_membership

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership2W.location_list.LocationList2WActivity
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.DetailMembership
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipNewSchema
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.dialog.DialogSpecialPaketLocation
import com.ixvevio.libext.ui.info.InfoViewKG
import com.ixvevio.libext.utils.htmlToString
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

class DetailMembershipActivity : BaseActivity(), DetailMembershipContract.View {

    /**
     * Built when the activity is constructed, with this activity as its view; onDestroy releases
     * it.
     */
    private val presenter: DetailMembershipContract.Presenter =
        DetailMembershipPresenter(this, ApiLibextHelper.getInstance())
    /**
     * One request object is reused for every quota call; only its type is set, to "2W", before
     * each call.
     */
    private var requestQuota: ValidateMembershipRequest = ValidateMembershipRequest()
    /**
     * Holds the quota figures copied from the new-schema response, so the analytics event can read
     * the remaining quota after the views are filled.
     */
    private var responseQuota: MembershipAvailable = MembershipAvailable()
    /**
     * strTnc and howToUse cache the package's terms and usage text.
     * successGetDetailMembershipNewSchema builds the info panel from them. Every path that
     * requests quota data also assigns them in the same pass.
     */
    private var strTnc = ""
    private var howToUse = ""

    companion object {
        private const val TAG = "DetailMembership"

        /**
         * Opens purchase mode, where the package arrives under DETAIL_MEMBERSHIP.
         */
        @JvmStatic
        fun newIntent(context: Context, membership: Membership): Intent =
            Intent(context, DetailMembershipActivity::class.java)
                .putExtra(IntentKey.DETAIL_MEMBERSHIP, membership)

        /**
         * Same parameter types as the purchase overload, only swapped, so argument order alone
         * selects in-use mode under DETAIL_MEMBERSHIP_USE.
         */
        @JvmStatic
        fun newIntent(membership: Membership, context: Context): Intent = Intent(context, DetailMembershipActivity::class.java)
            .putExtra(IntentKey.DETAIL_MEMBERSHIP_USE, membership)

        /**
         * Opens home mode. The FROM_HOME flag makes onBindView fetch the subscription instead of
         * drawing from the extra.
         */
        @JvmStatic
        fun newIntent(membership: MembershipAvailable, context: Context, fromHome: Boolean): Intent = Intent(
            context,
            DetailMembershipActivity::class.java
        ).putExtra(IntentKey.DETAIL_MEMBERSHIP_HOME, membership)
            .putExtra(IntentKey.FROM_HOME, fromHome)

        /**
         * Opens deep-link mode. A non-empty id is what routes onBindView into its last branch.
         */
        @JvmStatic
        fun newIntent(idMembership: String, context: Context): Intent = Intent(
            context,
            DetailMembershipActivity::class.java
        ).putExtra(IntentKey.ID_DEEP_LINk, idMembership)
    }

    override fun onBindView() {
        // Losing the connection only shows a notice; binding still goes on.
        if (!isInternetConnected()) {
            showConnLost()
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        // fromHome() is nullable, so a missing FROM_HOME extra counts as not from home. Purchase
        // and in-use modes are then told apart by which extra is present.
        if (fromHome() == true) {
            presenter.detailSubscription2w(getDetailHome()?.subscriptionId.toString())
        } else if (getIdDeepLink().isEmpty()) {
            // TYPE 2W
            val mDataMember = getDetail()
            // A DETAIL_MEMBERSHIP extra means purchase mode. Its info panel comes straight from
            // the extra, with no quota request.
            if (mDataMember != null) {
                // MEMBERSHIP PURCHASE
                findViewById<InfoViewKG>(R.id.txtInfo).initDataInfoMembership(
                    mDataMember.tnc,
                    mDataMember.howToUse,
                    "2w"
                )
                // The purchase button goes through onBindViewUse, so delete-account mode is
                // checked before the item is returned.
                findViewById<TextView>(R.id.btnUse).setOnClickListener {
                    onBindViewUse(mDataMember)
                }
            } else {
                // MEMBERSHIP USE
                findViewById<LinearLayout>(R.id.ly_kuota_voucher).visibility =
                    View.VISIBLE
                // In-use mode shows the quota block and needs the DETAIL_MEMBERSHIP_USE extra. The
                // !! on its id throws if that extra is missing.
                val mDataMemberUse = getDetailUse()

                requestQuota.type = "2W"
                strTnc = mDataMemberUse?.tnc.toString()
                howToUse = mDataMemberUse?.howToUse.toString()
                // The two quota requests use different ids: the package id first, then the user's
                // subscription id.
                presenter.getDetailQuotaMembership(requestQuota, mDataMemberUse?.id!!)
                presenter.getDetailQuotaMembershipNew(mDataMemberUse.subscriptionUserId.toString())

                // In-use mode skips onBindViewUse, so the delete-account check does not apply to
                // this button.
                findViewById<TextView>(R.id.btnUse).text = "Gunakan"
                findViewById<TextView>(R.id.btnUse).setOnClickListener {
                    btnUseOnClick(mDataMemberUse)
                }
            }
            // the membership shown is the purchase one, or else the one in use
            val mData = mDataMember ?: getDetailUse()!!
            // SET DATA ITEM
            Glide.with(this)
                .load(mData.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(findViewById<ImageView>(R.id.imageView))

            findViewById<TextView>(R.id.txtTitle).text = mData.title
            findViewById<TextView>(R.id.txtDesc).text = mData.description.htmlToString()
            // The price view and the day view read as one phrase. For a duration of 30,
            // txtPriceDay shows "30 hari" after the "/" ending txtPrice. A quota of 20 gives
            // "Kuota Parkir 20x".
            findViewById<TextView>(
                R.id.txtPrice
            ).text = StringBuilder().append(mData.toRp()).append("/").toString()
            findViewById<TextView>(
                R.id.txtPriceDay
            ).text = StringBuilder().append(mData.duration).append(" hari").toString()
            findViewById<TextView>(R.id.tvTitleQuota).text = mData.topTitle
            findViewById<TextView>(
                R.id.tvQuotaDesc
            ).text =
                StringBuilder().append("Kuota Parkir ").append(mData.quota).append("x").toString()
            findViewById<TextView>(R.id.tvQuotaDate).text =
                StringBuilder().append("Berlaku selama ").append(mData.duration).append(" hari")
                    .toString()
            // In in-use mode this assigns the same values as above. In purchase mode it is the
            // only assignment.
            strTnc = mData.tnc.toString()
            howToUse = mData.howToUse.toString()

            // The location list gets the whole membership plus a fixed source label.
            findViewById<LinearLayout>(R.id.ly_lihat_lokasi_tersedia).setOnClickListener {
                startActivity(
                    LocationList2WActivity.newIntent(
                        this@DetailMembershipActivity,
                        mData,
                        "Lihat_Lokasi"
                    )
                )
            }
        } else {
            // DEEPLINK TYPE 2W
            presenter.detailSubscription2w(getIdDeepLink())
        }
    }

    /**
     * First sends an AppsFlyer event when a profile is loaded. It then either returns the package
     * or, in delete-account mode, blocks that behind the recovery dialogs.
     */
    private fun onBindViewUse(mDataMember: Membership) {
        if (LibextSDK.getInstance().userProfile != null) {
            run {
                val properties: MutableMap<String, Any?> = HashMap()
                properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                properties["fullname"] = LibextSDK.getInstance().userProfile!!.fullName
                properties["phone"] = LibextSDK.getInstance().userProfile!!.phone
                properties["username"] = LibextSDK.getInstance().userProfile!!.username
                AppsFlyerLib.getInstance()
                    .trackEvent(this, "motopass_dapatkanpaket", properties)
            }
        }

        // While the account is pending deletion, the package is not returned. The only way forward
        // is recovering the account, after which successCancelDeleteAccount restarts the screen.
        if (LibextSDK.getInstance().isDeleteAccountMode) {
            val dialogPaymentConfirmation = DialogPaymentConfirmation(
                this,
                ContextCompat.getDrawable(this, R.drawable.ic_delete_account)!!,
                "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di AplikasiContoh",
                "Kembali",
                "Pulihkan"
            )

            val icClose: ImageView =
                dialogPaymentConfirmation.findViewById(R.id.icClose)
            val btnRefresh: AppCompatButton =
                dialogPaymentConfirmation.findViewById(R.id.btnRefresh)
            val btnBatal: AppCompatButton =
                dialogPaymentConfirmation.findViewById(R.id.btnBatal)

            icClose.visibility = View.INVISIBLE

            // The second dialog is shown before the first one is dismissed, so the screen is never
            // left without a dialog between the two steps.
            btnRefresh.setOnClickListener {
                val dialogRecoverAccount = DialogPaymentConfirmation(
                    this,
                    ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!,
                    "Kamu ingin memulihkan akun?",
                    "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                    "Kembali",
                    "Lanjutkan"
                )

                val icClose: ImageView =
                    dialogRecoverAccount.findViewById(R.id.icClose)
                val btnRefresh: AppCompatButton =
                    dialogRecoverAccount.findViewById(R.id.btnRefresh)
                val btnBatal: AppCompatButton =
                    dialogRecoverAccount.findViewById(R.id.btnBatal)

                icClose.visibility = View.INVISIBLE

                // The result comes back through successCancelDeleteAccount or
                // failedCancelDeleteAccount. This dialog closes right away, whatever the result.
                btnRefresh.setOnClickListener {
                    presenter.recoverDeleteAccount()

                    dialogRecoverAccount.dismiss()
                }

                btnBatal.setOnClickListener {
                    dialogRecoverAccount.dismiss()
                }

                dialogRecoverAccount.show()
                dialogPaymentConfirmation.dismiss()
            }

            btnBatal.setOnClickListener {
                dialogPaymentConfirmation.dismiss()
            }

            dialogPaymentConfirmation.show()
        } else {
            btnUseOnClick(mDataMember)
        }
    }

    /**
     * From home, the scanner screen is started by class name. If that class is absent, the
     * exception is only printed and this screen stays open. Otherwise the membership goes back to
     * the caller.
     */
    private fun btnUseOnClick(mData: Membership) {
        if (fromHome() == true) {
            try {
                startActivity(
                    Intent(
                        this@DetailMembershipActivity,
                        Class.forName("id.quadador.cariparkir.consumer.modules.scanner.ScanActivity")
                    )
                )
                // finish runs only after startActivity returns, so a failed lookup leaves this
                // screen on top.
                finish()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        } else {
            // A caller that used a result-returning start reads the membership under
            // RESULT_DETAIL_MEMBERSHIP with RESULT_OK.
            val intent =
                Intent().putExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP, mData)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getActivityView(): Int = R.layout.activity_detail_membership

    override fun failedGetDetailQuotaMembership() {
        Toast.makeText(this, "Failed Get Quota Data", Toast.LENGTH_SHORT).show()
    }

    override fun failedGetDetailQuotaMembershipNewSchema() {
        Toast.makeText(this, "Failed getting data", Toast.LENGTH_SHORT).show()
    }

    /**
     * Clearing both SDK flags lets the next press of the use button go straight to btnUseOnClick.
     */
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().isDeleteAccountMode = false
        LibextSDK.getInstance().deleteAccountModeRemaining = 0

        val dialogSuccessAccount = DefaultDialogWithClose(
            this,
            ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai"
        )

        val icClose: ImageView = dialogSuccessAccount.findViewById(R.id.icClose)
        val btnRefresh: AppCompatButton = dialogSuccessAccount.findViewById(R.id.btnOkay)

        icClose.visibility = View.INVISIBLE
        // Restarts with the same intent, so the screen is bound again in its original mode with
        // the flags cleared.
        btnRefresh.setOnClickListener {
            finish()

            startActivity(this.intent)

            dialogSuccessAccount.dismiss()
        }

        dialogSuccessAccount.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun failedCancelDeleteAccount(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The getters for the serialized extras use safe casts, so a missing extra or one of the wrong
     * type yields null rather than throwing.
     */
    private fun getDetail(): Membership? =
        intent.extras?.getSerializable(IntentKey.DETAIL_MEMBERSHIP) as? Membership

    private fun fromHome(): Boolean? =
        intent.extras?.getSerializable(IntentKey.FROM_HOME) as? Boolean

    private fun getDetailHome(): MembershipAvailable? =
        intent.extras?.getSerializable(IntentKey.DETAIL_MEMBERSHIP_HOME) as? MembershipAvailable

    private fun getDetailUse(): Membership? = intent.extras?.getSerializable(
        IntentKey.DETAIL_MEMBERSHIP_USE
    ) as? Membership

    /**
     * An empty result means no deep link, and onBindView relies on that emptiness to pick its
     * branch.
     */
    fun getIdDeepLink(): String {
        if (intent == null) return ""
        return intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
    }

    /**
     * Handles both the home and the deep-link modes; only home mode shows the quota block and
     * requests quota data.
     */
    override fun successGetDetailMembership(value: DetailMembership) {
        val mData = value.results

        if (fromHome() == true) {
            val mData2 = getDetailHome()

            findViewById<LinearLayout>(R.id.ly_kuota_voucher).visibility =
                View.VISIBLE

            requestQuota.type = "2W"
            // Unlike the in-use path, both quota requests here use the home item's id.
            presenter.getDetailQuotaMembership(requestQuota, mData2?.id!!)
            presenter.getDetailQuotaMembershipNew(mData2.id.toString())

            findViewById<TextView>(R.id.btnUse).text = "Gunakan"
            findViewById<TextView>(R.id.btnUse).setOnClickListener {
                btnUseOnClick(mData)
            }

            Glide.with(this)
                .load(mData.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(findViewById<ImageView>(R.id.imageView))

            findViewById<TextView>(R.id.txtTitle).text = mData.title
            findViewById<TextView>(R.id.txtDesc).text = mData.description.htmlToString()
            findViewById<TextView>(
                R.id.txtPrice
            ).text = StringBuilder().append(mData.toRp()).append("/")
                .toString()
            findViewById<TextView>(
                R.id.txtPriceDay
            ).text = StringBuilder().append(mData.duration).append(" hari")
                .toString()

            findViewById<TextView>(R.id.tvTitleQuota).text = mData.topTitle
            findViewById<TextView>(R.id.tvQuotaDesc)
                .text = StringBuilder().append("Kuota Parkir ").append(mData.quota).append("x")
                .toString()
            findViewById<TextView>(R.id.tvQuotaDate)
                .text =
                StringBuilder().append("Berlaku selama ").append(mData.duration).append(" hari")
                    .toString()
            // These are assigned after the quota requests are issued in this method, and the
            // new-schema callback reads them.
            strTnc = mData.tnc.toString()
            howToUse = mData.howToUse.toString()

            findViewById<LinearLayout>(R.id.ly_lihat_lokasi_tersedia).setOnClickListener {
                startActivity(
                    LocationList2WActivity.newIntent(
                        this@DetailMembershipActivity,
                        mData,
                        "Lihat_Lokasi"
                    )
                )
            }
        } else {
            // Deep-link mode shows the price without the "/" suffix and fills the info panel
            // directly from the response, with no quota data.
            Glide.with(this)
                .load(mData.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(findViewById<ImageView>(R.id.imageView))

            findViewById<TextView>(R.id.txtTitle).text = mData.title
            findViewById<TextView>(R.id.txtDesc).text = mData.description.htmlToString()
            findViewById<TextView>(R.id.txtPrice).text = mData.toRp()
            findViewById<InfoViewKG>(R.id.txtInfo)
                .initDataInfoMembership(mData.tnc, mData.howToUse, "2w")
            findViewById<TextView>(R.id.btnUse).setOnClickListener {
                btnUseOnClick(mData)
            }
            findViewById<LinearLayout>(R.id.ly_lihat_lokasi_tersedia).setOnClickListener {
                startActivity(
                    LocationList2WActivity.newIntent(
                        this@DetailMembershipActivity,
                        mData,
                        "Lihat_Lokasi"
                    )
                )
            }
        }
    }

    /**
     * The separator goes before every item except the first, so the caller supplies the first
     * bullet. ["A","B"] gives "A<br>•B", and an empty list gives "".
     */
    fun <T> join(list: List<T>): String {
        val separator = "<br>\u2022"
        val builder = StringBuilder()
        var sep = ""
        for (o in list) {
            builder.append(sep).append(o)
            sep = separator
        }
        return builder.toString()
    }

    override fun successGetDetailMembershipNewSchema(value: MembershipNewSchema) {
        val mData = value.results
        // Splits on bare commas and keeps the spaces, so "A, B" becomes ["A"," B"].
        val arrayLocation: List<String> = mData.location.split(",")

        // The non-greedy match removes each tag up to its first ">", leaving the text between
        // tags.
        val regex = Regex("</?.*?>")
        val joinLocation: String = join(arrayLocation)
        // strTnc is appended with no separator. For location "A,B" and terms "T", the result is
        // "...di<br>• A<br>•BT".
        val strInfo =
            "Paket MotoPass ini menjadi berlaku di<br>\u2022 ".plus(joinLocation).plus(strTnc)

        // SET INFO
        if (mData.location != "All") {
            findViewById<InfoViewKG>(R.id.txtInfo).initDataInfoMembership(
                strInfo,
                howToUse,
                "2w"
            )

            findViewById<TextView>(R.id.txtDetail).setOnClickListener {
                // The dialog shows the raw location string, then ", ", then the terms with the
                // tags removed.
                DialogSpecialPaketLocation(
                    this,
                    mData.location.plus(", ").plus(
                        regex.replace(strTnc, "")
                    )
                ).show()
            }
        } else {
            findViewById<InfoViewKG>(R.id.txtInfo).initDataInfoMembership(
                strTnc,
                howToUse,
                "2w"
            )
        }

        // SET QUOTA
        responseQuota.quota = mData.quota
        responseQuota.usedQuota = mData.usedQuota
        responseQuota.availableQuota = mData.availableQuota
        findViewById<TextView>(
            R.id.etKuotaAwal
        ).text = StringBuilder().append(responseQuota.quota).append("x parkir").toString()
        findViewById<TextView>(
            R.id.etKuotaTerpakai
        ).text = StringBuilder().append(responseQuota.usedQuota).append("x parkir").toString()
        findViewById<TextView>(
            R.id.etSisaKuota
        ).text = StringBuilder().append(responseQuota.availableQuota).append("x parkir")
            .toString()
        // The expiry string is shown exactly as received.
        findViewById<TextView>(R.id.etMasaAktif).text = mData.expired

        // MOENGAGE
        if (LibextSDK.getInstance().userProfile != null) {
            run {
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                properties.addAttribute(
                    "fullname", LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                properties.addAttribute(
                    "username", LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "email", LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "userVehicle",
                    LibextSDK.getInstance().userProfile!!.userVehicleString
                )
                properties.addAttribute("vehicle_type", "2w")
                // packet_name is read back from the title view, so it reflects whichever title
                // binding ran last.
                properties.addAttribute(
                    "packet_name",
                    findViewById<TextView>(R.id.txtTitle).text.toString()
                )
                properties.addAttribute(
                    "remaining_quota", responseQuota.availableQuota.toString()
                )
                // The vehicle flags come from a substring test: "Motor" sets the 2W flag and
                // "Mobil" sets the 4W flag. A null type sends both as false.
                val str: String? = LibextSDK.getInstance().userProfile?.userVehicleType
                if (str != null) {
                    properties.addAttribute(
                        "vehicle_type_2W", str.contains("Motor")
                    )
                    properties.addAttribute(
                        "vehicle_type_4W", str.contains("Mobil")
                    )
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }
                val moEHelper = MoEHelper.getInstance(this)
                moEHelper.trackEvent("Motopass_sisa_kuota", properties)
            }
        }
    }

    /**
     * A failed detail load closes the screen after the toast.
     */
    override fun failedGetDetail() {
        Toast.makeText(this, "Tidak bisa digunakan", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Quota results from this call are not used. The figures shown come from
     * successGetDetailMembershipNewSchema.
     */
    override fun successGetDetailQuotaMembership(value: ValidateMembership) {
    }
}
