/*
 * Keeps a row of dot indicators in step with the pager: when a page is selected, every dot is
 * reset to the inactive drawable and the dot at the new position gets the active one.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import id.quadador.cariparkir.consumer.R

class BannerPageChangeListener(private val linDots: LinearLayout, private val fragment: NewHomeFragment): ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {}

    override fun onPageSelected(position: Int) {
        // Does nothing until dots exist; each child must be an ImageView, one per urlImage entry,
        // or the cast fails.
        if(linDots.childCount > 0){
            for (i in 0 until fragment.urlImage.size){
                val imageView: ImageView = linDots.getChildAt(i) as ImageView
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, R.drawable.ic_inactive_indicator))
            }

            // Selecting page 2 of 4 leaves dots 0, 1 and 3 inactive and dot 2 active.
            val imageView: ImageView = linDots.getChildAt(position) as ImageView
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, R.drawable.ic_active_indicator))
        }
    }

}
