/*
 * Shows a four-page swipeable onboarding pager with a circle indicator, and sends a tutorial
 * analytics event when a user profile is available. onBindView builds the pager first, then
 * attaches the indicator and wires the skip button. A page listener swaps the skip button for an
 * entry button on the last page. Both buttons go through goToMembership, which either just closes
 * the screen or opens the subscription screen with the incoming deep-link extras and then closes.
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

class OnboardingMotopassActivity : BaseActivity() {

    /**
     * Assigned only in initPager, so nothing may read it before onBindView has run that method.
     */
    private lateinit var pagerAdapter: AdapterOnboardingMotopass

    override fun getActivityView(): Int {

        return R.layout.activity_onboarding_motopass

    }

    override fun onBindView() {
        // Runs before the indicator is bound so that the pager already has its adapter and pages
        // when the indicator attaches to it.
        initPager()
        val indicator = findViewById<CirclePageIndicator>(R.id.pagerIndicator)
        indicator.setViewPager(findViewById<ViewPager>(R.id.pagerOnboard))
        findViewById<TextView>(R.id.btnSkip).setOnClickListener {
            goToMembership(true)
        }
        // Track the tutorial view together with the user's profile and vehicle types
        if(LibextSDK.getInstance().userProfile != null)
        {


            // All attributes read from the same profile instance, which is non-null inside this
            // branch.
            var properties = Properties()
            properties.addAttribute("id",LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname",LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone",LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username",LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email",LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("userVehicle",LibextSDK.getInstance().userProfile!!.getUserVehicleString())
            // Always sent as "2W", whatever the profile holds, alongside the per-type flags below.
            properties.addAttribute("vehicle_type","2W")
            // The flags use case-sensitive substring matches on the vehicle type text. For
            // example, "Motor,Mobil" gives 2W true and 4W true, "Mobil" gives 2W false and 4W
            // true, and a null type gives both false.
            if(LibextSDK.getInstance().userProfile?.getUserVehicleType()!=null)
            {
                if(LibextSDK.getInstance().userProfile?.getUserVehicleType()!!.contains("Motor") == true)
                {
                    properties.addAttribute("vehicle_type_2W",true)
                }
                else
                {
                    properties.addAttribute("vehicle_type_2W",false)
                }
                if(LibextSDK.getInstance().userProfile?.getUserVehicleType()!!.contains("Mobil") == true)
                {
                    properties.addAttribute("vehicle_type_4W",true)
                }
                else
                {
                    properties.addAttribute("vehicle_type_4W",false)
                }
            }
            else
            {
                properties.addAttribute("vehicle_type_2W",false)
                properties.addAttribute("vehicle_type_4W",false)
            }




            // The event is sent once per bind, and only when a profile exists, so signed-out users
            // produce no event.
            MoEHelper.getInstance(this).trackEvent("Motopass_tutorial",properties)
        }
    }

    private fun initPager() {

        // Pages appear in insertion order. Only the fourth page sets image2 to true.
        val arr = arrayListOf<Onboarding>()
        val onboard1 = Onboarding()
        onboard1.image = com.ixvevio.libext.R.drawable.ic_onboarding_motopass_1_new
        onboard1.title = getString(com.ixvevio.libext.R.string.onboarding_motopass_title_1_new)
        onboard1.cDesc = "Onboarding-1"
        onboard1.image2 = false
        arr.add(onboard1)

        val onboard2 = Onboarding()
        onboard2.image = com.ixvevio.libext.R.drawable.ic_onboarding_motopass_2_new
        onboard2.title = getString(com.ixvevio.libext.R.string.onboarding_motopass_title_2_new)
        onboard2.cDesc = "onboarding-2"
        onboard2.image2 = false
        arr.add(onboard2)

        val onboard3 = Onboarding()
        onboard3.image = com.ixvevio.libext.R.drawable.ic_onboarding_motopass_3_new
        onboard3.title = getString(com.ixvevio.libext.R.string.onboarding_motopass_title_3_new)
        onboard3.cDesc = "Onboarding-3"
        onboard3.image2 = false
        arr.add(onboard3)

        val onboard4 = Onboarding()
        onboard4.image = com.ixvevio.libext.R.drawable.ic_onboarding_motopass_4_new
        onboard4.title = getString(com.ixvevio.libext.R.string.onboarding_motopass_title_4_new)
        onboard4.cDesc = "onboarding-4"
        onboard4.image2 = true
        arr.add(onboard4)

        pagerAdapter = AdapterOnboardingMotopass()
        pagerAdapter.arr = arr
        findViewById<ViewPager>(R.id.pagerOnboard).adapter = pagerAdapter
        // Called after the adapter is assigned so the pager draws the four pages it was just
        // given.
        pagerAdapter.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.pagerOnboard).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {


                // Last-page check. With four pages, position 3 gives 3 + 1 == 4, so skip is hidden
                // and the entry button is shown. Its click listener is set again on every visit to
                // the last page, replacing the previous one.
                if (arr.size == position + 1) {
                    findViewById<TextView>(R.id.btnSkip).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btnMasuk).visibility =  View.VISIBLE

                    findViewById<AppCompatButton>(R.id.btnMasuk).setOnClickListener {
                        goToMembership(true)
                    }
                } else {
                    // Any other page restores skip and removes the entry button from the layout.
                    findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnSkip).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btnMasuk).visibility =  View.GONE
                }


            }

        })
    }

    fun goToMembership(is2w: Boolean) {
        // When the launching intent carries "dismiss" = true, the screen simply closes and no
        // subscription screen is opened.
        if(intent.getBooleanExtra("dismiss", false)) {
            finish()
        } else {
            // This local intent shadows the activity's own intent. The two getters below still
            // read the activity's incoming intent, because they run on the activity.
            val intent = SubscriptionActivity.newIntent(this)
            intent.putExtra(IntentKey.IS2W, is2w)
            intent.putExtra(IntentKey.ID_DEEP_LINk, getIdDeepLink())
            intent.putExtra(IntentKey.DEEPLINK, getDataDeepLink())
            startActivityForResult(intent, DETAIL_MEMBERSHIP_REQUEST_CODE)
            // Closes right after launching, so this screen does not remain on the back stack.
            finish()
        }
    }

    /**
     * Falls back to an empty string when there is no intent or no id extra.
     */
    fun getIdDeepLink(): String {
        if(intent == null) return ""
        return intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
    }

    /**
     * Falls back to DeepLinkConstant.NOTHING rather than an empty string when the deep-link data
     * is absent.
     */
    private fun getDataDeepLink(): String {
        if(intent == null) return DeepLinkConstant.NOTHING
        return intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING
    }

    companion object {

        private const val DETAIL_LOCKEY_REQUEST_CODE = 696
        private const val DETAIL_PROMO_REQUEST_CODE = 699
        /**
         * Request code attached to the subscription launch in goToMembership.
         */
        private const val DETAIL_MEMBERSHIP_REQUEST_CODE = 996

    }
}
