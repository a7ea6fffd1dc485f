package id.quadador.cariparkir.consumer.modules.home.newhome

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.domain.model.adapter.caripromo.AdapterTicketCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm

/**
 * Shows the e-ticket lists (active, used, expired) in one RecyclerView, R.id.viewRecycle, and
 * swaps to R.id.notExist when a list is empty or its request fails. Each callback also sends the
 * same user fields to AppsFlyer and MoEngage.
 */
class TransactionFragment : Fragment(),HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,
    TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener,
    TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener,CariPromoServiceListener,
    CariPromoTicketContract.Callback,RedeemVoucherListener,NavToDetailEticketActive {

    private var adapterTicketCariPromo: AdapterTicketCariPromo?= null

    /**
     * Attaches the current adapter at once and hides loading. There is no delay here, unlike the
     * success callbacks.
     */
    private fun refreshWaitingAdapter() {
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo
        dismissLoading()
    }

    private var myTicketActiveCariPromo :  ArrayList<TicketUsed>? = null

    private var myTicketUsedCariPromo : ArrayList<TicketActive>? = null

    private var myTicketExpiredCariPromo : ArrayList<TicketExpired>? = null

    override fun successTicketActive(value: ListTicketActive) {
        TODO("Not yet implemented")
    }

    /**
     * This overload takes a ListTicketUsed and stores its results as TicketUsed in
     * myTicketActiveCariPromo. The event name sent is the active-voucher page event. The
     * ListTicketActive overload above is the one the success path for used tickets does not go
     * through.
     */
    override fun successTicketActive(value: ListTicketUsed) {
        // The cast requires results to be an ArrayList at runtime. Any other List implementation
        // throws ClassCastException here, before any tracking is sent.
        myTicketActiveCariPromo = value.results as ArrayList<TicketUsed>
        val listTicketActive = arrayListOf<String>()
        for (i in 0 until myTicketActiveCariPromo!!.size) {
            listTicketActive.add(myTicketActiveCariPromo!![i].productName)
        }
        // A Realm instance is opened on each call only to read the user profile. The fields read
        // from it are id, phone, username and fullName.
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap1 = hashMapOf<String, Any?>()
        eventMap1["user_id"] = userProfile.id
        eventMap1["phone_number"] = userProfile.phone
        eventMap1["email"] = userProfile.username
        eventMap1["fullname"] = userProfile.fullName
        // ticket_name holds the list's toString form. For example, product names A and B give "[A,
        // B]", and an empty list gives "[]".
        eventMap1["ticket_name"] = "$listTicketActive"
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Page_VoucherAktif", eventMap1);
        val properties1 = Properties()
        properties1.addAttribute("id", userProfile.id)
        properties1.addAttribute("fullname", userProfile.fullName)
        properties1.addAttribute("phone", userProfile.phone)
        properties1.addAttribute("username", userProfile.username)
        // The "email" attribute carries username, the same value as the "username" attribute and
        // as "email" in the AppsFlyer map.
        properties1.addAttribute("email", userProfile.username)
        properties1.addAttribute("ticket_name", "$listTicketActive")
        // platform_type is fixed to "Android" and is sent only to MoEngage, not in the AppsFlyer
        // map.
        properties1.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Page_VoucherAktif", properties1);
        // An empty list skips the loading state and shows the notExist layout. Tracking has
        // already been sent with ticket_name "[]".
        if (!myTicketActiveCariPromo!!.isEmpty()) {
            showLoading()
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                // A fresh vertical LinearLayoutManager is set on every successful non-empty load,
                // replacing any earlier one.
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                adapterTicketCariPromo = AdapterTicketCariPromo(
                    requireContext(),
                    myTicketActiveCariPromo!!, this, this
                )
                // The adapter is attached only after 3000 ms, so the loading indicator shown above
                // stays up for those three seconds. If another list callback arrives within that
                // window, adapterTicketCariPromo is replaced first, and the delayed runnable
                // attaches whichever adapter is current when it fires.
                Handler().postDelayed({
                    // The view is looked up again when the runnable runs rather than captured
                    // earlier, so this picks up the view the fragment has at that moment.
                    val viewRecycle = view!!.findViewById<RecyclerView>(R.id.viewRecycle)
                    if (viewRecycle != null) {
                        viewRecycle.adapter = adapterTicketCariPromo
                    }
                    dismissLoading()
                }, 3000)
            }
        } else {
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
            }
        }

    }

    /**
     * This callback takes a ListTicketActive and stores its results as TicketActive in
     * myTicketUsedCariPromo. The event name sent is the "SudahDigunakan" one.
     */
    override fun successTicketUsed(value: ListTicketActive) {
        myTicketUsedCariPromo = value.results as ArrayList<TicketActive>
        val listTicketUsed = arrayListOf<String>()
        for (i in 0 until myTicketUsedCariPromo!!.size) {
            listTicketUsed.add(myTicketUsedCariPromo!![i].productName)
        }
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap2 = hashMapOf<String, Any?>()
        eventMap2["user_id"] = userProfile.id
        eventMap2["phone_number"] = userProfile.phone
        eventMap2["email"] = userProfile.username
        eventMap2["fullname"] = userProfile.fullName
        eventMap2["ticket_name"] = "$listTicketUsed"
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_SudahDigunakan", eventMap2);
        val properties2 = Properties()
        properties2.addAttribute("id", userProfile.id)
        properties2.addAttribute("fullname", userProfile.fullName)
        properties2.addAttribute("phone", userProfile.phone)
        properties2.addAttribute("username", userProfile.username)
        properties2.addAttribute("email", userProfile.username)
        properties2.addAttribute("ticket_name", "$listTicketUsed")
        properties2.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_SudahDigunakan", properties2);
        if (!myTicketUsedCariPromo!!.isEmpty()) {
            showLoading()
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                adapterTicketCariPromo = AdapterTicketCariPromo(
                    requireContext(),
                    myTicketUsedCariPromo!!, this, this
                )
                // Same 3000 ms delayed attach as in successTicketActive, but without the null
                // check on the RecyclerView.
                Handler().postDelayed({
                    view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo
                    dismissLoading()
                }, 3000)
            }
        } else {
            // Unlike the active-ticket branch, this branch is not guarded by isSafe(). It still
            // goes through view!!, so it needs the fragment's view to exist.
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }

    }

    override fun successTicketExpired(value: ListTicketExpired) {
        myTicketExpiredCariPromo = value.results as ArrayList<TicketExpired>
        val listTicketExpired = arrayListOf<String>()
        for (i in 0 until myTicketExpiredCariPromo!!.size) {
            // Expired tickets expose the product name through the field prductName, spelled that
            // way on TicketExpired.
            listTicketExpired.add(myTicketExpiredCariPromo!![i].prductName)
        }
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap3 = hashMapOf<String, Any?>()
        eventMap3["user_id"] = userProfile.id
        eventMap3["phone_number"] = userProfile.phone
        eventMap3["email"] = userProfile.username
        eventMap3["fullname"] = userProfile.fullName
        eventMap3["ticket_name"] = "$listTicketExpired"
        // The AppsFlyer and MoEngage events share the name "Eticket_Expired", so both dashboards
        // line up on the same key.
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Expired", eventMap3)
        val properties3 = Properties()
        properties3.addAttribute("id", userProfile.id)
        properties3.addAttribute("fullname", userProfile.fullName)
        properties3.addAttribute("phone", userProfile.phone)
        properties3.addAttribute("username", userProfile.username)
        properties3.addAttribute("email", userProfile.username)
        properties3.addAttribute("ticket_name", "$listTicketExpired")
        properties3.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Expired", properties3);

        if (!myTicketExpiredCariPromo!!.isEmpty()) {
            showLoading()
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                adapterTicketCariPromo = AdapterTicketCariPromo(
                    requireContext(),
                    myTicketExpiredCariPromo!!, this, this
                )
                // Same 3000 ms delayed attach as the other success callbacks. The adapter shown is
                // whatever adapterTicketCariPromo holds when the delay ends.
                Handler().postDelayed({
                    view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo
                    dismissLoading()
                }, 3000)
            }
        } else {
            // This branch is not guarded by isSafe() and relies on view!! being present, as in
            // successTicketUsed.
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }

    }

    /**
     * A failure while loading tickets that are waiting for payment is tracked under
     * "Eticket_MenungguPembayaran" with an empty ticket_name. Then the notExist layout is shown.
     */
    override fun failedTicketWaiting(message: String) {
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap4 = hashMapOf<String, Any?>()
        eventMap4["user_id"] = userProfile.id
        eventMap4["phone_number"] = userProfile.phone
        eventMap4["email"] = userProfile.username
        eventMap4["fullname"] = userProfile.fullName
        eventMap4["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_MenungguPembayaran", eventMap4);
        val properties4 = Properties()
        properties4.addAttribute("id", userProfile.id)
        properties4.addAttribute("fullname", userProfile.fullName)
        properties4.addAttribute("phone", userProfile.phone)
        properties4.addAttribute("username", userProfile.username)
        properties4.addAttribute("email", userProfile.username)
        properties4.addAttribute("ticket_name", "")
        properties4.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_MenungguPembayaran", properties4);
        // The layout is switched only when isSafe() allows it. Tracking above runs either way and
        // needs requireContext(), which throws when the fragment is not attached.
        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    /**
     * On failure the same event name as a successful active load is sent, with ticket_name ""
     * instead of a bracketed list. Consumers of the event can tell failures apart only by that
     * empty value.
     */
    override fun failedTicketActive(message: String) {
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap5 = hashMapOf<String, Any?>()
        eventMap5["user_id"] = userProfile.id
        eventMap5["phone_number"] = userProfile.phone
        eventMap5["email"] = userProfile.username
        eventMap5["fullname"] = userProfile.fullName
        eventMap5["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Page_VoucherAktif", eventMap5);
        val properties5 = Properties()
        properties5.addAttribute("id", userProfile.id)
        properties5.addAttribute("fullname", userProfile.fullName)
        properties5.addAttribute("phone", userProfile.phone)
        properties5.addAttribute("username", userProfile.username)
        properties5.addAttribute("email", userProfile.username)
        properties5.addAttribute("ticket_name", "")
        properties5.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Page_VoucherAktif", properties5);
        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    /**
     * A failed used-ticket load reuses the "Eticket_SudahDigunakan" event with an empty
     * ticket_name.
     */
    override fun failedTicketUsed(message: String) {
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap6 = hashMapOf<String, Any?>()
        eventMap6["user_id"] = userProfile.id
        eventMap6["phone_number"] = userProfile.phone
        eventMap6["email"] = userProfile.username
        eventMap6["fullname"] = userProfile.fullName
        eventMap6["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_SudahDigunakan", eventMap6);
        val properties6 = Properties()
        properties6.addAttribute("id", userProfile.id)
        properties6.addAttribute("fullname", userProfile.fullName)
        properties6.addAttribute("phone", userProfile.phone)
        properties6.addAttribute("username", userProfile.username)
        properties6.addAttribute("email", userProfile.username)
        properties6.addAttribute("ticket_name", "")
        properties6.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_SudahDigunakan", properties6);
        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

}
