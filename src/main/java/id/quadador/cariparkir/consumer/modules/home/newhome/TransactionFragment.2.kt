package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.response.service.Service
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTabCariPromoService
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoTicketPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.HomePresenter
import id.quadador.cariparkir.consumer.network.ApiHelper

class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener, TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener, OrderHistory4WAdapterListener,
    TicketAdapterMotor.TicketShowListener, TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener, CariPromoTicketContract.Callback,
    RedeemVoucherListener, NavToDetailEticketActive {
    lateinit var adapterTickets: TicketAdapter

    private lateinit var presenter: HomePresenter

    lateinit var layoutManager: LinearLayoutManager

    lateinit var adapterLockeyActive: LockeyOngoingAdapter
    lateinit var adapterLockeyComplete: LockeyCompleteAdapter
    lateinit var adapterTicketMembership2W: TicketMembership2WAdapter
    lateinit var adapterTicketMembership4W: TicketMembership4WAdapter
    lateinit var adapterTicketMotor: TicketAdapterMotor
    lateinit var adapterTicketMobil: TicketAdapterMobil
    private lateinit var services: ArrayList<Service>
    private lateinit var adapterTabsCariPromo: AdapterTabCariPromoService
    private lateinit var presenterCariPromoTicket: CariPromoTicketPresenter

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var latlon: String? = ""
    private var isBerlangsung:Boolean = false
    private var isPreBook:Boolean = false
    private var isWaiting = false
    private var isActive = false
    private var isUsed = false

    private var voucherGilaDiskon: Array<Int>? =null

    private var layout_button: LinearLayout? = null
    private var rvCariPromoTicket: RecyclerView? = null
    private var imgFilterTicket: MaterialButton? = null
    private var button_berlangsung: MaterialButton? = null
    private var button_selesai: MaterialButton? = null
    private var type: String? = null
    private var filter: String? = null
    private var date: String? = null
    private var locationAPI: String? = null
    private var product: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = HomePresenter(this, ApiHelper.getInstance(requireActivity().applicationContext))

        presenterCariPromoTicket = CariPromoTicketPresenter(this, ApiHelper.getInstance(requireActivity().applicationContext))

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity().applicationContext)
        checkLocation()
        getLocationUpdates()

        // List of voucher ids kept for voucher handling in this fragment.
        voucherGilaDiskon = arrayOf(949,940,939,937,958,964,962,961,960,957,956,955,953,952,951,948,947,946,945,943,942,941,936,935,934,930,929,927,926,923,920,919,918,917,888,887)

        // services must already be initialised before this point, because clear() on an unset
        // lateinit throws. The list is rebuilt in display order 0, 1, 4, 2, 3, so services[i] is a
        // list position and not the id: services[2] is id 4, "Voucher Lainya", and services[3] is
        // id 2, "Sudah Digunakan". The fifth entry, "Expired", is never toggled by the index code
        // below.
        services.clear()
        var service = Service()
        service.id = 0
        service.isActive = true
        service.description = "Menunggu Pembayaran"
        service.name = "Menunggu Pembayaran"
        services.add(service)

        service = Service()
        service.id = 1
        service.isActive = false
        service.description = "Voucher Aktif"
        service.name = "Voucher Aktif"
        services.add(service)

        service = Service()
        service.id = 4
        service.isActive = false
        service.description = "Voucher Lainya"
        service.name = "Voucher Lainya"
        services.add(service)

        service = Service()
        service.id = 2
        service.isActive = false
        service.description = "Sudah Digunakan"
        service.name = "Sudah Digunakan"
        services.add(service)

        service = Service()
        service.id = 3
        service.isActive = false
        service.description = "Expired"
        service.name = "Expired"
        services.add(service)

        adapterTabsCariPromo.initData(services)

        LibextSDK.getInstance().isOpenFromEticket = true

        // Cari promo mode is entered either from the "type" argument or from the SDK flag. A
        // waiting-ticket request always goes out first, before any flag-specific tab request.
        if (requireArguments().getString("type") == "cari_promo" || LibextSDK.getInstance().isCariPromoEticket) {
            presenterCariPromoTicket.getTicketWaiting("")

            // Each branch consumes its SDK flags by setting them false, so a later open of this
            // screen does not reselect the same tab.
            if(LibextSDK.getInstance().isCariPromoEticketWaiting){
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketWaiting = false

                services[0].isActive = true
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = false

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketWaiting("")
            }
            else if (LibextSDK.getInstance().isCariPromoEticketActive) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketActive = false

                services[0].isActive = false
                services[1].isActive = true
                services[2].isActive = false
                services[3].isActive = false

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketActive("",latlon.toString())
            } else if (LibextSDK.getInstance().isCariPromoEticketUsed) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketUsed = false

                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = true
                services[3].isActive = false

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketUsed("")
            } else if (LibextSDK.getInstance().isCariPromoEticketExpired) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketExpired = false

                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = true

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketExpired("")
            }

            val llm = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            rvCariPromoTicket?.setLayoutManager(llm)

            layout_button?.visibility = View.GONE
            rvCariPromoTicket?.visibility = View.VISIBLE

            rvCariPromoTicket?.adapter = adapterTabsCariPromo

            // These scroll checks run after the branches above have already cleared the flag they
            // matched. In practice they only act on flags left set, for example a waiting flag
            // together with an active flag. The 1 ms post lets the adapter lay out before the
            // scroll happens.
            if(LibextSDK.getInstance().isCariPromoEticketWaiting && LibextSDK.getInstance().isCariPromoEticketActive){
                rvCariPromoTicket?.postDelayed({
                    rvCariPromoTicket?.smoothScrollToPosition(
                        0
                    )
                }, 1)
            }
            else if(!LibextSDK.getInstance().isCariPromoEticketWaiting && LibextSDK.getInstance().isCariPromoEticketActive){
                rvCariPromoTicket?.postDelayed({
                    rvCariPromoTicket?.smoothScrollToPosition(
                        1
                    )
                }, 1)
            }
            else if(LibextSDK.getInstance().isCariPromoEticketWaiting && !LibextSDK.getInstance().isCariPromoEticketActive){
                rvCariPromoTicket?.postDelayed({
                    rvCariPromoTicket?.smoothScrollToPosition(
                        0
                    )
                }, 1)
            }

        }

        if(LibextSDK.getInstance().lockeyEticketHistory){
            if(requireArguments().getString("type") == "mobil"){
                layout_button?.visibility = View.VISIBLE
                rvCariPromoTicket?.visibility = View.GONE
                type = "All"
                filter = "Mobil"
                product = "LOCKEY"
                date = "0"

                // latlon is whatever checkLocation and getLocationUpdates have set by now. It may
                // still be the initial empty string, and a null value would be sent as the text
                // "null".
                locationAPI = latlon.toString()

                // The first load always asks for 10 items with date "0". Later pages go through
                // getPage() in the scroll listener.
                presenter.getFilteredTicketNew("All", "Mobil", "0",10 ,"LOCKEY", "",latlon.toString())
                // The product is saved to preferences so later filter code can read LOCKEY for
                // cars or MotoPass for motorcycles.
                context?.let { PreferenceHelper.defaultPrefs(it) }?.edit()?.putString(KeyPrefs.PRODUCT_MOBIL, "LOCKEY")?.apply()
                imgFilterTicket?.setIconResource(R.drawable.check_24_px)
                imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
            }
        }

        else if(LibextSDK.getInstance().motoPassEticketHistory){
            if(requireArguments().getString("type") == "motor") {

                type = "ONGOING"
                filter = "Motor"
                product = "MotoPass"
                date = "0"
                presenter.getFilteredTicketNew("ONGOING", "Motor", "0",10 , "MotoPass","","")
                context?.let { PreferenceHelper.defaultPrefs(it) }?.edit()?.putString(
                    KeyPrefs.PRODUCT_MOTOR,
                    "MotoPass"
                )?.apply()

                imgFilterTicket?.setIconResource(R.drawable.check_24_px)
                imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
            }
        }

        // Loads the next page once the scroll reaches the bottom of the content
        view!!.findViewById<NestedScrollView>(R.id.nestedPagination).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                try {

                    // Pagination fires once the bottom of the first child is at or above the
                    // viewport bottom (height + scrollY). With a child bottom of 2000 and a height
                    // of 800, the request goes out from scrollY 1200 on. A null scrollView or
                    // child counts as bottom 0, which always passes this check.
                    if (scrollView?.getChildAt(0)?.bottom ?: 0 <= (scrollView?.height
                            ?: 0) + scrollY) {

                        // The item count comes from the adapter that matches the "type" argument.
                        // For "cari_promo" and the fallback branch it is read off the
                        // RecyclerView's current adapter, so it can be null, and null passes the
                        // "!= 0" check below.
                        val itemCount = when (requireArguments().getString("type").toString()) {
                            "mobil" -> {
                                adapterTicketMobil.itemCount
                            }
                            "motor" -> {
                                adapterTicketMotor.itemCount
                            }
                            "cari_promo" -> {
                                view!!.findViewById<RecyclerView>(R.id.rvCariPromoTicket).adapter?.itemCount
                            }
                            "2w" -> {
                                adapterTicketMembership2W.itemCount
                            }
                            "4w" -> {
                                adapterTicketMembership4W.itemCount
                            }
                            else -> {
                                view!!.findViewById<RecyclerView>(R.id.rvTicket).adapter?.itemCount
                            }
                        }

                        // Stops paging at the last page, or when the list is empty. When paging
                        // stops, refreshData is set back to true in the else branch at the end.
                        if (currentPage != lastPage && itemCount != 0) {

                            // The page is advanced before the request goes out, so getPage() in
                            // the calls below already returns the next page number.
                            setPage(currentPage + 1)
                            refreshData = false
                            when (requireArguments().getString("type").toString()) {
                                "mobil" -> {
                                    if (rvCariPromoTicket?.visibility == View.VISIBLE) {
                                        layout_button?.visibility = View.GONE
                                        if (scrollView.findViewById<RecyclerView>(R.id.rvCariPromoTicket).adapter == adapterTabsCariPromo) {
                                            // The source list is picked from adapterTabsCariPromo
                                            // by the first true flag among waiting, active, used
                                            // and expired, in that order. If no flag is set,
                                            // itemData stays an empty list.
                                            var itemData: ArrayList<ResponseServiceCariPromo.Data>? = arrayListOf()
                                            val context: Context = requireContext()
                                            val isVoucherWaiting =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_WAITING_CARI_PROMO,
                                                        false
                                                    )
                                            val isVoucherActive =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_ACTIVE_CARI_PROMO,
                                                        false
                                                    )
                                            val isVoucherUsed =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_USED_CARI_PROMO,
                                                        false
                                                    )
                                            val isVoucherExpired =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_EXPIRED_CARI_PROMO,
                                                        false
                                                    )
                                            if (isVoucherWaiting) {
                                                itemData =
                                                    adapterTabsCariPromo.getWaitingData()
                                            } else if (isVoucherActive) {
                                                itemData =
                                                    adapterTabsCariPromo.getActiveData()
                                            } else if (isVoucherUsed) {
                                                itemData =
                                                    adapterTabsCariPromo.getUsedData()
                                            } else if (isVoucherExpired) {
                                                itemData =
                                                    adapterTabsCariPromo.getExpiredData()
                                            }

                                            itemData?.let {
                                                // The page number sent for voucher paging is capped
                                                // by list size rather than by currentPage: 0 or 1
                                                // items give "1", and anything larger gives "2". A
                                                // list of 15 items therefore asks for page 2, never
                                                // 3.
                                                val data = when (it.size) {
                                                    0, 1 -> 1
                                                    else -> 2
                                                }
                                                if (data == 1) {
                                                    // With a size of 0, it[0] throws
                                                    // IndexOutOfBoundsException, which the
                                                    // NullPointerException handler below does not catch.
                                                    // Both the "prebook" and "booknow" branches make the
                                                    // same call. Any other type sends no request.
                                                    if (it[0].type == "prebook") {
                                                        if (isVoucherWaiting) {
                                                            presenterCariPromoTicket.getTicketWaitingPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherActive) {
                                                            presenterCariPromoTicket.getTicketActivePaginate(
                                                                "",
                                                                data.toString(), latlon.toString()
                                                            )
                                                        } else if (isVoucherUsed) {
                                                            presenterCariPromoTicket.getTicketUsedPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherExpired) {
                                                            presenterCariPromoTicket.getTicketExpiredPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        }
                                                    } else if (it[0].type == "booknow") {
                                                        if (isVoucherWaiting) {
                                                            presenterCariPromoTicket.getTicketWaitingPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherActive) {
                                                            presenterCariPromoTicket.getTicketActivePaginate(
                                                                "",
                                                                data.toString(), latlon.toString()
                                                            )
                                                        } else if (isVoucherUsed) {
                                                            presenterCariPromoTicket.getTicketUsedPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherExpired) {
                                                            presenterCariPromoTicket.getTicketExpiredPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    if (isVoucherWaiting) {
                                                        presenterCariPromoTicket.getTicketWaitingPaginate(
                                                            "",
                                                            data.toString()
                                                        )
                                                    } else if (isVoucherActive) {
                                                        presenterCariPromoTicket.getTicketActivePaginate(
                                                            "",
                                                            data.toString(), latlon.toString()
                                                        )
                                                    } else if (isVoucherUsed) {
                                                        presenterCariPromoTicket.getTicketUsedPaginate(
                                                            "",
                                                            data.toString()
                                                        )
                                                    } else if (isVoucherExpired) {
                                                        presenterCariPromoTicket.getTicketExpiredPaginate(
                                                            "",
                                                            data.toString()
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        layout_button?.visibility = View.VISIBLE
                                        // rvTicket, eticketMap, location, currentPage, lastPage,
                                        // page, search and refreshData are not declared in this
                                        // class, so they are expected to come from an enclosing or
                                        // extension scope.
                                        rvTicket.visibility = View.VISIBLE

                                        val context: Context = requireContext()
                                        // The car status type is read back from preferences, so
                                        // paging keeps whatever status the filter last stored. If
                                        // nothing is stored, it falls back to an empty string.
                                        val typeMobil =
                                            PreferenceHelper.defaultPrefs(context).getString(
                                                KeyPrefs.STATUS_TYPE_MOBIL, ""
                                            ).toString()
                                        presenter.getFilteredTicketNew(
                                            typeMobil,
                                            "Mobil",
                                            getDate(),
                                            getPage(), "",
                                            getSearch(),
                                            ""
                                        )
                                    }
                                }
                                "motor" -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    // isBerlangsung decides between ONGOING and COMPLETE. It is
                                    // only read here and in the search listener, never assigned in
                                    // this method.
                                    if (isBerlangsung) {
                                        presenter.getFilteredTicketNew(
                                            "ONGOING",
                                            "Motor",
                                            getDate(),
                                            getPage(),
                                            "",
                                            getSearch(), ""
                                        )
                                    } else {
                                        presenter.getFilteredTicketNew(
                                            "COMPLETE",
                                            "Motor",
                                            getDate(),
                                            getPage(),
                                            "",
                                            getSearch(), ""
                                        )
                                    }
                                }
                                "cari_promo" -> {
                                    layout_button?.visibility = View.GONE
                                    rvCariPromoTicket?.visibility = View.VISIBLE
                                    if (view!!.findViewById<RecyclerView>(R.id.rvCariPromoTicket).adapter == adapterTabsCariPromo) {
                                        var itemData: ArrayList<ResponseServiceCariPromo.Data>? = arrayListOf()
                                        val context: Context = requireContext()
                                        val isVoucherWaiting =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_WAITING_CARI_PROMO,
                                                    false
                                                )
                                        val isVoucherActive =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_ACTIVE_CARI_PROMO,
                                                    false
                                                )
                                        val isVoucherUsed =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_USED_CARI_PROMO,
                                                    false
                                                )
                                        val isVoucherExpired =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_EXPIRED_CARI_PROMO,
                                                    false
                                                )
                                        if (isVoucherWaiting) {
                                            itemData =
                                                adapterTabsCariPromo.getWaitingData()
                                        }
                                        else if (isVoucherActive) {
                                            itemData =
                                                adapterTabsCariPromo.getActiveData()
                                        } else if (isVoucherUsed) {
                                            itemData =
                                                adapterTabsCariPromo.getUsedData()
                                        } else if (isVoucherExpired) {
                                            itemData =
                                                adapterTabsCariPromo.getExpiredData()
                                        }

                                        // This branch sends the same size-based page number as the
                                        // "mobil" voucher path, but without the prebook or booknow
                                        // check, so an empty list is still requested as page 1.
                                        itemData?.let {
                                            val data = when (it.size) {
                                                0, 1 -> 1
                                                else -> 2
                                            }
                                            if (isVoucherWaiting) {
                                                presenterCariPromoTicket.getTicketWaitingPaginate(
                                                    "",
                                                    data.toString()
                                                )
                                            }
                                            else if (isVoucherActive) {
                                                presenterCariPromoTicket.getTicketActivePaginate(
                                                    "",
                                                    data.toString(), latlon.toString()
                                                )
                                            } else if (isVoucherUsed) {
                                                presenterCariPromoTicket.getTicketUsedPaginate(
                                                    "",
                                                    data.toString()
                                                )
                                            } else if (isVoucherExpired) {
                                                presenterCariPromoTicket.getTicketExpiredPaginate(
                                                    "",
                                                    data.toString()
                                                )
                                            }
                                        }
                                    }
                                }
                                "2w" -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    presenter.getFilteredTicket_Membership(
                                        "2W",
                                        getDate(),
                                        getPage(),
                                        getSearch()
                                    )
                                }
                                "4w" -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    presenter.getFilteredTicket_Membership(
                                        "4W",
                                        getDate(),
                                        getPage(),
                                        getSearch()
                                    )
                                }
                                else -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    presenter.getFilteredTicket(
                                        getType(),
                                        getFilter(),
                                        getDate(),
                                        getPage(),
                                        getSearch()
                                    )
                                }
                            }
                        } else refreshData = true
                    }
                } catch (e: NullPointerException) {
                    view?.findViewById<ProgressBar>(R.id.progressBarHome)?.hide()
                    refreshData = true
                }
            })

        val pullToRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // A refresh restarts at page 1 with an empty date and clears the matching adapter first,
        // so old rows do not mix with new ones. Motor always reloads COMPLETE, whatever
        // isBerlangsung says.
        pullToRefresh.setOnRefreshListener {
            refreshData = false
            when (requireArguments().getString("type")) {
                "mobil" -> {
                    // In car mode with the voucher tabs shown, a refresh selects list position 2
                    // and loads used tickets.
                    if (rvCariPromoTicket?.visibility == View.VISIBLE) {

                        services[0].isActive = false
                        services[1].isActive = false
                        services[2].isActive = true
                        services[3].isActive = false

                        adapterTabsCariPromo.initData(services)
                        adapterTabsCariPromo.notifyDataSetChanged()

                        pullToRefresh.hide()
                        presenterCariPromoTicket.getTicketUsed("")
                    } else {
                        val context: Context = requireContext()
                        val type =
                            PreferenceHelper.defaultPrefs(context).getString(
                                KeyPrefs.STATUS_TYPE_MOBIL, ""
                            ).toString()
                        adapterTicketMobil.clear()
                        val newPage = 1
                        pullToRefresh.hide()
                        presenter.getFilteredTicketNew(
                            type,
                            "Mobil",
                            "",
                            newPage, "", getSearch(), ""
                        )
                    }
                }
                "motor" -> {
                    adapterTicketMotor.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicketNew(
                        "COMPLETE",
                        "Motor",
                        "",
                        newPage, "", getSearch(), ""
                    )
                }
                "cari_promo" -> {

                    // A refresh in promo mode always returns to position 1 and reloads active
                    // tickets.
                    services[0].isActive = false
                    services[1].isActive = true
                    services[2].isActive = false
                    services[3].isActive = false

                    adapterTabsCariPromo.initData(services)
                    adapterTabsCariPromo.notifyDataSetChanged()

                    pullToRefresh.hide()
                    presenterCariPromoTicket.getTicketActive("",latlon.toString())
                }
                "2w" -> {
                    adapterTicketMembership2W.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    // The membership refresh passes a lowercase "2w" here, while the paging call
                    // passes "2W".
                    presenter.getFilteredTicket_Membership("2w", "", newPage, "")
                }
                "4w" -> {
                    adapterTicketMembership4W.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicket_Membership("4w", "", newPage, "")
                }
                else -> {
                    adapterTickets.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicket("done", "All", "", newPage,"")
                }
            }
        }

        val btnSearch = view!!.findViewById<SearchView>(R.id.searchM)
        // The listener implements both the AndroidX and the framework OnQueryTextListener, so one
        // object fits either SearchView type.
        btnSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(query: String?): Boolean {
                // Each keystroke posts its own request 3000 ms later, and none is cancelled.
                // Typing "abc" sends three searches, one each for "a", "ab" and "abc". Results
                // arrive in whatever order the responses come back.
                when (requireArguments().getString("type")) {
                    "mobil" -> {
                        val context: Context = requireContext()
                        val statusTypeMobil =
                            PreferenceHelper.defaultPrefs(context).getString(
                                KeyPrefs.STATUS_TYPE_MOBIL,
                                ""
                            ).toString()
                        Handler().postDelayed({
                            setType(statusTypeMobil)
                            setFilter("Mobil")
                            setDate("0")
                            setSearch(query.toString())
                            presenter.getFilteredTicketNew(
                                statusTypeMobil,
                                "Mobil",
                                "0",
                                10,
                                "", query.toString(), ""
                            )
                        }, 3000)
                    }
                    "motor" -> {
                        if (isBerlangsung){
                            Handler().postDelayed({
                                setType("ONGOING")
                                setFilter("Motor")
                                setDate("0")
                                setSearch(query.toString())
                                presenter.getFilteredTicketNew(
                                    "ONGOING",
                                    "Motor",
                                    "0",
                                    10,
                                    "",
                                    query.toString(), ""
                                )
                            }, 3000)
                        }
                        else {
                            Handler().postDelayed({
                                setType("COMPLETE")
                                setFilter("Motor")
                                setDate("0")
                                setSearch(query.toString())
                                presenter.getFilteredTicketNew(
                                    "COMPLETE",
                                    "Motor",
                                    "0",
                                    10,
                                    "",
                                    query.toString(), ""
                                )
                            }, 3000)
                        }
                    }
                    "cari_promo" -> {
                        // isWaiting, isActive and isUsed pick which voucher list to search. When
                        // none is set, the expired list is searched.
                        if (isWaiting) {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketWaiting(query.toString())
                            }, 3000)
                        }
                        else if (isActive) {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketActive(query.toString(),latlon.toString())
                            }, 3000)
                        } else if (isUsed) {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketUsed(query.toString())
                            }, 3000)
                        } else {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketExpired(query.toString())
                            }, 3000)
                        }
                    }
                }
                return true
            }
        })

        val tvDateFilter: MaterialButton = view!!.findViewById(R.id.tvFilterEticket)

        tvDateFilter.setOnClickListener {
            if (arguments?.getString("type") == "motor") {
                // The date filter sheet gets the adapter that matches the screen type. Motor uses
                // adapterLockeyActive, even when the completed list is the one shown.
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterLockeyActive,
                    requireContext()
                )
            } else if(arguments?.getString("type") == "4w"){
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTicketMembership4W,
                    requireContext()
                )
            }
            else if(arguments?.getString("type") == "2w"){
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTicketMembership2W,
                    requireContext()
                )
            }
            else if(arguments?.getString("type") == "cari_promo"){
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTabsCariPromo,
                    requireContext()
                )
            }
            else {
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTickets,
                    requireContext()
                )
            }
        }

        button_berlangsung?.setOnClickListener { v: View? ->
            val bottomSheetDialog = BottomSheetDialog(requireContext())
            val view: View = LayoutInflater.from(context).inflate(R.layout.bottom_sheet, null)
            bottomSheetDialog.setCancelable(true)

            val tvSedangDipesan = view.findViewById<TextView>(R.id.tvSedangDipesan)
            val tvPreBook = view.findViewById<TextView>(R.id.tvPreBook)
            tvSedangDipesan.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            tvPreBook.typeface = Typeface.create("sans-serif", Typeface.BOLD)

            val llMyRequestTransaction = view.findViewById<LinearLayout>(R.id.llMyRequestTransaction)
            val llScheduleOrderTransaction = view.findViewById<LinearLayout>(R.id.llScheduleOrderTransaction)

            var ivSedangdiPesanActive = view.findViewById<ImageView>(R.id.ivSedangdiPesanActive)
            var ivSedangdiPesanInActive = view.findViewById<ImageView>(R.id.ivSedangdiPesanInActive)
            var ivScheduleOrderActive = view.findViewById<ImageView>(R.id.ivScheduleOrderActive)
            var ivScheduleOrderInActive = view.findViewById<ImageView>(R.id.ivScheduleOrderInActive)

            // isPreBook decides which option is marked active when the sheet opens. Each option
            // flips it after its request is sent.
            if(isPreBook){
                ivSedangdiPesanActive.visibility = View.GONE
                ivSedangdiPesanInActive.visibility = View.VISIBLE
                ivScheduleOrderActive.visibility = View.VISIBLE
                ivScheduleOrderInActive.visibility = View.GONE
            }
            else{
                ivSedangdiPesanActive.visibility = View.VISIBLE
                ivSedangdiPesanInActive.visibility = View.GONE
                ivScheduleOrderActive.visibility = View.GONE
                ivScheduleOrderInActive.visibility = View.VISIBLE
            }

            llMyRequestTransaction.setOnClickListener {
                button_berlangsung?.text = "Sedang Dipesan"
                type = "ONGOING"
                filter = "Motor"
                date = "0"
                page = 1
                search = ""
                // The list is reset to page 1 with an empty search before the ONGOING reload, and
                // the MotoPass product is saved again.
                adapterLockeyActive.clear()
                presenter.getFilteredTicketNew("ONGOING","Motor","0",1,"MotoPass","","")

                PreferenceHelper.defaultPrefs(requireContext()).edit()
                    ?.putString(KeyPrefs.PRODUCT_MOTOR, "MotoPass")
                    ?.apply()
                bottomSheetDialog.dismiss()

                isPreBook = false
            }
            llScheduleOrderTransaction.setOnClickListener {
                button_berlangsung?.text = "Pre-Book"
                type = "PRE-BOOK"
                filter = "Motor"
                date = "0"
                page = 1
                search = ""
                // Pre-book clears adapterLockeyComplete, not adapterLockeyActive, before loading
                // PRE-BOOK.
                adapterLockeyComplete.clear()
                presenter.getFilteredTicketNew("PRE-BOOK","Motor","0",1,"MotoPass","","")

                PreferenceHelper.defaultPrefs(requireContext()).edit()
                    ?.putString(KeyPrefs.PRODUCT_MOTOR, "MotoPass")
                    ?.apply()
                bottomSheetDialog.dismiss()

                isPreBook = true
            }
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        }

        view!!.findViewById<ImageView>(R.id.btnCloseMap).setOnClickListener {
            eticketMap.visibility = View.GONE
        }

        // The pickup point is passed to the presenter only when a location is already known.
        location?.let { presenter.setPickUpLatLng(it) }

        button_selesai?.setOnClickListener { v: View?  ->
            type = "COMPLETE"
            filter = "Motor"
            date = "0"
            page = 1
            search = ""
            // This sets the SDK lockeyEticketHistory flag, which the history branch above checks
            // the next time the fragment starts.
            LibextSDK.getInstance().lockeyEticketHistory = true
            adapterLockeyComplete.clear()
            presenter.getFilteredTicketNew("COMPLETE","Motor","0",1,"MotoPass","","")

            PreferenceHelper.defaultPrefs(requireContext()).edit()
                ?.putString(KeyPrefs.PRODUCT_MOTOR, "MotoPass")
                ?.apply()
        }
    }
}
