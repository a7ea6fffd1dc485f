package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.response.lockey.HistoryLockeys
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import com.ixvevio.libext.utils.dialog.DialogTroubleServer
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.PromoParam
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.HistoryTicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import id.quadador.cariparkir.consumer.utils.Const

class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,TransactionContract.View,LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,OrderTwoWAdapterListener,OrderHistory4WAdapterListener,
    TicketAdapterMotor.TicketShowListener,TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener,CariPromoTicketContract.Callback, RedeemVoucherListener, NavToDetailEticketActive {

    private var adapterTicket: TicketAdapterMotor? = null
    private lateinit var adapterTicketCar: TicketAdapterMobil
    private lateinit var adapterOngoing: LockeyOngoingAdapter
    private lateinit var adapterComplete: LockeyCompleteAdapter
    private lateinit var adapterHistory: HistoryTicketAdapter
    private lateinit var myBookingTicket:ArrayList<Ticket>


    private fun initActionFromHistory(value:ArrayList<Ticket>?){
        // The two flags are one-shot. Each is cleared before the list is checked, so a later call
        // does not act on it again. The lockey flag wins, and the moto-pass flag is only read and
        // cleared when the lockey flag is false.
        if (LibextSDK.getInstance()!!.lockeyEticketHistory){
            LibextSDK.getInstance()!!.lockeyEticketHistory = false
            // The finish button is only set up when the returned list is null or empty. A
            // non-empty list just consumes the flag.
            if (value.isNullOrEmpty()){
                initButtonSelesai()
            }
        }else if(LibextSDK.getInstance()!!.motoPassEticketHistory){
            LibextSDK.getInstance()!!.motoPassEticketHistory = false
            if (value.isNullOrEmpty()){
                initButtonSelesai()
            }
        }
    }
    private var imgFilterTicket:MaterialButton? = null

    override fun showHistory(historyTransaction: List<Ticket>) {
        // The map allows null values because any profile field may be null. The tracking event is
        // only sent when a profile exists.
        val referralCode = HashMap<String, Any?>()
        if (LibextSDK.getInstance()!!.userProfile != null) {
            referralCode["user_id"] = LibextSDK.getInstance()!!.userProfile!!.id
            referralCode["phone_number"] = LibextSDK.getInstance()!!.userProfile!!.phone
            referralCode["email"] = LibextSDK.getInstance()!!.userProfile!!.username
            referralCode["name_customer"] = LibextSDK.getInstance()!!.userProfile!!.fullName
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motorselesai", referralCode)
        }
        // A new adapter is built from this list every time. The current query is applied after it
        // is attached, so the filter works on the fresh adapter.
        adapterHistory = HistoryTicketAdapter(historyTransaction)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterHistory
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        filterCurrentList(Const.currentQuery)
        checkIsEmpty(historyTransaction)
        // Loading is dismissed only after the list and the empty state have been updated.
        dismissLoading()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        val context = context
        // The context can be null once the fragment is detached. In that case no preference is
        // removed and only the filter icon is reset.
        var preferenceHelper = if (context == null) null else PreferenceHelper.defaultPrefs(context)
        // Each key is removed in its own edit and committed synchronously, so every filter and
        // product choice is cleared before onDestroy returns.
        preferenceHelper?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()
        // The filter button goes back to its default icon so it no longer shows a filter as
        // active.
        imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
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

    override fun showLoading() {
       (activity as BaseActivity).showLoading()
    }

    override fun dismissLoading() {
        (activity as BaseActivity).dismissLoading()
    }

    /**
     * isDOne chooses the adapter: true shows completed orders, false shows ongoing ones. Both
     * adapters are lateinit and must be assigned before this is called, or the access throws.
     */
    override fun successGetListOrderLockey(value: HistoryLockeys,isDOne:Boolean) {
        // The empty state is decided from the order list before either adapter is filled.
        checkIsEmpty(value.results.order)
        if (isDOne){
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterComplete
            adapterComplete.initData(value.results.order)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        }else{
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterOngoing
            adapterOngoing.initData(value.results.order)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        }

    }

    override fun showRequestTimeout() {
        // The dialog gets the activity's current intent. It cannot be dismissed by the user.
        val builder =
            DialogTimeoutRequest(
                requireActivity(),
                requireActivity().intent
            )
        builder.isCancelable = false
        // Both server dialogs use the same fragment tag.
        builder.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    override fun showProblemServer() {
       val builder = DialogTroubleServer(requireActivity(), requireActivity().intent)
        builder.isCancelable = false
        builder.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    /**
     * myBookingTicket must be assigned before this runs, because it is lateinit and read first by
     * checkIsEmpty.
     */
    private fun setupAdapter() {
        checkIsEmpty(myBookingTicket)
        // requireContext() is only reached while an activity is attached. The current query is
        // still applied when it is not.
        if (activity != null) {
            // The motorcycle adapter is nullable, unlike the car adapter, which is lateinit and
            // only set here in setupAdapterCar.
            adapterTicket = TicketAdapterMotor(requireContext(),myBookingTicket,this)
            if (view!!.findViewById<RecyclerView>(R.id.viewRecycle) != null) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicket
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(context)
                adapterTicket?.notifyDataSetChanged()
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
            }
        }
        filterCurrentList(Const.currentQuery)
    }

    private fun setupAdapterCar() {
        checkIsEmpty(myBookingTicket)
        if (activity != null) {
            adapterTicketCar = TicketAdapterMobil(requireContext(),myBookingTicket,this)
            if (view!!.findViewById<RecyclerView>(R.id.viewRecycle) != null) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCar
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(context)
                adapterTicket?.notifyDataSetChanged()
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
            }
        }
        filterCurrentList(Const.currentQuery)
    }


    /**
     * An empty list shows the notExist layout and hides the recycler. A non-empty list does the
     * reverse. When notExist is not in the current layout, neither view changes.
     */
    private fun checkIsEmpty(arrayList: List<*>) {
        if (arrayList.isNullOrEmpty()) {
            // view!! throws if this runs after the fragment's view has been destroyed.
            if (view!!.findViewById<LinearLayout>(R.id.notExist) != null) {
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            }
        } else {
            if (view!!.findViewById<LinearLayout>(R.id.notExist) != null) {
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                    View.VISIBLE
            }
        }
    }

}
