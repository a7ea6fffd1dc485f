/*
 * Shows a three-page onboarding pager that ends by opening the login screen, and asks for
 * notification permission on newer Android versions. onBindView builds the adapter, fills it with
 * pages, and adds a page listener that tracks the current index and changes the buttons on the
 * last page. onClick uses that index to either advance to the next page or leave. Back needs two
 * presses within two seconds, and the second press ends the whole process.
 */
package id.quadador.cariparkir.consumer.modules.onboard

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.utils.changePage

import kotlinx.android.synthetic.main.activity_onboarding_new.*

import kotlin.system.exitProcess

class OnboardingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var pagerAdapter: OnboardingPresenter
    private var doubleBackToExitPressedOnce = false
    /**
     * Set by onPageSelected; index 2 counts as the last page, which matches the three pages added
     * in initPager.
     */
    private var positionViewPager:Int? =0

    /**
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the activity starts; the callback only logs a denial.
     */
    private val permissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Permission is granted
        } else {
            // Permission is not granted
            Log.i("MSK", "Not Granted")
        }
    }

    override fun getActivityView(): Int {
        // Switches to fullscreen as a side effect before the layout id is returned.
        initFullscreenNoBar()
        return R.layout.activity_onboarding_new
    }

    override fun onBindView() {
        pagerAdapter = OnboardingPresenter()
        pagerOnboard.adapter = pagerAdapter
        initPager()
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // prompt.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU) {
            handleNotificationsPermission()
        }

        pagerOnboard.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                this@OnboardingActivity.positionViewPager = position

                // On the last page the next button becomes the finishing action and skip is
                // hidden; scrolling back restores both.
                if (pagerOnboard.currentItem == 2) {
                    btnNext.text = "Mulai"
                    btnSkip.visibility = View.GONE

                } else {
                    btnNext.text = "Berikutnya"
                    btnSkip.visibility = View.VISIBLE

                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        btnNext.setOnClickListener(this)
        btnSkip.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
       when (v) {
           btnSkip -> nextPage()
           btnNext -> {
               // For example, on page 0 a tap scrolls smoothly to page 1, while on page 2 it opens
               // login.
               if (this@OnboardingActivity.positionViewPager != 2) {
                   pagerOnboard.setCurrentItem(getItem(1), true)
               } else {
                  nextPage()
               }

           }
       }
    }

    private fun nextPage() {
        // Calling finish removes onboarding from the back stack, so pressing Back from login does
        // not return here.
        changePage(LoginActivity::class.java)
        finish()
    }

    /**
     * Returns an index offset from the current page; getItem(1) on page 1 gives 2.
     */
    private fun getItem(i: Int): Int {
        return pagerOnboard.currentItem + i
    }

    private fun initPager() {
        val onboardingList = ArrayList<Onboarding>()
        // List order sets page order, so the third entry must stay last for the index-2 checks to
        // hold.
        val onBoarding = Onboarding().apply {
            bgColor = Color.parseColor("#ffed99")
            image = R.drawable.ic_on_boarding_1
            title = getString(R.string.onboarding_title_1)
            subTitle = getString(R.string.onboarding_subtitle_1)
            text = getString(R.string.onboarding_text_1)
            cDesc = "Onboarding-1"
        }
        onboardingList.add(onBoarding)

        val onBoarding2 = Onboarding().apply {
            bgColor = Color.parseColor("#ffed99")
            image = R.drawable.ic_on_boarding_2
            title = getString(R.string.onboarding_title_2)
            subTitle = getString(R.string.onboarding_subtitle_2)
            text = getString(R.string.onboarding_text_2)
            cDesc = "onboarding-2"
        }
        onboardingList.add(onBoarding2)

        val onBoarding3 = Onboarding().apply {
            bgColor = Color.parseColor("#e5e9f2")
            image = R.drawable.ic_on_boarding_3
            title = getString(R.string.onboarding_title_3)
            subTitle = getString(R.string.onboarding_subtitle_3)
            text = getString(R.string.onboarding_text_3)
            cDesc = "onboarding-3"
        }
        onboardingList.add(onBoarding3)

        // Replacing data requires notifyDataSetChanged, because ViewPager throws when the adapter
        // count changes without notice.
        pagerAdapter.apply {
            data = onboardingList
            notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // exitProcess never returns, so on a second press the lines below never run.
        if (doubleBackToExitPressedOnce) {
            finish()
            exitProcess(0)
        }
        doubleBackToExitPressedOnce = true

        Toast.makeText(
            this,
            "Tekan satu kali lagi untuk keluar",
            Toast.LENGTH_SHORT
        ).show()

        // The flag clears after 2000 ms, so a press after that starts over with a new toast.
        Handler().postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }

    private fun handleNotificationsPermission() {
        when {
            // If the permission is already granted, nothing is requested and the grant is only
            // logged.
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED -> {
                // Permission is granted
                Log.i("MSK", "Notification permission granted")
            }

            // This is true after an earlier denial, and in that case the app's system settings
            // page opens instead of the dialog, with a package URI naming this app.
            shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS) -> {
                // Send the user to the app's settings page
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.fromParts("package", packageName, null)
                }
                startActivity(intent)
            }

            else -> {
                // Request the permission (directly request the permission dialog)
                permissionRequest.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }


}
