/*
 * Shows a tabbed help screen in which each tab is a FaqFragment built from a web address. The tabs
 * are bound to a ViewPager, and a toolbar with a back arrow sits above them. onBindView first
 * fills the pager's adapter and only then attaches the tab layout, so the tab titles come from the
 * adapter's page titles.
 */
package id.quadador.cariparkir.consumer.modules.faq

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.Constants

class FaqImproveActivity : BaseActivity() {

    private var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null

    override fun onBindView() {
        // A lost connection only shows a notice; the rest of the screen is still built.
        if (!isInternetConnected()) {
            showConnLost()
        }
        setLightStatusBar()

        viewPager = findViewById(R.id.viewPager)
        // The adapter must be set before setupWithViewPager below, because the tab layout builds
        // its tabs from the pager's adapter at that point.
        setupViewPager(viewPager!!)

        tabLayout = findViewById(R.id.tabs)
        tabLayout!!.setupWithViewPager(viewPager)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.title = "Bantuan"
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

    }

    override fun getActivityView(): Int {
        return R.layout.activity_syarat_kebijakan
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(FaqFragment.newInstance(Constants.urlFaq + "/#/faq-general"), "General")
        adapter.addFragment(FaqFragment.newInstance(Constants.urlFaq + "/#/faq"), "Reguler Parking Motor")
        adapter.addFragment(FaqFragment.newInstance(Constants.urlFaq + "/#/faq-membership"), "Motopass")
        adapter.addFragment(FaqFragment.newInstance(Constants.urlFaq + "/#/faq-lockey"), "LOCKEY")
        adapter.addFragment(FaqFragment.newInstance("https://infoview-staging.example/#/faq-caripromo"), "CariPromo")

        viewPager.adapter = adapter
        // A "show" extra of 1 opens index 1, the "Reguler Parking Motor" tab. A missing extra
        // defaults to 0 and leaves the first tab selected.
        val action = intent.getIntExtra("show", 0)
        if (action == 1) {
            viewPager.currentItem = 1
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i of
     * each list describes the same page.
     */
    internal inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = mutableListOf<Fragment>()
        private val mFragmentTitleList = mutableListOf<String>()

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

        /**
         * Relies on the parallel lists staying aligned; a position past the end throws.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }


}
