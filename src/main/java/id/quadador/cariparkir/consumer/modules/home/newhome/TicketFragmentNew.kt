/*
 * Hosts the ticket history screen: a ViewPager of three TransactionFragment pages (motor, mobil,
 * cari_promo) linked to a TabLayout, plus a search box that filters the visible page. onBindView
 * calls setupViewPager, which builds the adapter, creates the tab tabs and custom tab views, then
 * registers the tab and page listeners, then picks the starting page from LibextSDK flags, the
 * stored packet type and the "ticket" argument, and finally wires the search box. Those LibextSDK
 * flags and preference keys are shared with the rest of the app, and onStop and onDestroy reset
 * them so a later visit does not reuse the same starting-page decision. Tab selection and search
 * focus also send AppsFlyer and MoEngage events.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseFragment
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Const
import io.realm.Realm

class TicketFragmentNew : BaseFragment() {

    /**
     * Created in setupViewPager. The search callbacks index its fragment list, so it must exist
     * before searchListener runs.
     */
    private lateinit var adapterViewPager : ViewPagerAdapter

    private var currentQuery: String = ""
    /**
     * Index of the visible page, kept in step with the ViewPager by onPageSelected. It starts at
     * 0, which matches the ViewPager's first page before any setCurrentItem call.
     */
    private var currentSelectedIdx: Int = 0
    // Lateinit of tab

    private lateinit var tabOne: TextView
    /**
     * The three custom tab labels are assigned in setupCustomTabIcons. The tab listener reads
     * them, so that listener is registered only after they exist.
     */
    private lateinit var tabTwo: TextView
    private lateinit var tabThree: TextView


    override fun getFragmentView(): Int {
        return R.layout.fragment_ticket_2020
    }

    override fun onBindView() {
        // Null when no "ticket" argument was set. In that case every equals check in
        // setupViewPager is false, and the last fallback chain is used.
        var selectedTicket = arguments?.getString("ticket")
        val viewPager = view!!.findViewById<ViewPager>(R.id.view_pager)
        setupViewPager(viewPager, selectedTicket)

        arguments?.getString("vehicle_type")
    }

    private fun setupCustomTabIcons() {

        // Null when the fragment has no context, in which case the small-screen text size below is
        // skipped. widthPixels is in physical pixels, so a 720 px wide screen gets the 12f label
        // and a 1080 px screen keeps the layout's size.
        val displayMetrics = context?.resources?.displayMetrics
        val screenWidth = displayMetrics?.widthPixels

        //motor tab
        tabOne = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab, null) as TextView
        tabOne.text = "MOTOR"
        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_motor, 0, 0, 0)
        // The tabs exist only because setupWithViewPager created one per adapter page, so this
        // method must run after that call. A missing tab makes getTabAt return null, and the
        // assignment is skipped.
        view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView = tabOne

//mobil tab
        tabTwo = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab, null) as TextView
        tabTwo.text = "MOBIL"
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobil, 0, 0, 0)

        view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.customView = tabTwo

