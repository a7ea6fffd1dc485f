package id.quadador.cariparkir.consumer.modules.home.newhome

import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,
    TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener,
    TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener,
    CariPromoTicketContract.Callback,
    RedeemVoucherListener,
    NavToDetailEticketActive{

    private lateinit var presenter : HomePresenter
    private lateinit var presenterCariPromoTicket : CariPromoTicketPresenter

    private var rvCariPromoTicket: RecyclerView? = null
    /**
     * These flags select which cari-promo tab reloadTickets restores and which ticket list it
     * fetches.
     */
    private var isWaiting = false
    private var isActive = false
    private var isUsed = false
    private var isOtherVoucher = false

    var search = ""
    var latlon = ""
    var product = ""
    /**
     * This is the page size sent to getFilteredTicketNew. loadNextPage raises it by 10 on each
     * scroll to the bottom.
     */
    var limit = 10
    private var type = ""
    private var filter = ""
    private var date = ""
    private var locationAPI = ""
    /**
     * Both are lateinit, so reading them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var services: ArrayList<Service>
    lateinit var adapterTabsCariPromo: AdapterTabCariPromoService


    companion object {
        private fun clickFirstService(transactionFragment: TransactionFragment) {
            // The service id is used as the adapter position, so ids must match list positions. A
            // view holder exists only for an on-screen row, so nothing is clicked when that row is
            // not laid out.
            if (transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                ) != null
            )
                transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                )?.itemView?.performClick()

        }

        /**
         * This requires services to hold at least two entries.
         */
        private fun clickSecondService(transactionFragment: TransactionFragment) {
            if (transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[1].id
                ) != null
            )
                transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[1].id
                )?.itemView?.performClick()

        }

        /**
         * Same lookup as clickFirstService, re-selecting the first tab.
         */
        private fun clickFirstServiceAgain(transactionFragment: TransactionFragment) {
            if (transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                ) != null
            )
                transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                )?.itemView?.performClick()

        }

        private fun loadNextPage(
            transactionFragment: TransactionFragment,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    // Paging grows the request size instead of using an offset. Limit goes 10, 20,
                    // 30 and so on, and each call refetches the whole list up to that size.
                    transactionFragment.limit += 10

                    transactionFragment.presenter.getFilteredTicketNew(
                        transactionFragment.type,
                        transactionFragment.filter,
                        transactionFragment.date,
                        transactionFragment.limit,
                        transactionFragment.product,
                        transactionFragment.search,
                        transactionFragment.locationAPI
                    )
                }
        }

        private fun reloadTickets(transactionFragment: TransactionFragment) {
            val sp = transactionFragment.context?.let { PreferenceHelper.defaultPrefs(it) }

            val spTime =
                sp?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
            val spProduct = sp?.getString(KeyPrefs.PRODUCT_MOTOR, "")

            val spTime2 =
                sp?.getInt(KeyPrefs.TIME_FILTER_MOBIL, 0)
            val spProduct2 = sp?.getString(KeyPrefs.PRODUCT_MOBIL, "")
            val spType = sp?.getString(KeyPrefs.STATUS_TYPE_MOBIL, "")

            // Cari-promo mode is chosen either by the "type" argument or by the SDK flag. When it
            // is on, the saved motor and mobil filters read above are ignored.
            if (transactionFragment.requireArguments().getString("type") == "cari_promo" || LibextSDK.getInstance().isCariPromoEticket) {
                // Only one of the isWaiting, isActive, isUsed and isOtherVoucher flags is
                // honoured, checked in this order. If none is set, tab 3 (expired) becomes active.
                // Every branch indexes services[0] through services[4], so services must hold at
                // least five entries or an IndexOutOfBoundsException is thrown.
                if (transactionFragment.isWaiting) {
                    transactionFragment.services[0].active = true
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = false
                    // initData is called before notifyDataSetChanged so that the adapter redraws
                    // from the updated active flags.
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketWaiting("")
                } else if (transactionFragment.isActive) {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = true
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    // latlon is passed as-is (toString on a String), and an empty value is sent
                    // unchanged.
                    transactionFragment.presenterCariPromoTicket.getTicketActive(
                        "",
                        transactionFragment.latlon.toString()
                    )
                } else if (transactionFragment.isUsed) {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = true
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketUsed("")
                } else if (transactionFragment.isOtherVoucher) {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = true
                } else {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = true
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketExpired("")
                }
            } else if (spTime == 0 && spProduct == "" && spTime2 == 0 && spProduct2 == "" && spType == "") {
                // no saved filters: reload the plain booking list
                transactionFragment.getBookingTicketList()
            }
            // The search box and the pull-to-refresh spinner are reset on every path. requireView
            // throws if the fragment has no view.
            transactionFragment.requireView().findViewById<SearchView>(R.id.searchM)
                .setQuery("", false)

            transactionFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
                .isRefreshing = false
        }
    }

}
