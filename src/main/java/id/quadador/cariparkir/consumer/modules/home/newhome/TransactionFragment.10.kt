package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.lockey.request.LockeyRequestActivity
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderHistory2WAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapter
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.response.order.OrderFourW
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.model.response.order.OrderTwoW
import com.ixvevio.libext.model.response.order.OrderTwoWs
import com.ixvevio.libext.model.response.service.Service
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.HistoryTicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTabCariPromoService
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewLockey
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPass
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPay
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPass
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPay

class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener, TransactionContract.View,
        LockeyOngoingAdapter.LockeyOngoingAdapterListener,
        LockeyCompleteAdapter.LockeyCompleteAdapterListener,
        OrderTwoWAdapterListener,
        OrderHistory4WAdapterListener, TicketAdapterMotor.TicketShowListener,
        TicketAdapterMobil.TicketShowListener,
        CariPromoServiceListener , CariPromoTicketContract.Callback,
        RedeemVoucherListener, NavToDetailEticketActive
{

    private var button_berlangsung: MaterialButton? =  null
    private var button_selesai: MaterialButton? =  null

    private var adapterTicket: TicketAdapterMotor? =  null
    private var adapterHistory: HistoryTicketAdapter? =  null

    private lateinit var services: ArrayList<Service>
    private lateinit var adapterTabsCariPromo: AdapterTabCariPromoService

    private var isBerlangsung: Boolean = false

    private lateinit var mDataSet: ArrayList<OrderTwoW>
    private lateinit var adapter2W: OrderHistory2WAdapter
    private lateinit var mDataSet4w: ArrayList<OrderFourW>
    private lateinit var adapter4W: OrderHistory4WAdapter

    override fun onResume() {
        super.onResume()

        getLocationUpdates()

        getBookingTicketList()

        view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)!!.isRefreshing = false

        if (isBerlangsung) {
           button_selesai?.strokeColor = ContextCompat.getColorStateList(button_selesai!!.context,
               R.color.ice_blue
           )
            button_selesai?.backgroundTintList = ContextCompat.getColorStateList(button_selesai!!.context,
                R.color.white
            )
            button_selesai?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.semi_black
                )
            )

            button_berlangsung?.strokeColor = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.sunflower
            )
            button_berlangsung?.backgroundTintList = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.semi_sunflower
            )
            button_berlangsung?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.orangeDark
                )
            )
        } else{
            button_berlangsung?.strokeColor = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.ice_blue
            )
            button_berlangsung?.backgroundTintList = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.white
            )
            button_berlangsung?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.semi_black
                )
            )

            button_selesai?.strokeColor = ContextCompat.getColorStateList(button_selesai!!.context,
                R.color.sunflower
            )
            button_selesai?.backgroundTintList = ContextCompat.getColorStateList(button_selesai!!.context,
                R.color.semi_sunflower
            )
            button_selesai?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.orangeDark
                )
            )
        }
        if (requireArguments().getString("type") == "cari_promo" || LibextSDK.getInstance().isCariPromoEticket()){

            if (LibextSDK.getInstance().isCariPromoEticketWaiting()){
                services[0].isActive = true
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            } else if (LibextSDK.getInstance().isCariPromoEticketActive()){
                services[0].isActive = false
                services[1].isActive = true
                services[2].isActive = false
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            } else if (LibextSDK.getInstance().isCariPromoEticketUsed()){
                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = true
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            } else if (LibextSDK.getInstance().isCariPromoEticketExpired()){
                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = true
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            }
        }
    }

    override fun onPause() {
        super.onPause()

    }


    override fun successGetListOrder2w(value: OrderTwoWs) {
        LibextSDK.getInstance().userProfile?.let {
            val data = hashMapOf<String, Any?>().apply {
                put("user_id", LibextSDK.getInstance().userProfile!!.id)
                put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
                put("email", LibextSDK.getInstance().userProfile!!.username)
                put("name_customer", LibextSDK.getInstance().userProfile!!.fullName)
            }
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motopassberlangsung", data)
        }
        mDataSet = value.results
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapter2W
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        adapter2W.initData(mDataSet)
        checkIsEmpty(value.results)
    }

    override fun successGetListOrder4w(value: OrderFourWs) {
        mDataSet4w = value.data
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapter4W
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        adapter4W.initData(mDataSet4w)
        checkIsEmpty(value.data)
    }

    override fun getTicketDetail(currentItem: Ticket, isCheckin : Boolean)
    {
        val intent = Intent(context, TicketViewActivityNewest::class.java)
        intent.putExtra("ticket", Gson().toJson(currentItem))
        intent.putExtra("ischeckin", isCheckin)
        if(currentItem.paymentStatus.equals("ip", ignoreCase = true)){
            intent.putExtra("notPaid",true)
        }
        startActivity(intent)
    }

    override fun getTicketDetailNew(currentItem: Ticket) {
        if (currentItem.service == "MotoPass"){
            val intent = Intent(context, TicketViewMotoPass::class.java)
            intent.putExtra("idTicket", currentItem.id)
            startActivity(intent)
        } else if (currentItem.service == "MotoPay"){
            val intent = Intent(context, TicketViewMotoPay::class.java)
            val link = Gson().toJson(currentItem)
            intent.putExtra("vehicle_type", "M")
            // The transaction code is a query parameter of the ticket's self link
            val detailUrl = Uri.parse("https://api.ticketing.example" + currentItem.link?.self)
            intent.putExtra("tx_code", detailUrl.getQueryParameter("transactionCode"))
            if(currentItem.status == "Menunggu Pembayaran"){
                intent.putExtra("ischeckin", false)
                intent.putExtra("notPaid",true)
            } else{
                intent.putExtra("ischeckin", true)
                intent.putExtra("notPaid",false)
            }
            startActivity(intent)
        }
    }

    override fun getTicketDetailNewMobil(currentItem: Ticket) {
        if (currentItem.service == "MobiPass"){
            val intent = Intent(context, TicketViewMobiPass::class.java)
            intent.putExtra("idTicket", currentItem.id)
            startActivity(intent)
        }
        else if (currentItem.service == "MobiPay"){
            val intent = Intent(context, TicketViewMobiPay::class.java)
            val link = Gson().toJson(currentItem)
            intent.putExtra("vehicle_type", "C")
            intent.putExtra("id", currentItem.id)
           if(currentItem.status == "Menunggu Pembayaran"){
                intent.putExtra("ischeckin", false)
                intent.putExtra("notPaid", true)
            } else{
                intent.putExtra("ischeckin", true)
                intent.putExtra("notPaid", false)
            }
            startActivity(intent)
        } else if (currentItem.status == "Buka Lockey"){
            startActivity(
                LockeyRequestActivity.newIntent(
                    requireContext(),
                    currentItem.id.toString(),
                    currentItem.start,
                    currentItem.end,
                    currentItem.check_in,
                    currentItem.locationName.toString(),
                    currentItem.price.toString(),
                    currentItem.paymentMethod,
                    currentItem.lat.toString(),
                    currentItem.lon.toString(),
                    currentItem.open.toString()
                )
            )
        }  else if (currentItem.status == "Unlock Process"){
            startActivity(
                LockeyRequestActivity.newIntent(
                    requireContext(),
                    currentItem.id.toString(),
                    currentItem.start,
                    currentItem.end,
                    currentItem.check_in,
                    currentItem.locationName.toString(),
                    currentItem.price.toString(),
                    currentItem.paymentMethod,
                    currentItem.lat.toString(),
                    currentItem.lon.toString(),
                    currentItem.open.toString()
                )
            )
        }
        else {
            if (currentItem.status == "Transaksi Berhasil"){
                LibextSDK.getInstance().userProfile?.let {
                    val data = hashMapOf<String, Any?>().apply {
                        put("user_id", LibextSDK.getInstance().userProfile!!.id)
                        put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
                        put("email", LibextSDK.getInstance().userProfile!!.username)
                        put("name_customer", LibextSDK.getInstance().userProfile!!.fullName)
                    }
                    AppsFlyerLib.getInstance().trackEvent(context, "etiket_lockeyselesai", data)
                }
            } else{
                LibextSDK.getInstance().userProfile?.let {
                    val data = hashMapOf<String, Any?>().apply {
                        put("user_id", LibextSDK.getInstance().userProfile!!.id)
                        put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
                        put("email", LibextSDK.getInstance().userProfile!!.username)
                        put("name_customer", LibextSDK.getInstance().userProfile!!.fullName)
                    }
                    AppsFlyerLib.getInstance().trackEvent(context, "etiket_lockeyberlangsung", data)
                }
            }
            val intent = Intent(context, TicketViewLockey::class.java)
            intent.putExtra("idTicket", currentItem.id)
            intent.putExtra("checkIn", currentItem.check_in)
            startActivity(intent)
        }
    }

    fun filterCurrentList(query: String) {
        if (isBerlangsung){
        if (requireArguments().getString("type") == "motor" || requireArguments().getString("type") == "valet"){
            adapterTicket?.filter(query)
         }
        } else {
            if (requireArguments().getString("type") == "motor" || requireArguments().getString("type") == "valet") {
                adapterHistory?.filter(query)
            }
        }
    }

}