//tab cari promo
        tabThree = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab, null) as TextView
        tabThree.text = "CARIPROMO"
        if (screenWidth != null) {
            if (screenWidth<=720){
                tabThree.textSize = 12f
            }
        }

        // The cari promo label gets its drawable after the optional size change. Its tab index 2
        // matches the third addFragment call.
        tabThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_caripromo_active, 0, 0, 0)
        view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.customView = tabThree
    }


    /**
     * The order of steps matters. Pages are added, then the adapter is attached, then tabs are
     * generated and customised, then listeners are registered, and only then is the starting page
     * chosen, so that the page listener records that choice in currentSelectedIdx.
     */
    private fun setupViewPager(viewPager: ViewPager, defaultVehicle: String?) {
        val fm = childFragmentManager
        // Uses the child fragment manager, so the three pages belong to this fragment rather than
        // to the activity.
        adapterViewPager = ViewPagerAdapter(fm)

        //list moto
        val historyMotorFragment = TransactionFragment()
        val bundle = Bundle()
        bundle.putString("type", "motor")
        historyMotorFragment.arguments = bundle

        //appsflyer etiket
        val eventValue: MutableMap<String, Any> = HashMap()
        // The "etiket_motor" AppsFlyer event fires once per view binding whenever a LibextSDK
        // profile exists, whichever tab ends up shown. With no profile, nothing is sent.
        LibextSDK.getInstance().userProfile?.let {
            eventValue["user_id"] = LibextSDK.getInstance().userProfile!!.id
            eventValue["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
            eventValue["email"] = LibextSDK.getInstance().userProfile!!.username
            eventValue["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motor", eventValue)
        }

        // The order of the addFragment calls fixes the page indices: 0 is motor, 1 is mobil and 2
        // is cari promo. The tab checks, the starting-page choice and the search lookup all rely
        // on these indices.
        adapterViewPager.addFragment(historyMotorFragment, "MOTOR")

        //list mobil
        val historyMobilFragment = TransactionFragment()
        val bundle1 = Bundle()
        bundle1.putString("type", "mobil")
        historyMobilFragment.arguments = bundle1
        adapterViewPager.addFragment(historyMobilFragment, "MOBIL")

        //list cari promo
        val historyCariPromoFragment = TransactionFragment()
        val bundle3 = Bundle()
        bundle3.putString("type", "cari_promo")
        historyCariPromoFragment.arguments = bundle3
        adapterViewPager.addFragment(historyCariPromoFragment, "CARIPROMO")

        // setupWithViewPager rebuilds the tab list from the adapter's getPageTitle values, one tab
        // per page.
        viewPager.adapter = adapterViewPager
        view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)

        //method custom tab
        setupCustomTabIcons()

        //click etiket list
        view!!.findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The cari promo page (index 2) reports a page view to AppsFlyer and MoEngage.
                // Selecting either other page clears the three cari promo e-ticket flags in
                // LibextSDK. The !! throws if TabLayout ever passes a null tab.
                if (tab!!.position == 2){
                    //moengage event etiket list
                    val user_profile = UserProfileRepository(Realm.getDefaultInstance()!!).getUserProfile()
                    //appsflyer
                    val eventValues: MutableMap<String, Any?> = HashMap()
                    eventValues["user_id"] = user_profile.id
                    eventValues["phone_number"] = user_profile.phone
                    eventValues["email"] = user_profile.username
                    eventValues["fullname"] = user_profile.fullName

                    AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Page", eventValues)

                    //moengage
                    val eventProfile = Properties()
                    eventProfile.addAttribute("id", user_profile.id)
                    eventProfile.addAttribute("fullname", user_profile.fullName)
                    eventProfile.addAttribute("phone", user_profile.phone)
                    eventProfile.addAttribute("username", user_profile.username)
                    eventProfile.addAttribute("email", user_profile.username)
                    eventProfile.addAttribute("platform_type", "Android")
                    MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Page", eventProfile)
                }else{
                    LibextSDK.getInstance().setCariPromoEticket(false)
                    LibextSDK.getInstance().setCariPromoEticketUsed(false)
                    LibextSDK.getInstance().setCariPromoEticketExpired(false)
                }

                // Recolors all three custom labels on every selection, not just the chosen tab.
                tabOne.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
                tabTwo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
                tabThree.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))


                val colorBlack = ContextCompat.getColor(requireContext(), R.color.black)
                // Only affects a tab that has its own icon. The labels here carry their drawables
                // as compound drawables on the custom view instead.
                tab.icon?.setColorFilter(colorBlack, PorterDuff.Mode.SRC_IN)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The unselect callback sets all three labels to warmGrey. The final colour
                // therefore depends on which of the two callbacks TabLayout runs last.
                tabOne.setTextColor(ContextCompat.getColor(requireActivity(), R.color.warmGrey))
                tabTwo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.warmGrey))
                tabThree.setTextColor(ContextCompat.getColor(requireActivity(), R.color.warmGrey))

                val colorBlack = ContextCompat.getColor(requireContext(), R.color.warmGrey)
                tab?.icon?.setColorFilter(colorBlack, PorterDuff.Mode.SRC_IN)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // This is the only place currentSelectedIdx changes. ViewPager calls it for swipes,
            // tab clicks and the setCurrentItem calls below, as long as the page actually changes.
            override fun onPageSelected(position: Int) {
                currentSelectedIdx = position
            }

        })

        val pref = PreferenceHelper.defaultPrefs(requireContext())
        // Falls back to an empty string when the key is absent, so none of the payment-type
        // comparisons below match in that case.
        var paymentType = pref.getString(KeyPrefs.PACKET_NAME_TYPE, "")

        // pick the initial tab from the pending payment and deeplink flags
        if(LibextSDK.getInstance().isCariPromoEticket) {
            viewPager.setCurrentItem(2)
        }else {
            // The three branches differ only in their final default. "Mobil" falls back to page 1,
            // "Motor" to page 0, and any other value (including null) sets nothing, so the
            // ViewPager stays on page 0.
            if (defaultVehicle.equals("Mobil", ignoreCase = true)) {
                if (LibextSDK.getInstance().lockeyEticketHistory) {
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().motoPassEticketHistory){
                    viewPager.currentItem = 0
                }
                else if (LibextSDK.getInstance().successLockey || paymentType == "LOCKEY"){
                    viewPager.currentItem = 1
                }
                else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMotoPay || paymentType == "MotoPay"){
                    viewPager.currentItem = 0
                }
                else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMobiPay || paymentType == "MobiPay"){
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().successMotoPass || paymentType == "MotoPass"){
                    viewPager.currentItem = 0
                }else if (LibextSDK.getInstance().successMobiPass || paymentType == "MobiPass"){
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().successCarParking || paymentType == "Parkir Mobil"){
                    viewPager.currentItem = 1
                }
                else{
                    if (LibextSDK.getInstance().deeplinktoEtiketMobil) {
                        viewPager.currentItem = 1
                    }else if (LibextSDK.getInstance().deeplinktoEtiketMotor) {
                        viewPager.currentItem = 0
                    }else if(LibextSDK.getInstance().successCariPromo){
                        viewPager.setCurrentItem(2)
                    }else {
                        //default
                        viewPager.currentItem = 1
                    }
                }

            }
            else if (defaultVehicle.equals("Motor", ignoreCase = true)) {
                // Same chain as the "Mobil" branch. For example, with no history or success flags
                // and only deeplinktoEtiketMobil set, the chain reaches the deeplink checks and
                // opens page 1.
                if (LibextSDK.getInstance().lockeyEticketHistory) {
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().motoPassEticketHistory){
                    viewPager.currentItem = 0
                }
                else if (LibextSDK.getInstance().successLockey || paymentType == "LOCKEY"){
                    viewPager.currentItem = 1
                }
                else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMotoPay || paymentType == "MotoPay"){
                    viewPager.currentItem = 0
                }
                else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMobiPay || paymentType == "MobiPay"){
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().successMotoPass || paymentType == "MotoPass"){
                    viewPager.currentItem = 0
                }else if (LibextSDK.getInstance().successMobiPass || paymentType == "MobiPass"){
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().successCarParking || paymentType == "Parkir Mobil"){
                    viewPager.currentItem = 1
                }
                else{
                    if (LibextSDK.getInstance().deeplinktoEtiketMobil) {
                        viewPager.currentItem = 1
                    }else if (LibextSDK.getInstance().deeplinktoEtiketMotor) {
                        viewPager.currentItem = 0
                    }else if(LibextSDK.getInstance().successCariPromo){
                        viewPager.setCurrentItem(2)
                    }else {
                        //default
                        viewPager.currentItem = 0
                    }
                }

            }
            else {
                // No default here: if no flag or packet name matches, the ViewPager keeps page 0
                // and currentSelectedIdx stays 0.
                if (LibextSDK.getInstance().lockeyEticketHistory) {
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().motoPassEticketHistory){
                    viewPager.currentItem = 0
                }
                else if (LibextSDK.getInstance().successLockey || paymentType == "LOCKEY") {
                    viewPager.currentItem = 1
                }
                else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMotoPay || paymentType == "MotoPay"){
                    viewPager.currentItem = 0
                }
                else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMobiPay || paymentType == "MobiPay"){
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().successMotoPass || paymentType == "MotoPass"){
                    viewPager.currentItem = 0
                }else if (LibextSDK.getInstance().successMobiPass || paymentType == "MobiPass"){
                    viewPager.currentItem = 1
                }else if (LibextSDK.getInstance().successCarParking || paymentType == "Parkir Mobil"){
                    viewPager.currentItem = 1
                }
                else {
                    if (LibextSDK.getInstance().deeplinktoEtiketMobil) {
                        viewPager.currentItem = 1
                    }else if (LibextSDK.getInstance().deeplinktoEtiketMotor) {
                        viewPager.currentItem = 0
                    }else if(LibextSDK.getInstance().successCariPromo){
                        viewPager.setCurrentItem(2)
                    }
                }
            }
        }

        // Clears focus from the search box after the page is chosen, so it starts unfocused.
        // searchListener then wires its callbacks, which need adapterViewPager to exist.
        view!!.findViewById<SearchView>(R.id.search).clearFocus()
        searchListener()

    }

    /**
     * The submitted text is stored in the shared Const.currentQuery and passed to the visible
     * page's filterCurrentList. Clearing the box resets the filter to an empty string. Focus
     * changes send an analytics event or restore the header.
     */
    private fun searchListener(){
        //search
        view!!.findViewById<SearchView>(R.id.search).setOnQueryTextListener(object : SearchView.OnQueryTextListener{

            override fun onQueryTextSubmit(query: String): Boolean {
                // Kept in Const rather than in this fragment, so other code can read the last
                // query. Returning true marks the submit as handled by this listener.
                Const.currentQuery = query
                // currentSelectedIdx indexes the same list the adapter serves. The cast holds
                // because all three pages added in setupViewPager are TransactionFragment
                // instances.
                val currentFragment =
                    adapterViewPager.mFragmentList[currentSelectedIdx] as TransactionFragment
                currentFragment.filterCurrentList(Const.currentQuery)

                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // Reads the SearchView's own query instead of newText. Typing does not filter
                // anything; only an empty box triggers a call, which restores the unfiltered list.
                val query = view!!.findViewById<SearchView>(R.id.search).query
                if(query.isEmpty()){
                    Const.currentQuery = ""
                    val currentFragment =
                        adapterViewPager.mFragmentList[currentSelectedIdx] as TransactionFragment
                    currentFragment.filterCurrentList(Const.currentQuery)
                }

                return true
            }

        })

        // Gaining focus sends the "lockey_caririwayatparkir" AppsFlyer event, but only when a
        // LibextSDK profile exists. Losing focus with an empty query makes the tv_header view
        // visible again.
        view!!.findViewById<SearchView>(R.id.search).setOnQueryTextFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                //tracky appsflyer lockey_caririwayatparkir
                val eventValue: MutableMap<String, Any> = HashMap()
                LibextSDK.getInstance().userProfile?.let {
                    eventValue["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValue["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValue["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValue["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "lockey_caririwayatparkir", eventValue)
                }

            } else {

                val query = view!!.findViewById<SearchView>(R.id.search).query
                if (query.isEmpty()){
                    view!!.findViewById<TextView>(R.id.tv_header).visibility = View.VISIBLE
                }
            }
        }

        // search_src_text is the text field inside the appcompat SearchView. It is looked up so
        // its font and size can be changed to Poppins regular at 13sp.
        val id = view!!.findViewById<SearchView>(R.id.search).findViewById<View>(R.id.search_src_text) as TextView
        id.typeface = ResourcesCompat.getFont(requireContext(), R.font.poppins_regular)
        id.textSize = 13f
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        /**
         * The "ticket" argument is what onBindView passes to setupViewPager as the vehicle key,
         * compared to "Mobil" or "Motor" ignoring case.
         */
        fun newInstance(ticket: String) : TicketFragmentNew {
            val fragment =
                TicketFragmentNew()
            val args = Bundle()
            args.putString("ticket", ticket)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs a one-time guided tour over the activity's views. valueStep is captured by the click
     * listener, so each tap on the overlay moves one step forward, from 1 to 4.
     */
    private fun overlay(){
        var valueStep = 1

        //overlay screen
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        var firstTimeopenticket = sharedPref.getBoolean("firstTime_openticket",true)

        if(firstTimeopenticket){

            requireActivity().findViewById<RelativeLayout>(R.id.overlay_etiket_ongoing).visibility = View.VISIBLE

            with (sharedPref.edit()) {
                // The first-time flag is cleared as soon as the overlay is shown, so the tour does
                // not reappear even if the user leaves before step 4.
                putBoolean("firstTime_openticket", false)
                apply()
            }

            requireActivity().findViewById<RelativeLayout>(R.id.overlay_etiket_ongoing).setOnClickListener {
                // Step 1 shows the tab button row, the booking sample and the search arrow with
                // its hint, and hides the tab arrow.
                if (valueStep==1){
                    requireActivity().findViewById<LinearLayout>(R.id.tab_button).visibility = View.VISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.layout_arrow_tab).visibility = View.INVISIBLE

                    //selesai
                    requireActivity().findViewById<View>(R.id.layout_booking).visibility = View.VISIBLE
                    requireActivity().findViewById<ImageView>(R.id.arrowSearch_tiket).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tv_arrow_search_tiket).visibility = View.VISIBLE

                    valueStep++
                }

                else if (valueStep==2){
                    // Step 2 swaps the two sample buttons' stroke, tint and text colours so the
                    // "selesai" button looks active. It also shows the success sample status.
                    val button = requireActivity().findViewById<MaterialButton>(R.id.button_berlangsung_overlay)
                    button.setStrokeColor(ContextCompat.getColorStateList(requireContext(),R.color.ice_blue))
                    button.backgroundTintList = ContextCompat.getColorStateList(requireContext(),R.color.white)
                    requireActivity().findViewById<MaterialButton>(R.id.button_berlangsung_overlay).setTextColor(ContextCompat.getColor(requireContext(),R.color.semi_black))

                    val button2 = requireActivity().findViewById<MaterialButton>(R.id.button_selesai_overlay)
                    button2.strokeColor = ContextCompat.getColorStateList(requireContext(),R.color.sunflower)
                    button2.backgroundTintList = ContextCompat.getColorStateList(requireContext(),R.color.semi_sunflower)
                    requireActivity().findViewById<MaterialButton>(R.id.button_selesai_overlay).setTextColor(ContextCompat.getColor(requireContext(),R.color.orangeDark))

                    //selesai
                    val tvTimeArrival = requireActivity().findViewById<TextView>(R.id.tvTimeArrival_overlay)
                    tvTimeArrival.setText("Transaksi Berhasil")
                    tvTimeArrival.setTextColor(ContextCompat.getColor(tvTimeArrival.context,R.color.greenSuccess))
                    requireActivity().findViewById<TextView>(R.id.tv_arrow_search_tiket).setText("Contoh transaksi berhasil dilakukan")
                    valueStep++
                }
                else if(valueStep==3){
                    // Step 3 changes the same sample row to the cancelled status in red and
                    // updates the hint text.
                    val tvTimeArrival = requireActivity().findViewById<TextView>(R.id.tvTimeArrival_overlay)
                    tvTimeArrival.setText("Transaksi Batal")
                    tvTimeArrival.setTextColor(ContextCompat.getColor(tvTimeArrival.context,R.color.redFailed))
                    requireActivity().findViewById<TextView>(R.id.tv_arrow_search_tiket).setText("Contoh transaksi gagal dilakukan")

                    valueStep++
                }
                else if (valueStep ==4){
                    // Step 4 hides every tour view and the overlay itself. valueStep stays 4, so
                    // no later tap can restart the steps.
                    requireActivity().findViewById<LinearLayout>(R.id.tab_button).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.layout_arrow_tab).visibility = View.GONE
                    //selesai
                    requireActivity().findViewById<View>(R.id.layout_booking).visibility = View.GONE
                    requireActivity().findViewById<ImageView>(R.id.arrowSearch_tiket).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tv_arrow_search_tiket).visibility = View.GONE
                    //hide overlay
                    requireActivity().findViewById<RelativeLayout>(R.id.overlay_etiket_ongoing).visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each stop clears only the first matching flag in this chain, so several pending flags are
     * cleared one per stop. For example, with successLockey and successMotoPass both set, the
     * first stop clears the lockey flags and the next stop clears MotoPass.
     */
    override fun onStop() {
        super.onStop()

        val pref = PreferenceHelper.defaultPrefs(requireContext())
        var paymentType = pref.getString(KeyPrefs.PACKET_NAME_TYPE, "")

        //remove key after click push notif
        if (LibextSDK.getInstance().successLockey || paymentType == "LOCKEY") {
            LibextSDK.getInstance().setSuccessLockey(false)
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_LOCKEY, false) }

        } else if (LibextSDK.getInstance().successCariPromo) {
            LibextSDK.getInstance().setSuccessCariPromo(false)

        }  else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMotoPay){
            LibextSDK.getInstance().setSuccessMotoPay(false)
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOTOPAY, false) }

        }else if (LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMobiPay){
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOBIPAY, false) }

        }else if (LibextSDK.getInstance().successMotoPass){
            LibextSDK.getInstance().setSuccessMotoPass(false)
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOTOPASS, false) }

        }else if (LibextSDK.getInstance().successMobiPass){
            LibextSDK.getInstance().setSuccessMobiPass(false)
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOBIPASS, false) }

        }else if (LibextSDK.getInstance().successCarParking){
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_CAR_PARKING, false) }

        }

        else if(!LibextSDK.getInstance().lockeyEticketHistory && !LibextSDK.getInstance().motoPassEticketHistory){
            if(LibextSDK.getInstance().deeplinktoEtiketMobil){
                LibextSDK.getInstance().setDeeplinktoEtiketMobil(false)
            }
            else if(LibextSDK.getInstance().deeplinktoEtiketMotor){
                LibextSDK.getInstance().setDeeplinktoEtiketMotor(false)
            }
        }
    }

    /**
     * Performs a fuller reset than onStop. It drops the stored packet name and payment type,
     * clears the success, history and deeplink flags, and sets the PUSH_NOTIF_* preference that
     * goes with the matched case to false.
     */
    override fun onDestroy() {
        super.onDestroy()

        val pref = PreferenceHelper.defaultPrefs(requireContext())
        // Read before the keys are cleared below, because the branch tests still need the old
        // packet name.
        var paymentType = pref.getString(KeyPrefs.PACKET_NAME_TYPE, "")

        // clear the stored packet name and payment type
        pref.edit {  putString(KeyPrefs.PACKET_NAME_TYPE, "") }
        pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
        pref.edit { putString(KeyPrefs.PAYMENT_TYPE, "") }
        pref.edit { remove(KeyPrefs.PAYMENT_TYPE) }

        //remove key after click push notif
        if (LibextSDK.getInstance().successLockey || paymentType == "LOCKEY") {
            LibextSDK.getInstance().setSuccessLockey(false)
            pref.edit {putString(KeyPrefs.PACKET_NAME_TYPE, "") }
            pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
            pref.edit {
                putBoolean(
                    KeyPrefs.PUSH_NOTIF_LOCKEY,
                    false
                )
            }

        } else if ( LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMotoPay){
            LibextSDK.getInstance().setSuccessParking(false)
            LibextSDK.getInstance().setSuccessMotoPay(false)
            pref.edit {putString(KeyPrefs.PACKET_NAME_TYPE, "") }
            pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
            pref.edit { putString(KeyPrefs.PAYMENT_TYPE, "") }
            pref.edit { remove(KeyPrefs.PAYMENT_TYPE) }
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOTOPAY, false) }

        }  else if ( LibextSDK.getInstance().successParking || LibextSDK.getInstance().successMobiPay){
            LibextSDK.getInstance().setSuccessParking(false)
            LibextSDK.getInstance().setSuccessMobiPay(false)
            pref.edit {putString(KeyPrefs.PACKET_NAME_TYPE, "") }
            pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOBIPAY, false) }

        }  else if ( LibextSDK.getInstance().successMotoPass || paymentType.equals("MotoPass", ignoreCase = true)){
            LibextSDK.getInstance().setSuccessPay(false)
            LibextSDK.getInstance().setSuccessMotoPass(false)
            pref.edit {putString(KeyPrefs.PACKET_NAME_TYPE, "") }
            pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOTOPASS, false) }

        } else if ( LibextSDK.getInstance().successMobiPass || paymentType.equals("MobiPass", ignoreCase = true)){
            LibextSDK.getInstance().setSuccessPay(false)
            LibextSDK.getInstance().setSuccessMobiPass(false)
            pref.edit {putString(KeyPrefs.PACKET_NAME_TYPE, "") }
            pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_MOBIPASS, false) }

        } else if ( LibextSDK.getInstance().successCarParking){
            LibextSDK.getInstance().setSuccessPay(false)
            LibextSDK.getInstance().setSuccessCarParking(false)
            pref.edit {putString(KeyPrefs.PACKET_NAME_TYPE, "") }
            pref.edit { remove(KeyPrefs.PACKET_NAME_TYPE) }
            pref.edit { putBoolean(KeyPrefs.PUSH_NOTIF_CAR_PARKING, false) }

        }

        else if(LibextSDK.getInstance().lockeyEticketHistory){
            LibextSDK.getInstance().setLockeyEticketHistory(false)

        } else if(LibextSDK.getInstance().motoPassEticketHistory){
            LibextSDK.getInstance().setMotoPassEticketHistory(false)
        }

        else if(LibextSDK.getInstance().deeplinktoEtiketMobil){
            LibextSDK.getInstance().setDeeplinktoEtiketMobil(false)
        }
        else if(LibextSDK.getInstance().deeplinktoEtiketMotor){
            LibextSDK.getInstance().setDeeplinktoEtiketMotor(false)
        }


    }

    //viewpager fragment code
    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(
            manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        /**
         * Public because searchListener indexes it directly. It runs parallel to
         * mFragmentTitleList, and addFragment keeps the two the same length. Under
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
         */
        val mFragmentList =
            java.util.ArrayList<Fragment>()
        private val mFragmentTitleList =
            java.util.ArrayList<String>()

        /**
         * Returns the instance created in setupViewPager. FragmentPagerAdapter calls this only
         * when the child manager does not already hold a fragment for that position.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Adding a fragment after the adapter is attached also needs a notifyDataSetChanged call
         * before the ViewPager and tabs see it.
         */
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        /**
         * These titles give the tab text that setupWithViewPager uses before setupCustomTabIcons
         * replaces the tabs with custom views.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }


    }
}
