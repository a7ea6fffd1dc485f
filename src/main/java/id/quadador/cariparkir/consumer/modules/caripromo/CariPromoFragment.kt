/*
 * Builds the CariPromo home tab. onViewCreated wires the navigation clicks and sends every
 * presenter request at once; the presenter answers through the success and failure methods, each
 * of which fills one section. Most of these callbacks return early once the fragment is detached.
 * latLon is the shared state: loadDeals fills it from the last known location before the deal
 * lists are requested, and every screen opened from here receives its value at that moment. The
 * highlight pager, the categories grid and the two deal rows are rebuilt from scratch on each
 * answer.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import com.ixvevio.libext.utils.dialog.DialogTroubleServer

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterMenuCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall.JelajahMallActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoBannerMain
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoHomePresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.ButtonMoreListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoHomeContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailCategoryListener
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.setupViewPagerIndicator

import java.util.ArrayList
import java.util.Timer

/**
 * The CariPromo tab of the home screen: highlight banners, categories, deals near the user and
 * the newest deals, with the search bar, cart, wishlist and notification entries. A
 * CARIPROMO_CATEGORY deep link on the host's intent opens that category once the categories load.
 */
class CariPromoFragment : Fragment(), CariPromoHomeContract.callback, AddToCartListener,
    ButtonMoreListener, NavToDetailCategoryListener {

    private lateinit var presenter: CariPromoHomePresenter
    /**
     * One request object is reused for every add to cart; addToChart resets its quantity and note
     * before each call.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    /**
     * Empty until a location fix arrives, otherwise "lat,lon". For example, latitude 1.5 and
     * longitude 2.5 give "1.5,2.5".
     */
    private var latLon = ""

    /**
     * Highlights of the banner pager; HighlightPageChangeListener reads its size.
     */
    var urlImageBanner = arrayListOf<ItemProductCariPromo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_caripromo_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here rather than at construction because it needs requireContext. A new view
        // gets a new presenter, and onDestroyView releases the old one.
        presenter = CariPromoHomePresenter(this, ApiHelper.getInstance(requireContext()))

        view.findViewById<TextView>(R.id.tvSearchCariPromo).setOnClickListener {
            startActivity(Intent(requireContext(), CariPromoSearchResult::class.java)
                .putExtra("searchType", "currentLocation"))
        }
        view.findViewById<ImageView>(R.id.ivCartCariPromo).setOnClickListener {
            startActivity(Intent(requireContext(), CariPromoCart::class.java))
        }
        view.findViewById<ImageView>(R.id.ivWishlistCariPromo).setOnClickListener {
            startActivity(Intent(requireContext(), CariPromoWishlistActivity::class.java))
        }
        view.findViewById<ImageView>(R.id.ivNotifCariPromo).setOnClickListener {
            startActivity(Intent(requireContext(), CariPromoNotification::class.java))
        }
        view.findViewById<TextView>(R.id.tvJelajahMall).setOnClickListener {
            // Passes latLon as it is at click time, which is still empty if no fix has arrived
            // yet.
            startActivity(Intent(requireContext(), JelajahMallActivity::class.java).putExtra("latlon", latLon))
        }
        view.findViewById<TextView>(R.id.tvMoreSekitarmu).setOnClickListener {
            // "sekitar" becomes the searchType "sekitarlokasimu" in toPageListMore; category,
            // merchant and POI are left empty.
            toPageListMore("sekitar", "", "", "")
        }

        // These requests run side by side, and their answers may arrive in any order.
        presenter.getPlaceholder("")
        presenter.getHighlights()
        // The deep link is read from the host activity's intent. Only a CARIPROMO_CATEGORY link
        // takes the deep-link route, which answers through successGetCategoriesDeeplink.
        if (requireActivity().intent.getStringExtra(IntentKey.DEEPLINK) == DeepLinkConstant.CARIPROMO_CATEGORY) {
            presenter.getCategoriesFromDeeplink()
        } else {
            presenter.getCategories()
        }
        presenter.getListCartCariPromo()
        presenter.getNotificationListCariPromo()
        loadDeals()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    /**
     * Deals are listed around the last known location; without a location permission or a fix
     * they are listed without one. With the permission but the location off, the settings prompt
     * is asked for once.
     */
    private fun loadDeals() {
        val granted = ContextCompat.checkSelfPermission(requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Without the permission the deals are requested at once with whatever latLon holds, which
        // is empty on a first load.
        if (!granted) {
            requestDeals()
            return
        }
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS off, LocationSettingsTask is scheduled one second later. The code does not wait
        // for it: the last location is still read below.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val timer = Timer()
            timer.schedule(LocationSettingsTask(this, timer), 1000)
        }
        // Deals are requested only from this success listener. The listener is tied to the
        // activity, so it is removed when the activity stops.
        LocationServices.getFusedLocationProviderClient(requireActivity()).lastLocation
            .addOnSuccessListener(requireActivity()) { location ->
                latLon = if (location != null) "${location.latitude},${location.longitude}" else ""
                requestDeals()
            }
    }

    private fun requestDeals() {
        // Both the nearby list and the newest list get the same latLon; their answers fill
        // separate rows.
        presenter.getListCariPromo("", latLon)
        presenter.getListCariPromoTerbaru("", "", latLon, true)
    }

    /**
     * Checks whether the device settings meet a high-accuracy request (10 s interval, 5 s
     * fastest). Only RESOLUTION_REQUIRED acts: it starts the system dialog, whose result goes to
     * the given activity under REQUEST_CHECK_SETTINGS. Every other status, and a failed dialog
     * start, ends here with nothing shown.
     */
    fun displayLocationSettingsRequest(activity: Activity) {
        val googleApiClient = GoogleApiClient.Builder(activity).addApi(LocationServices.API).build()
        googleApiClient.connect()
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(false)
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
            .setResultCallback { result ->
                if (result.status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        result.status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
            }
    }

    /**
     * Loading is shown by the host only when it is a BaseActivity; under any other host this does
     * nothing.
     */
    override fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    override fun dismissLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }

    /**
     * requireActivity throws once the fragment is detached, so the isAdded check must come first.
     * The dialog cannot be dismissed by the user and is given the host's intent.
     */
    fun serverTrouble() {
        if (!isAdded) return
        val dialog = DialogTroubleServer(requireActivity(), requireActivity().intent)
        dialog.isCancelable = false
        dialog.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    fun timeoutRequest() {
        if (!isAdded) return
        val dialog = DialogTimeoutRequest(requireActivity(), requireActivity().intent)
        dialog.isCancelable = false
        dialog.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    /**
     * A null message shows an empty toast; nothing is shown once the fragment is detached.
     */
    private fun toast(message: String?) {
        if (isAdded) Toast.makeText(requireContext(), message ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun successGetHighlights(value: CariPromoBannerMain) {
        if (!isAdded) return
        // The list is copied so the pager and HighlightPageChangeListener share this new list, not
        // the response's own.
        urlImageBanner = ArrayList(value.results.highlight)
        val pager = requireView().findViewById<ViewPager>(R.id.vpHighlightCariPromo)
        val dots = requireView().findViewById<LinearLayout>(R.id.linDotsHighlight)
        // An empty result hides the pager, but the indicator is still set up, with a count of
        // zero.
        pager.visibility = if (urlImageBanner.isEmpty()) View.GONE else View.VISIBLE
        pager.adapter = HighlightAdapter(childFragmentManager, urlImageBanner)
        dots.setupViewPagerIndicator(urlImageBanner.size)
        // Old listeners are cleared first, so a second highlights answer does not leave two
        // listeners moving the dots.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(HighlightPageChangeListener(dots, this))
    }

    override fun failedGetHighlights(message: String?) {
        toast(message)
    }

    override fun successGetCategories(value: CariPromoCategories) {
        if (!isAdded) return
        requireView().findViewById<RecyclerView>(R.id.rvMenuCariPromo).apply {
            // Categories are laid out four per row.
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = AdapterMenuCariPromo(requireContext(), value.results, this@CariPromoFragment)
        }
    }

    /**
     * Shows the categories and opens the one whose id came with the deep link.
     */
    override fun successGetCategoriesDeeplink(value: CariPromoCategories) {
        successGetCategories(value)
        // Without the extra the id is empty, so no category opens unless one has an empty id. For
        // example, with category ids "3" and "7" and an extra of "7", the second category opens.
        val id = requireActivity().intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
        value.results.firstOrNull { it.id == id }?.let { toDetailCategory(it.id, it.name) }
    }

    override fun failedGetCategories(message: String?) {
        toast(message)
    }

    override fun successGetCategoriesList(value: CariPromoCategories) {
        successGetCategories(value)
    }

    override fun succesGetListCariPromo(value: ListCariPromoProduct) {
        // The nearby answer and the POI answer both fill the same row, so whichever arrives last
        // is shown.
        showProducts(R.id.rvCariPromoSekitarmu, R.id.lySekitarmu, value, "sekitar")
    }

    override fun failedGetListCariPromo(message: String?) {
        toast(message)
    }

    override fun succesGetListCariPromoPOI(value: ListCariPromoProduct) {
        showProducts(R.id.rvCariPromoSekitarmu, R.id.lySekitarmu, value, "poi")
    }

    override fun succesGetListCariPromoTerbaru(value: ListCariPromoProduct) {
        showProducts(R.id.rvCariPromoTerbaru, R.id.lyTerbaru, value, "terbaru")
    }

    override fun successGetListCariPromoTerbaruNextPage(value: ListCariPromoProduct) {
        // The next page and news answers replace the newest row instead of adding to it.
        succesGetListCariPromoTerbaru(value)
    }

    override fun successGetListCariPromoNews(value: ListCariPromoProduct) {
        succesGetListCariPromoTerbaru(value)
    }

    /**
     * Each answer builds a new adapter over a copy of the results, so the row starts again from
     * its first item. An empty result hides the whole section. The type is one of "sekitar", "poi"
     * or "terbaru", the same values that toPageListMore maps.
     */
    private fun showProducts(listId: Int, sectionId: Int, value: ListCariPromoProduct, type: String) {
        if (!isAdded) return
        requireView().findViewById<LinearLayout>(sectionId).visibility =
            if (value.results.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(listId).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = AdapterCariPromoProduct(requireContext(), ArrayList(value.results),
                this@CariPromoFragment, this@CariPromoFragment, type)
        }
    }

    override fun successGetPlaceholder(hint: String) {
        if (isAdded) requireView().findViewById<TextView>(R.id.tvSearchCariPromo).hint = hint
    }

    override fun failedGetPlaceholder(message: String?) {}

    override fun succesAddCartCariPromo(result: String) {
        toast("Dimasukkan ke Keranjang")
        // The cart is fetched again so that the cart badge counts the product just added.
        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message)
    }

    override fun successGetListNotifCariPromo(value: ListNotificationCariPromo) {
        if (!isAdded) return
        // Only readStatus exactly "Unread" counts, case-sensitively. For example, two unread items
        // out of five show a badge of "2"; zero hides the badge.
        val unread = value.results.count { it.readStatus == "Unread" }
        requireView().findViewById<CardView>(R.id.cvBadgeNotifCariPromo).visibility =
            if (unread > 0) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvBadgeNotifCariPromo).text = unread.toString()
    }

    override fun failedGetListNotifCariPromo(message: String?) {}

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        if (!isAdded) return
        // The badge counts distinct product entries in the cart, not their quantities.
        val count = value.results.product.size
        requireView().findViewById<CardView>(R.id.cvBadgeCartCariPromo).visibility =
            if (count > 0) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvBadgeCartCariPromo).text = count.toString()
    }

    override fun failedGetListCartCariPromo() {}

    override fun successGetWishlistCariPromo(value: WishlistCariPromo) {}

    override fun failedGetWishlistCariPromo(message: String?) {}

    override fun succesGetListMall(value: MallList) {}

    override fun failedListMall(message: String) {}

    override fun succesGetListMerchantCariPromo(value: ListMerchant?) {}

    override fun failedgetListMerchantCariPromo(message: String?) {}

    override fun succesGetListPoi(value: ListCariPromoPoi) {}

    override fun failedgetListPoi(message: String?) {}

    override fun addToChart(idProduct: String) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(idProduct, requestAddCart)
    }

    override fun toPageListMore(type: String, categoryId: String, merchantId: String, poiName: String) {
        // Every type other than "poi" and "sekitar", including "terbaru", opens the "terbaruHome"
        // search.
        val searchType = when (type) {
            "poi" -> "detailPoi"
            "sekitar" -> "sekitarlokasimu"
            else -> "terbaruHome"
        }
        startActivity(Intent(requireContext(), CariPromoSearchResult::class.java)
            .putExtra("searchType", searchType)
            .putExtra("categoryId", categoryId)
            .putExtra("merchantId", merchantId)
            .putExtra("latLon", latLon)
            .putExtra("poiName", poiName))
    }

    override fun toDetailCategory(id: String, name: String) {
        // The category screen gets the current latLon, which may still be empty.
        startActivity(Intent(requireContext(), CariPromoDetailCategory::class.java)
            .putExtra("idCategory", id)
            .putExtra("nameCategory", name)
            .putExtra("latLon", latLon))
    }

    override fun toDetailCategoryListView(data: ArrayList<ItemCategory>) {}

    override fun gotoWebviewUltraVoucher() {
        startActivity(Intent(requireContext(), UltraVoucherActivity::class.java))
    }

    /**
     * Pages are kept in the child fragment manager, so they live and die with this fragment. Only
     * the current page is resumed. Each page gets its item's highlight_image together with the
     * whole item.
     */
    private class HighlightAdapter(manager: FragmentManager, private val highlights: List<ItemProductCariPromo>) :
        FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment =
            BannerFragmentCariPromo.newInstance(highlights[position].highlight_image, highlights[position], null)

        override fun getCount(): Int = highlights.size
    }

    companion object {
        /**
         * Request code under which the location settings dialog returns its result to the host
         * activity.
         */
        private const val REQUEST_CHECK_SETTINGS = 0x1
    }
}
