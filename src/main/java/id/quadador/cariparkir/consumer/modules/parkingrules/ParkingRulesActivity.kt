/*
 * Shows a two-tab terms screen and fetches the terms texts from the API through the presenter as
 * soon as the view is bound. The tab pages come from a local pager adapter, while the network
 * result does not touch the pages directly: onGetTncSuccess writes the terms and cancellation
 * strings into the default shared preferences under "tnc_lokasi" and "cancellation_lokasi".
 * Closing the screen, from the toolbar icon or the back key, always goes through onBackPressed so
 * the same exit animation plays.
 */
package id.quadador.cariparkir.consumer.modules.parkingrules

import android.preference.PreferenceManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.response.TncResponse
import id.quadador.cariparkir.consumer.network.ApiHelper

class ParkingRulesActivity : BaseActivity(), ParkingRulesContract.View {

    private var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    /**
     * Built when the activity object is constructed, so the presenter holds a reference to this
     * activity as its view for the activity's whole life.
     */
    val presenter: ParkingRulesContract.Presenter =
        ParkingRulesPresenter(this, ApiHelper.getInstance(this))

    private var request = TncResponse.Result()

    override fun getActivityView(): Int =
        R.layout.activity_syarat_kebijakan

    override fun onBindView() {
        // A lost connection only shows the notice; the API call on the next line is still made.
        if (!isInternetConnected()) showConnLost()
        presenter.tncApiCall()
        viewPager = findViewById(R.id.viewpagertab)
        // The adapter is attached before the TabLayout is linked, so the tabs take their titles
        // from getPageTitle when setupWithViewPager runs.
        setupViewPager(viewPager!!)

        tabLayout = findViewById(R.id.tabs)
        tabLayout!!.setupWithViewPager(viewPager)

        val toolbar = findViewById<Toolbar>(R.id.tnctoolbar)
        toolbar.setNavigationIcon(R.drawable.close)

        toolbar.title = ""
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed has started finishing the activity, so this animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.stay, R.anim.slider_top_bottom)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter =
            ViewPagerAdapter(supportFragmentManager)
        // Tab order is insertion order: position 0 is the rules page, position 1 the cancellation
        // page.
        adapter.addFragment(RulesFragment(), "Aturan Parkir")
        adapter.addFragment(CancelPolicyFragment(), "Pembatalan")
        viewPager.adapter = adapter
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so index i
     * of each list describes the same page; positions at or past getCount throw
     * IndexOutOfBoundsException.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * Both texts land in the same default preferences file; apply() commits in memory at once and
     * writes to disk in the background, so the values are readable right after this returns.
     */
    override fun onGetTncSuccess(value: TncResponse) {
        var sharedPreferencesTnc = PreferenceManager.getDefaultSharedPreferences(this);
        var editor = sharedPreferencesTnc.edit();
        editor.putString("tnc_lokasi", value.results.tnc)
        editor.apply()

        val sharedPreferencesCancellation = PreferenceManager.getDefaultSharedPreferences(this);
        var editorCancellation = sharedPreferencesCancellation.edit();
        editorCancellation.putString("cancellation_lokasi", value.results.cancellation)
        editorCancellation.apply()
    }
}
