/*
 * Keeps the row of dot indicators in step with the ViewPager. On each page selection, every dot
 * first gets the inactive drawable, then the dot at the selected position gets the active one.
 * Scroll callbacks are ignored.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import id.quadador.cariparkir.consumer.R

class HighlightPageChangeListener(private val linDots: LinearLayout,private val fragment: CariPromoFragment) : ViewPager.OnPageChangeListener{
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        if (linDots.childCount>0){
            // One dot is reset per banner URL, so linDots needs at least that many ImageView
            // children; with 3 banners and position 1, dots 0 and 2 end up inactive.
            for (i in fragment.urlImageBanner.indices){
                val imageViewDot = linDots.getChildAt(i) as ImageView
                imageViewDot.setImageDrawable(
                    ContextCompat.getDrawable(imageViewDot.context,R.drawable.ic_inactive_indicator_caripromo)
                )

            }

            val imageViewDot = linDots.getChildAt(position) as ImageView
            imageViewDot.setImageDrawable(
                ContextCompat.getDrawable(imageViewDot.context,R.drawable.ic_active_indicator_caripromo)
            )
        }
    }

}
