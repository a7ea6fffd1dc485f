/*
 * Runs the signed-in user's profile screen: it inflates the layout, works out whether the stored
 * profile is complete, and wires each menu row to an analytics event and an activity launch.
 * onViewCreated reloads the view once, shows the delete-account banner and the promo and voucher
 * badges from the fragment arguments, and builds the SettingPresenter that logout needs. onResume
 * recomputes completeness and refreshes name, phone and avatar. The DATA_COMPLETED preference and
 * the datacompleted field are shared state: both lifecycle methods write the preference and copy
 * it into the field, and the profile, garage and delete-banner clicks read it. Logout runs from
 * the dialog's confirm button or from sendConfirmation("Ok"): it tracks events, deletes local
 * Realm rows asynchronously, and sends the stored refresh token through the presenter.
 */
package id.quadador.cariparkir.consumer.modules.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import com.ixvevio.libext.model.param.PromoParam
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.addinfo.AddInfoActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.comingsoon.ComingSoonActivity
import id.quadador.cariparkir.consumer.modules.contactus.ContactUsActivity
import id.quadador.cariparkir.consumer.modules.editprofile.EditProfileActivity
import id.quadador.cariparkir.consumer.modules.faq.FaqImproveActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.mygarage.MyGarageActivity
import id.quadador.cariparkir.consumer.modules.referral.ReferralActivity
import id.quadador.cariparkir.consumer.modules.setting.SettingActivity
import id.quadador.cariparkir.consumer.modules.setting.SettingContract
import id.quadador.cariparkir.consumer.modules.setting.SettingPresenter
import id.quadador.cariparkir.consumer.modules.termcondition.TncPolicyActivity
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.changePage
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.dialog.DialogDefaultConfirmation
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_user_profile.*

