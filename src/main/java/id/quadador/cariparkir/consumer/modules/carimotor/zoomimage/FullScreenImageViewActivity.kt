/*
 * Shows a list of image path strings from the intent as full-screen swipeable pages, one
 * ImageFragment per path, with a row of dot indicators for the current page. onCreate reads the
 * paths and the starting index, attaches the pager adapter, jumps to the start page and then
 * builds the dots. A page change listener keeps exactly one dot drawn active. The back icon and
 * system back both finish the screen with a slide-out transition.
 */
package id.quadador.cariparkir.consumer.modules.carimotor.zoomimage

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.setupViewPagerIndicator

import kotlinx.android.synthetic.main.activity_screen_touch_image_view.*

class FullScreenImageViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Key for the required ArrayList<String> of image paths; onCreate throws a
         * NullPointerException if it is missing.
         */
        const val URI_LIST_DATA = "URI_LIST_DATA"
        /**
         * Key for the page to open first; missing means page 0.
         */
        const val IMAGE_FULL_SCREEN_CURRENT_POS = "IMAGE_FULL_SCREEN_CURRENT_POS"
    }

    lateinit var imagePaths: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_touch_image_view)


        ic_back.setOnClickListener {
            onBackPressed()
        }


        imagePaths = intent.getStringArrayListExtra(URI_LIST_DATA)!!
        val currentPos = intent.getIntExtra(IMAGE_FULL_SCREEN_CURRENT_POS, 0)


        val adapter = PagerAdapter(supportFragmentManager, imagePaths)
        view_pager.adapter = adapter
        // The start page is set before the page change listener exists, so onPageSelected does not
        // fire for it and its dot is marked active by hand below.
        view_pager.currentItem = currentPos

        // The code below casts each child of this group to ImageView and indexes it by page
        // position, so it relies on one ImageView per path being added here.
        lin_vp_indicator!!.setupViewPagerIndicator(imagePaths.size)

        val viewPager = view_pager!!
        val indicatorGroup = (viewPager.parent as View).findViewById<View>(R.id.lin_vp_indicator) as LinearLayout
        indicatorGroup.gravity = Gravity.CENTER_VERTICAL
        // With no dots there is nothing to highlight, so the step is skipped.
        if (indicatorGroup.childCount > 0) {
            val imageView = indicatorGroup.getChildAt(currentPos) as ImageView
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    imageView.context,
                    R.drawable.ic_active_indicator
                )
            )
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Every dot is reset to inactive, then the selected one is set active; moving from
            // page 0 to page 2 of three leaves only dot 2 active.
            override fun onPageSelected(position: Int) {
                if (indicatorGroup.childCount > 0) {
                    for (i in imagePaths.indices) {
                        val imageView = indicatorGroup.getChildAt(i) as ImageView
                        imageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                imageView.context,
                                R.drawable.ic_inactive_indicator
                            )
                        )
                    }
                    val mImageView = indicatorGroup.getChildAt(position) as ImageView
                    mImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            mImageView.context,
                            R.drawable.ic_active_indicator
                        )
                    )
                }
            }
        })
    }

    private fun initFullscreenNoBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    // With this behaviour only the visible page's fragment reaches the resumed state, and the
    // state adapter may drop off-screen fragments and recreate them from saved state.
    inner class PagerAdapter(fm: FragmentManager, private val images: List<String>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            val path = images[position]
            // Each path is parsed into a Uri and a new fragment is created for it whenever the
            // pager asks for that page.
            val uri = Uri.parse(path)
            return ImageFragment.newInstance(uri)
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the exit uses the stay animation for the screen beneath and
        // slider_top_bottom for this one.
        overridePendingTransition(R.anim.stay, R.anim.slider_top_bottom)
    }
}
