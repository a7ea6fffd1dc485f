package id.quadador.cariparkir.consumer.modules.home.newhome

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.appsflyer.AppsFlyerLib
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.lockey.request.LockeyRequestActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.activity.payment.membership2w.PaymentMembership2WActivity
import com.ixvevio.libext.activity.payment.membership4w.PaymentMembership4WActivity
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.response.lockey.HistoryLockey
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.order.OrderFourW
import com.ixvevio.libext.model.response.order.OrderTwoW
import com.ixvevio.libext.model.response.service.Service
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.domain.model.adapter.caripromo.AdapterTicketCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoTicketPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.HomePresenter
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogConnectionLost
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

/**
 * Screen host for ticket, lockey, membership-order and voucher lists; it implements every adapter
 * listener and presenter callback those lists report to, so all click handling lands here.
 */
class TransactionFragment : Fragment(),
        HomeContract.viewTicket,
        TicketAdapter.TicketShowListener,
        TransactionContract.View,
        LockeyOngoingAdapter.LockeyOngoingAdapterListener,
        LockeyCompleteAdapter.LockeyCompleteAdapterListener,
        OrderTwoWAdapterListener,
        OrderHistory4WAdapterListener,
        TicketAdapterMotor.TicketShowListener,
        TicketAdapterMobil.TicketShowListener,
        CariPromoServiceListener, CariPromoTicketContract.Callback, RedeemVoucherListener, NavToDetailEticketActive {

    /**
     * Stays null unless assigned elsewhere; onClickService passes latlon.toString(), which sends
     * the text "null" to getTicketActive in that case.
     */
    private var latlon: String? = null
    private val presenterLockey: TransactionContract.Presenter = TransactionPresenter(this)

    private var viewPager: ViewPager? = null
    private var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    private var myTicketWaitingCariPromo: ArrayList<TicketWaiting> = ArrayList()
    private lateinit var presenterCariPromoTicket: CariPromoTicketPresenter
    private var isExpired: Boolean = false
    private var isUsed: Boolean = false
    private var isActive: Boolean = false
    private var isWaiting: Boolean = false
    private var isOtherVoucher: Boolean = false
    private var isFull: Boolean = false
    private var adapterTicketCariPromo: AdapterTicketCariPromo? = null

    override fun onClickLockeyOngoingAdapter(item: HistoryLockey) {
        // An item whose statusDesc is "Buka Lockey" or whose status is "PAID" opens the lockey
        // request screen; any other status goes to payment for the same id.
        if (item.statusDesc == "Buka Lockey" || item.status == "PAID") {
            val intent = LockeyRequestActivity.newIntent(
                requireContext(),
                item.id,
                item.start,
                item.end,
                item.checkInTime,
                item.lockeyName,
                item.price,
                item.paymentMethod,
                item.lat,
                item.lon,
                item.open
            )
            startActivity(intent)
        } else {
            startActivity(PaymentLockeyActivity.newIntent(requireContext(), item.id))
        }
    }

    override fun onClickPosition(item: HistoryLockey) {
        if (!item.lat.isNullOrEmpty() && !item.lon.isNullOrEmpty()) {
            presenterLockey.setLocationLatLng(LatLng(item.lat!!.toDouble(), item.lon!!.toDouble()))
        }
        showLockeyFloorPlan(item)
    }

    private fun showLockeyFloorPlan(item: HistoryLockey) {
        val builder = AlertDialog.Builder(getContext(), R.style.ThemeDialogFullScreenNoBorder)
        val view =  LayoutInflater.from(getContext()).inflate(R.layout.dialog_zoom_image, null)
        val imageIcon = view.findViewById<ImageView>(R.id.close)
        // viewPager and its adapter are reassigned on every dialog, so they only ever refer to the
        // most recently opened floor plan.
        viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager
        myCustomPagerAdapter = MyCustomPagerAdapter(context, item.imgLockeys)
        viewPager?.adapter = myCustomPagerAdapter

        builder.setView(view)
        val dialog = builder.create()
        dialog.show()
        // The layout size is set after show(), because the dialog window only has its final layout
        // once it is shown; window is non-null at that point.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageIcon.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Never assigned in the shown code; showMap() reaches it inside a try, so an uninitialized
     * access is caught and printed rather than crashing.
     */
    private lateinit var presenter: HomePresenter

    fun showMap() {
        val mapFragmentBottomView =
            childFragmentManager.findFragmentById(R.id.mapFragmentBottomView) as SupportMapFragment?
        mapFragmentBottomView?.getMapAsync { map ->
            try {
                // initActtionBtnMap runs only if actionRoute returns without throwing; any
                // exception from either is printed and swallowed.
                presenter.actionRoute(map, requireContext())
                initActtionBtnMap()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Toggles the bottom sheet between full screen height and zero peek height. For example, on a
     * 1920 px tall display the first call sets peekHeight to 1920 and the next call sets it to 0.
     */
    private fun initActtionBtnMap() {
        val bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.bottom_sheet_bottom))
        val displayMetrics = DisplayMetrics()
        // If the activity is detached, displayMetrics keeps heightPixels at 0, so the "full" peek
        // height becomes 0 as well.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        if (!isFull) {
            bottomSheetBehavior.peekHeight = displayMetrics.heightPixels
        } else {
            bottomSheetBehavior.peekHeight = 0
        }

        isFull = !isFull
    }
    override fun onCkickOrderTwoW(orderTwoW: OrderTwoW) {
        // Only the order id is copied into the payment request; the other result fields keep their
        // default values. This assumes results is non-null on a freshly constructed object.
        val membershipsPay2W = MembershipsPay2W()
        membershipsPay2W.results.id = orderTwoW.id
        val intent = PaymentMembership2WActivity.newIntent(requireContext(), membershipsPay2W)
        startActivity(intent)
    }

    override fun onCkickOrderFourW(orderFourW: OrderFourW) {
        val membershipsPay4W = MembershipsPay4W()
        membershipsPay4W.results.id = orderFourW.id
        val intent = PaymentMembership4WActivity.newIntent(requireContext(), membershipsPay4W)
        startActivity(intent)
    }

    fun noConnection() {
        val bottomSheet = BottomSheetDialogConnectionLost(requireActivity())
        // Not cancelable, so the user cannot dismiss the dialog by tapping outside it or pressing
        // back.
        bottomSheet.isCancelable = false
        bottomSheet.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    override fun onClickService(service: Service) {
        // The list is cleared before the new request so the adapter built below starts out empty
        // until the presenter callback delivers results.
        myTicketWaitingCariPromo.clear()
        // Matches the displayed service names exactly, including the spelling "Voucher Lainya";
        // any unmatched name, including a renamed tab, falls to the expired branch.
        when (service.name) {
            "Sudah Digunakan" -> {
                isWaiting = false
                isActive = false
                isUsed = true
                isExpired = false
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketUsed("")
            }
            "Voucher Aktif" -> {
                isWaiting = false
                isActive = true
                isUsed = false
                isExpired = false
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketActive("", latlon.toString())
            }
            "Menunggu Pembayaran" -> {
                isWaiting = true
                isActive = false
                isUsed = false
                isExpired = false
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketWaiting("")
            }
            "Voucher Lainya" -> {

                // The Realm instance opened here is never closed in this method.
                val realm = Realm.getDefaultInstance()
                val userProfile = UserProfileRepository(realm).userProfile
                val eventValue = HashMap<String, Any?>()
                eventValue.put("user_id", userProfile.id)
                eventValue.put("phone_number", userProfile.phone)
                eventValue.put("email", userProfile.username)
                eventValue.put("fullname", userProfile.fullName)
                AppsFlyerLib.getInstance()
                    .trackEvent(requireContext(), "click_voucher_lainnya", eventValue)

                val properties = Properties()
                properties.addAttribute("id", userProfile.id)
                properties.addAttribute("fullname", userProfile.fullName)
                properties.addAttribute("phone", userProfile.phone)
                properties.addAttribute("username", userProfile.username)
                properties.addAttribute("email", userProfile.username)
                properties.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(requireContext())
                    .trackEvent("click_voucher_lainnya", properties)

                isWaiting = false
                isActive = false
                isUsed = false
                isExpired = false
                // This branch opens another screen instead of fetching tickets, yet the list setup
                // below still runs and shows an empty list.
                isOtherVoucher = true
                val getvoucher = Intent(context, UltraVoucherActivity::class.java)
                // The flag is set before startActivity so UltraVoucherActivity can see that it was
                // opened from the e-ticket screen.
                LibextSDK.getInstance().setOpenFromEticket(true)
                startActivity(getvoucher)
            }

            else -> {
                isWaiting = false
                isActive = false
                isUsed = false
                isExpired = true
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketExpired("")
            }
        }
        requireView().findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.notExist).visibility =
            View.GONE

        // A new layout manager and adapter are built on every tab change, each bound to the list
        // instance cleared above.
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = layoutManager
        adapterTicketCariPromo = AdapterTicketCariPromo(requireActivity(), myTicketWaitingCariPromo, this, this)
        requireView().findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo

    }

    override fun successTicketWaiting(value: ListTicketWaiting) {
        // This replaces the list reference rather than refilling it, so the adapter built in
        // onClickService keeps the old, cleared list. The cast fails if results is not an
        // ArrayList.
        myTicketWaitingCariPromo = value.results as ArrayList<TicketWaiting>

        val listname: ArrayList<String?> = ArrayList()
        for (i in myTicketWaitingCariPromo.indices) {
            listname.add(myTicketWaitingCariPromo[i].prductName)
        }
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).userProfile
        val eventValue = HashMap<String, Any?>()
        eventValue.put("user_id", userProfile.id)
        eventValue.put("phone_number", userProfile.phone)
        eventValue.put("email", userProfile.username)
        eventValue.put("fullname", userProfile.fullName)
        // Product names are sent as a single string in the form "[a, b]"; an empty result sends
        // "[]".
        eventValue.put("ticket_name", listname.toString())
        AppsFlyerLib.getInstance()
            .trackEvent(requireContext(), "Eticket_MenungguPembayaran", eventValue)

        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", listname.toString())
        properties.addAttribute("platform_type", "Android")


        MoEHelper.getInstance(requireContext())
            .trackEvent("Eticket_MenungguPembayaran", properties)
        // The analytics events above are sent even when the list is empty.
        if (myTicketWaitingCariPromo.isNotEmpty()){
            showLoading()

            // Each view update is guarded by isSafe(); the delayed block below is not, so
            // requireView() throws if the view is gone after 3000 ms.
            if (isSafe()) {
                requireView().findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.notExist).visibility =
                        View.GONE
                val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = layoutManager


                adapterTicketCariPromo = AdapterTicketCariPromo(requireContext(), myTicketWaitingCariPromo, this, this)
                // The adapter is attached after a 3000 ms delay, and loading is hidden at the same
                // moment. Handler() binds to the calling thread's Looper, so this callback must
                // run on a thread that has one.
                Handler().postDelayed({

                    hideLoading()
                        requireView().findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo

                }, 3000)

            }
        } else  {
            if (isSafe()){
                requireView().findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                        View.GONE
                requireView().findViewById<LinearLayout>(R.id.notExist).visibility =
                        View.VISIBLE
            }
        }

    }
}