class UserProfileFragment : Fragment(), HomeContract.View, HomeActivity.IOnBackPressed,
    ConfirmationDialog.setConfirmation, SettingContract.View {
    // Returns true on every call, whatever state the screen is in; what the host does with the
    // value is up to HomeActivity.
    override fun onBackPressed(): Boolean = true

    // Mirror of the DATA_COMPLETED preference, refreshed in onViewCreated and onResume. Click
    // handlers read it at tap time to choose between the real destination and AddInfoActivity.
    var datacompleted: Boolean = false

    // Only forwards to the interface default. The screen reads the profile from Realm itself
    // rather than from this callback.
    override fun setUserProfile(profile: UserProfile?) {
        super.setUserProfile(profile)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    // Uses the application context rather than the fragment's, so the toast does not depend on an
    // attached activity when the result arrives.
    override fun successLogOut(result: Any?) {
        Toast.makeText(Application.getInstance(), result.toString(), Toast.LENGTH_SHORT).show()

    }

    override fun successTicketWaiting(value: ListTicketWaiting) {
        TODO("Not yet implemented")
    }

    override fun successTicketActive(value: ListTicketActive) {
        TODO("Not yet implemented")
    }

    override fun failedTicketWaiting(message: String) {
        TODO("Not yet implemented")
    }

    override fun failedTicketActive(message: String) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailLockey(value: DetailOrderLockey) {

    }

    override fun successGetDetailLockeyFromDeeplink(value: DetailOrderLockey) {
    }

    override fun failedGetDetail() {
    }

    override fun loadTnC(html: String) {
        TODO("not implemented")
    }

    override fun succesGetPromoListFirstTime(value: Promos, param: PromoParam) {
        TODO("Not yet implemented")
    }

    override fun failedGetPromoListFirstTime(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetListCartCariPromo() {
        TODO("Not yet implemented")
    }

    override fun successGetDetailCariPromo(value: DetailCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetDetailCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun bannerJsonResultFromDeeplink(bannerResult: ArrayList<BannerResponse>) {
        TODO("Not yet implemented")
    }

    override fun successGetListNewCariPromo(value: ListCariPromoProduct) {
        TODO("Not yet implemented")
    }

    override fun failedGetListNewCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailMobiPass(value: DetailOrderFourW) {
        TODO("Not yet implemented")
    }

    override fun succesCreateMemberUV(value: UVRegisterResponse) {
        TODO("Not yet implemented")
    }

    override fun failedCreateMemberUV(message: String) {
        TODO("Not yet implemented")
    }

    var realm: Realm? = null

    // Limits the detach/attach reload to once per fragment instance. Without it, every recreated
    // view would start another reload and never settle.
    private var viewReloaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //reload your fragment.
        if (!viewReloaded) {
            viewReloaded = true
            // Detach then attach destroys and recreates the view, so onCreateView and
            // onViewCreated run again. The second pass sees viewReloaded true and skips this
            // block. If the fragment has no manager, the safe calls make this a no-op, and the
            // rest of this pass still runs.
            fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
        }

        // The banner's click listener reads datacompleted only when tapped, so it sees the value
        // computed further down even though it is wired first.
        initDeleteAccount()

        // Must be set before either logout path reaches presenter.logoutUser; the field is
        // lateinit, so an earlier call would throw.
        presenter = SettingPresenter(this, ApiHelper.getInstance(context))
        // Completeness is judged from three profile fields: gender, the vehicle count and the
        // birth date.
        var realm = Realm.getDefaultInstance()
        val model = UserProfileRepository(realm).userProfile
        val vehicle = model.consumerVehicleList

        /**
         * Kalo belum isi profile
         */
        if (model.gender.equals("none", true)) {
            // Gender "none" in any letter case counts as an unfilled profile, so the flag is false
            // whatever the vehicles or birth date are.
            PreferenceManager.getDefaultSharedPreferences(context).savePref("DATA_COMPLETED", false)
        } else {

            /**
             * Tapi kalau ngga punya kendaraan
             */
            if (vehicle!!.size == 0 || model.birthDate == "") {
                PreferenceManager.getDefaultSharedPreferences(context).savePref("DATA_COMPLETED", false)
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).savePref("DATA_COMPLETED", true)
            }
        }

        // Reads back the value just saved. The false default applies only when the key is absent.
        this.datacompleted = PreferenceManager.getDefaultSharedPreferences(
            activity
        ).getBoolean("DATA_COMPLETED", false)

        realm = Realm.getDefaultInstance()
        val name = UserProfileRepository(realm).userProfile.fullName
        // Only the name is set here; onResume sets the name again and also sets the phone number
        // and avatar.
        tvName.text = name
        realm.close()
        setting.setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            // Every tracked event in this screen sends the same four fields, and the profile's
            // username is reported under the "email" key.
            AppsFlyerLib.getInstance()
                .trackEvent(
                    context, "profile_settings", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
        }

        // This row and loProfile below behave the same: edit the profile when data is complete,
        // otherwise collect the missing info first.
        editProfile.setOnClickListener {
            if (this.datacompleted) {
                startActivity(Intent(activity, EditProfileActivity::class.java))
            } else {
                startActivity(Intent(activity, AddInfoActivity::class.java))
            }
        }
        loProfile.setOnClickListener {
            if (this.datacompleted) {
                startActivity(Intent(activity, EditProfileActivity::class.java))
            } else {
                startActivity(Intent(activity, AddInfoActivity::class.java))
            }
        }

        // The garage opens only for a complete profile; otherwise the user is sent to
        // AddInfoActivity.
        viewGarage.setOnClickListener {

            if (this.datacompleted) {
                startActivity(Intent(activity, MyGarageActivity::class.java))

            } else {
                startActivity(Intent(activity, AddInfoActivity::class.java))
            }

        }
        // The favourites row always opens the coming-soon screen and is not tracked.
        viewFavorite.setOnClickListener {
            startActivity(Intent(activity, ComingSoonActivity::class.java))
        }
        viewInvite.setOnClickListener {
            val userProfile = UserProfileRepository(realm).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    context, "profile_undangteman", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            // Here the event is tracked before the launch; in the settings row the launch comes
            // first.
            startActivity(Intent(activity, ReferralActivity::class.java))
        }
        viewCallUs.setOnClickListener {
            val userProfile = UserProfileRepository(realm).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    context, "profile_hubungi", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            startActivity(Intent(activity, ContactUsActivity::class.java))
        }
        viewHelp.setOnClickListener {
            val userProfile = UserProfileRepository(realm).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    context, "profile_faq", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            startActivity(Intent(activity, FaqImproveActivity::class.java))
        }
        viewRating.setOnClickListener {
            val userProfile = UserProfileRepository(realm).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    context, "profile_rating", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            // A new ConfirmationDialog is created and shown on every tap, under the tag
            // "confirmation_rating".
            val dialog: ConfirmationDialog = ConfirmationDialog()
            dialog.show(requireActivity().supportFragmentManager, "confirmation_rating")
        }
        panduan_penggunaan.setOnClickListener {
            val userProfile = UserProfileRepository(realm).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    context, "profile_panduan", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            // Navigates through the changePage extension on the host activity rather than a direct
            // startActivity.
            activity?.changePage(GuideActivity::class.java)
        }


        // Sets the promo and voucher badges from the counts passed to newInstance.
        initPromoVoucher()

        viewPromo.setOnClickListener {
            // Promo and voucher both open NewHomeActivity; only the typePromoVoucher extra
            // differs, "PROMO" here and "VOUCHER" below.
            val intent = Intent(requireActivity(), NewHomeActivity::class.java).apply {
                putExtra("typePromoVoucher", "PROMO")
            }
            startActivity(intent)
        }
        viewVoucher.setOnClickListener {
            val intent = Intent(requireActivity(), NewHomeActivity::class.java).apply {
                putExtra("typePromoVoucher", "VOUCHER")
            }
            startActivity(intent)
        }

        view_syarat_ketentuan.setOnClickListener {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    requireActivity(), "settings_s&k", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            // Terms and privacy share TncPolicyActivity and are told apart by the "show" extra: 0
            // here, 1 for the privacy row.
            startActivity(Intent(requireActivity(), TncPolicyActivity::class.java).putExtra("show", 0))
        }

        viewKebijakanPrivasi.setOnClickListener {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    requireActivity(), "settings_kebijakan", hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )
            startActivity(Intent(requireActivity(), TncPolicyActivity::class.java).putExtra("show", 1))
        }
        //setting logout dialog

        btnExit.setOnClickListener {
            // The logout drawable must resolve, or the !! throws. Of the dialog's controls, only
            // btnRefresh performs the logout; btnBatal and icClose just dismiss.
            val mConfirmation = DialogDefaultConfirmation(
                this.requireContext(),
                ContextCompat.getDrawable(this.requireContext(), R.drawable.logout)!!,
                "Kamu yakin ingin keluar?", "Kami sedih tau kamu pergi, kamu harus masuk aplikasi CariParkir ya nanti!", "Tidak", "Ya"
            )

            // Order inside: analytics event, MoEngage logout, login flag cleared, logout_completed
            // event, async Realm delete, token read, presenter call, then dismiss.
            mConfirmation.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
                val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
                AppsFlyerLib.getInstance()
                    .trackEvent(
                        mConfirmation.context, "settings_keluar", hashMapOf<String, Any>(
                            "user_id" to userProfile.id,
                            "phone_number" to userProfile.phone,
                            "email" to userProfile.username,
                            "name_customer" to userProfile.fullName
                        )
                    )


                // Ends the MoEngage user session before the logout_completed event is sent below.
                MoECoreHelper.logoutUser(mConfirmation.context)
                // This flag is written at once, whatever the outcome of the Realm transaction. The
                // full preference clear happens only in its success callback.
                PreferenceManager.getDefaultSharedPreferences(mConfirmation.context)
                    .savePref("PREF_HAS_LOGIN_JUNE", false)
                val properties = Properties()
                MoEHelper.getInstance(mConfirmation.context).trackEvent("logout_completed", properties)
                // Deletes every TransactionRequest and UserProfile row on a background thread.
                // Realm runs the success and error callbacks on the calling looper thread. On
                // success all default preferences are cleared and LoginActivity opens; on error
                // nothing runs, so the user stays here with the login flag already false.
                Realm.getDefaultInstance().executeTransactionAsync(
                    { transactionRealm ->
                        transactionRealm.delete(TransactionRequest::class.java)
                        transactionRealm.delete(UserProfile::class.java)
                    },
                    {
                        PreferenceManager.getDefaultSharedPreferences(mConfirmation.context)
                            .edit().clear().apply()
                        requireActivity().changePage(LoginActivity::class.java, true)
                    },
                    {
                        // transaction is automatically canceled and we can react to the error here
                    }
                )

                // These preferences are read right after the async transaction is queued; they are
                // cleared only in its success callback, so this returns the stored token.
                val refreshToken = PreferenceManager.getDefaultSharedPreferences(
                    Application.getInstance()
                ).getString("REFRESHTOKEN", "").toString()
                val accessTokenNow = PreferenceManager.getDefaultSharedPreferences(
                    Application.getInstance()
                ).getString("TOKEN", "")
                // requestLogout is one field reused by both logout paths, and each run overwrites
                // its username and refresh token.
                requestLogout.run {
                    username = userProfile.username
                    // this.refreshToken is the request's property; the bare name on the right is
                    // the local value read above.
                    this.refreshToken = refreshToken
                }
                // Runs alongside the local Realm deletion; neither waits for the other.
                presenter.logoutUser(requestLogout)

                // The dialog closes as soon as the work is queued, before any transaction
                // callback.
                mConfirmation.dismiss();
            }
            mConfirmation.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
                mConfirmation.dismiss();
            }
            mConfirmation.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                mConfirmation.dismiss();
            }

            mConfirmation.show();
        }
    }

    private lateinit var presenter: SettingPresenter

    private var requestLogout = LogoutRequest()
    private fun initDeleteAccount() {
        // The banner shows when the SDK is in delete mode or reports a non-zero remaining count.
        val isDeleteAccount = LibextSDK.getInstance().isDeleteAccountMode()
        val isRemainingDay = arguments?.getInt("deleteDaysCount")
        if (isDeleteAccount || LibextSDK.getInstance().isDeleteAccountModeRemaining() != 0) {
            lyDeleteAccountNotif.visibility = View.VISIBLE
            // A single line in the selected state lets a marquee ellipsize scroll; a TextView that
            // is not selected does not animate its marquee.
            textRunning.setSingleLine()
            textRunning.setSelected(true)
            lyDeleteAccountNotif.setOnClickListener {
                // A complete profile goes to EditProfileActivity with deleteStatus "recoverAcc",
                // otherwise to AddInfoActivity.
                if (this.datacompleted) {
                    val intent = Intent(activity, EditProfileActivity::class.java)
                    intent.putExtra("deleteStatus", "recoverAcc")
                    startActivity(intent)
                } else {
                    startActivity(Intent(activity, AddInfoActivity::class.java))
                }
            }
            // An argument of 0 means the count is taken from the SDK instead. Example: argument 0
            // with SDK remaining 5 shows 5 days; argument 3 shows 3 days.
            if (isRemainingDay != null && isRemainingDay == 0) {
                textRunning.text =
                    "Akun kamu akan dihapus dalam waktu ${LibextSDK.getInstance()
                        .isDeleteAccountModeRemaining()} hari. Klik disini untuk detail nya"
            } else {
                textRunning.text =
                    "Akun kamu akan dihapus dalam waktu ${isRemainingDay} hari. Klik disini untuk detail nya"
            }
        } else {
            lyDeleteAccountNotif.visibility = View.GONE
        }

    }

    private fun initPromoVoucher() {

        // Bundle.getInt returns 0 for a missing key, so these are null only when the fragment has
        // no arguments. In that case the badges keep their layout defaults.
        val promoCount: Int? = arguments?.getInt("promoCount")
        val voucherCount: Int? = arguments?.getInt("voucherCount")

        if (promoCount != null) {

            // Example: promoCount 7 shows the badge as "7+". A count of 0 or below hides it with
            // INVISIBLE, which keeps its layout space.
            if (promoCount > 0) {
                cvNewPromoProfile.visibility = View.VISIBLE
                tVtotalNewPromoProfile.text = "$promoCount+"
            } else {
                cvNewPromoProfile.visibility = View.INVISIBLE

            }
        }

        if (voucherCount != null) {

            // Same rule for vouchers: 0 or below hides the badge, otherwise the count is shown
            // followed by "+".
            if (voucherCount > 0) {
                cvNewPromoVoucher.visibility = View.VISIBLE
                tVtotalNewVoucherProfile.text = "$voucherCount+"
            } else {
                cvNewPromoVoucher.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the synthetic view references used in
        // onViewCreated resolve against this view.
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    // Repeats the completeness check each time the fragment resumes, so changes made in the
    // launched activities reach datacompleted before the next tap.
    override fun onResume() {
        super.onResume()
        val realm = Realm.getDefaultInstance()
        val model = UserProfileRepository(realm).userProfile
        val vehicle = model.consumerVehicleList
        /**
         * Kalo belum isi profile
         */
        if (model.gender.equals("none", true)) {
            PreferenceManager.getDefaultSharedPreferences(context).savePref("DATA_COMPLETED", false)
        } else {

            /**
             * Tapi kalau ngga punya kendaraan
             */
            if (vehicle!!.size == 0 || model.birthDate == "") {
                PreferenceManager.getDefaultSharedPreferences(context).savePref("DATA_COMPLETED", false)
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).savePref("DATA_COMPLETED", true)
            }
        }
        this.datacompleted = PreferenceManager.getDefaultSharedPreferences(
            activity
        ).getBoolean("DATA_COMPLETED", false)
        val name = UserProfileRepository(realm).userProfile.fullName
        val phoneNumber = UserProfileRepository(realm).userProfile.phone
        // An empty name leaves name, phone and avatar as they were.
        if (name != "") {
            tvName.text = name
            tvPhoneNumber.text = phoneNumber

            val genderUser = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                "GENDER", ""
            )

            // The avatar follows the GENDER preference, not the profile's gender. Only an exact
            // "Female" gives the woman icon; any other value, or none, gives the man icon.
            if (genderUser == "Female") {
                image.setImageResource(R.drawable.ic_woman_new)
            } else {
                image.setImageResource(R.drawable.ic_man_new)
            }

        }
    }

    companion object {
        /**
         * The three counts become arguments; a deleteDaysCount of 0 makes the banner use the SDK's
         * remaining count.
         */
        fun newInstance(promoCount: Int, voucherCount: Int, deleteDaysCount:Int): UserProfileFragment {
            val myFragment = UserProfileFragment()

            val args = Bundle()
            args.putInt("promoCount", promoCount)
            args.putInt("voucherCount", voucherCount)
            args.putInt("deleteDaysCount", deleteDaysCount)
            myFragment.arguments = args

            return myFragment
        }
    }

    override fun sendConfirmation(text: String) {

        // Acts only on the exact text "Ok"; any other text is ignored.
        if (text == "Ok") {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            AppsFlyerLib.getInstance()
                .trackEvent(
                    requireContext(),
                    "settings_keluar",
                    hashMapOf<String, Any>(
                        "user_id" to userProfile.id,
                        "phone_number" to userProfile.phone,
                        "email" to userProfile.username,
                        "name_customer" to userProfile.fullName
                    )
                )


            MoECoreHelper.logoutUser(this.requireContext())
            PreferenceManager.getDefaultSharedPreferences(this.requireContext())
                .savePref("PREF_HAS_LOGIN_JUNE", false)
            val properties = Properties()
            MoEHelper.getInstance(this.requireContext()).trackEvent("logout_completed", properties)
            // The same sequence as the dialog's confirm button. Here the preferences are cleared
            // and the login screen opens from the success callback.
            Realm.getDefaultInstance().executeTransactionAsync(
                { transactionRealm ->
                    transactionRealm.delete(TransactionRequest::class.java)
                    transactionRealm.delete(UserProfile::class.java)
                },
                {
                    // The success callback calls requireContext and requireActivity, so the
                    // fragment must still be attached when the transaction finishes.
                    PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .edit().clear().apply()
                    requireActivity().changePage(LoginActivity::class.java, true)
                },
                {
                    // transaction is automatically canceled and we can react to the error here
                }
            )

            // Read after the transaction is queued and before its success callback clears them.
            val refreshToken = PreferenceManager.getDefaultSharedPreferences(
                Application.getInstance()
            ).getString("REFRESHTOKEN", "").toString()
            val accessTokenNow = PreferenceManager.getDefaultSharedPreferences(
                Application.getInstance()
            ).getString("TOKEN", "")
            requestLogout.run {
                username = userProfile.username
                this.refreshToken = refreshToken
            }
            // Uses the same shared requestLogout and presenter as the dialog path, so
            // onViewCreated must have run first.
            presenter.logoutUser(requestLogout)
        }
    }

    override fun logOut() {

    }

}
