/*
 * Hosts the terms and privacy policy pages as two tabs of a ViewPager linked to a TabLayout, under
 * a toolbar whose close icon goes back. On binding, the activity first asks the presenter for
 * terms data and then builds the pager. An intent extra "show" picks the starting tab. The inner
 * adapter keeps the fragments and their titles in two parallel lists.
 */
package id.quadador.cariparkir.consumer.modules.termcondition

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.network.ApiHelper

class TncPolicyActivity : BaseActivity(), TncContract.View {
    private var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    /**
     * Built when the activity object is constructed, passing the activity itself as the view that
     * receives failure handling.
     */
    val presenter:TncContract.Presenter = TncPresenter(this, ApiHelper.getInstance(this))
    
    override fun onBindView() {
        setLightStatusBar()
        presenter.tncApiCall()

        viewPager = findViewById<ViewPager>(R.id.vpSyaratKebijakan)
        // The adapter is set here, before the tabs are linked, so the tab strip is filled from
        // both page titles.
        setupViewPager(viewPager!!)
        tabLayout = findViewById<TabLayout>(R.id.tabSyaratKebijakan)
        tabLayout!!.setupWithViewPager(viewPager)
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbarTncPolicy)
        toolbar.setNavigationIcon(R.drawable.close)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun getActivityView(): Int {
        return R.layout.activity_syarat_kebijakan
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(TnCFragment(), "Syarat & Ketentuan")
        adapter.addFragment(PolicyFragment(), "Kebijakan Privasi")
        viewPager.adapter = adapter
        val showPage = intent.getIntExtra("show", 0)
        // Index 1 is the policy page because it was added second; show=1 opens it, while 0, a
        // missing extra or e.g. 2 keeps the terms page.
        if (showPage ==1){
            viewPager.currentItem = 1
        }
    }

    /**
     * Position n maps to the nth addFragment call in both lists; pages are added before the
     * adapter is attached, because later additions are never announced with notifyDataSetChanged.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
        private val mFragmentTitleList: ArrayList<String> = ArrayList<String>()
        override fun getItem(position: Int): Fragment {
            return mFragmentList.get(position)
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        /**
         * Throws IndexOutOfBoundsException for a position never added; it stays in step with
         * getItem because addFragment appends to both lists together.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList.get(position)
        }
    }
}
