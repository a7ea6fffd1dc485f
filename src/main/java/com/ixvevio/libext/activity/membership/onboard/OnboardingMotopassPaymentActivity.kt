/*
 * Shows a five-page onboarding pager for the Motopass payment feature, records an analytics event
 * with the signed-in user's profile attributes, and then leaves for the subscription screen.
 * onBindView must run initPager first, because the page indicator and the page listeners depend on
 * the pager having its adapter. The page listener rebinds the back button on each selection, so
 * its target always depends on the last selected page. goToMembership is the single exit path: it
 * either just finishes or forwards the deep-link extras to SubscriptionActivity.
 */
package com.ixvevio.libext.activity.membership.onboard

import android.view.View
import android.widget.ImageView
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

class OnboardingMotopassPaymentActivity : BaseActivity() {

    /**
     * Assigned only in initPager, so it must not be read before onBindView has run.
     */
    private lateinit var pagerAdapter: AdapterOnboardingMotopassPayment

    override fun getActivityView(): Int = R.layout.activity_onboarding_motopass_payment

    override fun onBindView() {
        // This runs before the indicator is attached, so the pager already has its adapter when
        // setViewPager is called.
        initPager()

        findViewById<CirclePageIndicator>(R.id.pagerIndicator).setViewPager(findViewById<ViewPager>(R.id.pagerOnboard))

        // Only shows the lost-connection state; pager setup and event tracking below still go
        // ahead.
        if (!isInternetConnected()) {
            showConnLost()
        }

        findViewById<TextView>(R.id.btnSkip).setOnClickListener {
            goToMembership(true)
        }

        // The event is sent only for a signed-in user, and it is sent again on every onBindView
        // call.
        if (LibextSDK.getInstance().userProfile != null) {
            val properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id )
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName )
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone )
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username )
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username )
            properties.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString )

            // This is a fixed value and does not depend on the profile; the per-type flags below
            // carry the real vehicle information.
            properties.addAttribute("vehicle_type", "2W")

            // For example, a type value containing "Motor" but not "Mobil" gives vehicle_type_2W
            // true and vehicle_type_4W false. A null type gives false for both.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                val is2w = LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor") !!
                if (is2w) {
                    properties.addAttribute("vehicle_type_2W",true)
                } else {
                    properties.addAttribute("vehicle_type_2W",false)
                }

                val is4W = LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil") !!
                if (is4W) {
                    properties.addAttribute("vehicle_type_4W",true)
                } else {
                    properties.addAttribute("vehicle_type_4W",false)
                }
            } else {
                properties.addAttribute("vehicle_type_2W",false)
                properties.addAttribute("vehicle_type_4W",false)
            }

            MoEHelper.getInstance(this).trackEvent("Motopass_tutorial", properties)
        }

    }

    /**
     * Builds the five pages in display order; only pages two and three override titleSize, and the
     * rest keep the model's default.
     */
    private fun initPager() {
        val list = ArrayList<Onboarding>()

        val dataOne = Onboarding()
        dataOne.image = R.drawable.ic_onboarding_motopass_payment_one
        dataOne.title = getString(R.string.onboarding_motopass_payment_title_1)
        // The cDesc values are fixed labels for each page, separate from the localized titles.
        dataOne.cDesc = "Onboarding-1"
        list.add(dataOne)

        val dataTwo = Onboarding()
        dataTwo.image = R.drawable.ic_onboarding_motopass_payment_2
        dataTwo.title = getString(R.string.onboarding_motopass_payment_title_2)
        dataTwo.cDesc = "Onboarding-2"
        dataTwo.titleSize = 16F
        list.add(dataTwo)

        val dataThree = Onboarding()
        dataThree.image = R.drawable.ic_onboarding_motopass_payment_3
        dataThree.title = getString(R.string.onboarding_motopass_payment_title_3)
        dataThree.cDesc = "Onboarding-3"
        dataThree.titleSize = 16F
        list.add(dataThree)

        val dataFour = Onboarding()
        dataFour.image = R.drawable.ic_onboarding_motopass_payment_4
        dataFour.title = getString(R.string.onboarding_motopass_payment_title_4)
        dataFour.cDesc = "Onboarding-4"
        list.add(dataFour)

        val dataFive = Onboarding()
        dataFive.image = R.drawable.ic_onboarding_motopass_payment_5
        dataFive.title = getString(R.string.onboarding_motopass_payment_title_5)
        dataFive.cDesc = "Onboarding-5"
        list.add(dataFive)

        pagerAdapter = AdapterOnboardingMotopassPayment()
        pagerAdapter.arr = list

        findViewById<ViewPager>(R.id.pagerOnboard).adapter = pagerAdapter
        // The list is attached before this call, so the adapter reports all five pages.
        pagerAdapter.notifyDataSetChanged()

        findViewById<ViewPager>(R.id.pagerOnboard).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The last page matches when position + 1 equals the list size, which is position 4 of
            // 5. Both branches keep btnSkip visible and btnMasuk hidden. Because ViewPager does
            // not call onPageSelected for the first page on setup, this class binds no back
            // handler until the user first changes page.
            override fun onPageSelected(position: Int) {
                if(list.size == position+1){

                    findViewById<TextView>(R.id.btnSkip).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btnMasuk).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.btnMasuk).setOnClickListener{
                        goToMembership(true)
                    }
                    findViewById<ImageView>(R.id.buttonBack).setOnClickListener{
                        // On the last page, back goes to the page before it, which is page 3.
                        findViewById<ViewPager>(R.id.pagerOnboard).currentItem = position - 1
                    }
                }else {
                    findViewById<TextView>(R.id.btnSkip).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btnMasuk).visibility = View.GONE

                    // The back handler is replaced on every non-last selection and captures that
                    // selection's position. The last page binds its own handler above.
                    findViewById<ImageView>(R.id.buttonBack).setOnClickListener{

                        // On the first page, back leaves onboarding the same way Skip does.
                        if (position == 0) {
                            goToMembership(true)
                        } else {
                            findViewById<ViewPager>(R.id.pagerOnboard).currentItem = position - 1
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Every caller in this class passes true.
     */
    fun goToMembership(is2w : Boolean) {
        // If the launching intent set "dismiss", the screen only closes and returns to whatever
        // launched it.
        if (intent.getBooleanExtra("dismiss", false)){
            this.finish()
        } else {
            val intent = SubscriptionActivity.newIntent(this)
            intent.putExtra(IntentKey.IS2W, is2w)
            intent.putExtra(IntentKey.ID_DEEP_LINk, getIdDeepLink())
            intent.putExtra(IntentKey.DEEPLINK, getDataDeepLink())
            // The subscription screen is started and this one is then finished, so onboarding does
            // not stay in the back stack.
            startActivityForResult(intent, DETAIL_MEMBERSHIP_REQUEST_CODE)
            finish()
        }
    }

    /**
     * Returns an empty string when there is no intent or no deep-link id extra, so the value put
     * on the next intent is never null.
     */
    fun getIdDeepLink() : String {
        if (intent == null) return ""
        return intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
    }

    /**
     * Falls back to DeepLinkConstant.NOTHING in the same cases, so SubscriptionActivity always
     * receives a deep-link value.
     */
    private fun getDataDeepLink() : String {
        if (intent == null) return DeepLinkConstant.NOTHING
        return intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING
    }

    companion object {
        /**
         * The request code passed to startActivityForResult in goToMembership.
         */
        private const val DETAIL_MEMBERSHIP_REQUEST_CODE = 996
    }
}
