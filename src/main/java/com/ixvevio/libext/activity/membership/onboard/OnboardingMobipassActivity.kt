/*
 * Shows a four-page onboarding pager with a dot indicator, then leads to the subscription screen.
 * On binding it fills the pager, wires the skip button, warns when offline and, if a user profile
 * exists, sends a Mobipass_tutorial analytics event built from profile fields. The page listener
 * swaps the skip button for the enter button on the last page, and both buttons call
 * goToMembership. Deep-link extras from the launching intent are passed on to the subscription
 * screen, with fallbacks when they are absent.
 */
package com.ixvevio.libext.activity.membership.onboard

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.SubscriptionActivity
import com.ixvevio.libext.model.another.Onboarding
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import com.viewpagerindicator.CirclePageIndicator

class OnboardingMobipassActivity : BaseActivity() {

    companion object {
        private const val DETAIL_MEMBERSHIP_REQUEST_CODE = 996
        private const val DETAIL_PROMO_REQUEST_CODE = 699
        private const val DETAIL_LOCKEY_REQUEST_CODE = 696
    }

    /**
     * Set in initPager, which runs first in onBindView, so it is initialized before any other use.
     */
    private lateinit var pagerAdapter: AdapterOnboardingMobipass

    override fun getActivityView(): Int = R.layout.activity_onboarding_mobipass

    override fun onBindView() {
        initPager()
        // The indicator is attached after initPager because CirclePageIndicator needs the pager to
        // already have an adapter.
        val pagerIndicator = findViewById<CirclePageIndicator>(R.id.pagerIndicator)
        pagerIndicator.setViewPager(findViewById(R.id.pagerOnboard))
        if (!isInternetConnected()) {
            showConnLost()
        }
        findViewById<TextView>(R.id.btnSkip).setOnClickListener {
            goToMembership(true)
        }
        // The profile is read again for each field; without a profile no event is tracked at all.
        if (LibextSDK.getInstance().userProfile != null) {
            val pushBuilder: Properties = Properties()
            pushBuilder.addAttribute(
                "id",
                LibextSDK.getInstance().userProfile!!.id
            )
            pushBuilder.addAttribute(
                "fullname",
                LibextSDK.getInstance().userProfile!!.fullName
            )
            pushBuilder.addAttribute(
                "phone",
                LibextSDK.getInstance().userProfile!!.phone
            )
            pushBuilder.addAttribute(
                "username",
                LibextSDK.getInstance().userProfile!!.username
            )
            pushBuilder.addAttribute(
                "email",
                LibextSDK.getInstance().userProfile!!.username
            )
            pushBuilder.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            // vehicle_type is always sent as 4W, while the two flags below come from the profile's
            // own vehicle types.
            pushBuilder.addAttribute("vehicle_type", "4W")
            // For example a userVehicleType containing both Motor and Mobil sets both flags true,
            // one containing only Mobil sets vehicle_type_2W false and vehicle_type_4W true, and a
            // null value sets both false.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    pushBuilder.addAttribute("vehicle_type_2W", true)
                } else {
                    pushBuilder.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType
                        ?.contains("Mobil")!!
                ) {
                    pushBuilder.addAttribute("vehicle_type_4W", true)
                } else {
                    pushBuilder.addAttribute("vehicle_type_4W", false)
                }
            } else {
                pushBuilder.addAttribute("vehicle_type_2W", false)
                pushBuilder.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("Mobipass_tutorial", pushBuilder)
        }
    }

    /**
     * Builds the four pages in order; the list size decides which position counts as last in
     * onPageSelected.
     */
    private fun initPager() {
        val listOnboard = ArrayList<Onboarding>()
        val onboardObject = Onboarding()
        onboardObject.image = R.drawable.ic_onboarding_mobipass_1
        onboardObject.title = getString(R.string.onboarding_mobipass_title_1)
        onboardObject.cDesc = "Onboarding-1"
        listOnboard.add(onboardObject)
        val onboardObject2 = Onboarding()
        onboardObject2.image = R.drawable.ic_onboarding_mobipass_2
        onboardObject2.title = getString(R.string.onboarding_mobipass_title_2)
        onboardObject2.cDesc = "onboarding-2"
        listOnboard.add(onboardObject2)
        val onboardObject3 = Onboarding()
        onboardObject3.image = R.drawable.ic_onboarding_mobipass_3
        onboardObject3.title =
            getString(R.string.onboarding_mobipass_title_3)
        onboardObject3.cDesc = "Onboarding-3"
        listOnboard.add(onboardObject3)
        val onboardObject4 = Onboarding()
        onboardObject4.image = R.drawable.ic_onboarding_mobipass_4
        onboardObject4.title =
            getString(R.string.onboarding_mobipass_title_4)
        onboardObject4.cDesc = "onboarding-4"
        listOnboard.add(onboardObject4)
        pagerAdapter = AdapterOnboardingMobipass()
        pagerAdapter.arr = listOnboard
        findViewById<ViewPager>(R.id.pagerOnboard).adapter = pagerAdapter
        pagerAdapter.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.pagerOnboard).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // With four pages only position 3 matches, since 3 + 1 equals 4; moving back to an
                // earlier page hides the enter button and shows skip again.
                if (listOnboard.size == position + 1) {
                    findViewById<TextView>(R.id.btnSkip).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.btnMasuk).visibility =
                        View.VISIBLE
                    // The click listener is set again each time the last page is selected,
                    // replacing the previous one.
                    findViewById<AppCompatButton>(R.id.btnMasuk).setOnClickListener {
                        goToMembership(true)
                    }
                } else {
                    findViewById<TextView>(R.id.btnSkip).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btnMasuk).visibility = View.GONE
                }
            }

        })
    }

    fun goToMembership(is4w: Boolean) {
        // When the launching intent has dismiss set to true, the activity only closes, returning
        // to whatever started it.
        if (intent.getBooleanExtra("dismiss", false)) {
            finish()
        } else {
            val intent =
                SubscriptionActivity.newIntent(this)
            intent.putExtra(IntentKey.IS4W, is4w)
            intent.putExtra(IntentKey.ID_DEEP_LINk, getIdDeepLink())
            intent.putExtra(IntentKey.DEEPLINK, getDataDeepLink())
            // The request uses the membership request code, and this activity finishes immediately
            // after starting the subscription screen.
            startActivityForResult(
                intent, DETAIL_MEMBERSHIP_REQUEST_CODE
            )
            finish()
        }
    }

    /**
     * Returns an empty string when there is no intent or no ID_DEEP_LINk extra.
     */
    fun getIdDeepLink(): String {
        if (intent == null){
            return ""
        }else{
            val idDeepLink = intent.getStringExtra(IntentKey.ID_DEEP_LINk)
            if (idDeepLink == null) return ""
            else return idDeepLink
        }
    }

    /**
     * Falls back to DeepLinkConstant.NOTHING rather than an empty string when the intent or the
     * DEEPLINK extra is missing.
     */
    private fun getDataDeepLink(): String {
        if (intent == null){
            return DeepLinkConstant.NOTHING
        }else{
            val dataDeepLink = intent.getStringExtra(IntentKey.DEEPLINK)
            if (dataDeepLink == null) return DeepLinkConstant.NOTHING
            else return dataDeepLink
        }
    }
}
