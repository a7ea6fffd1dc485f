/*
 * Pager adapter for the onboarding ViewPager: each entry in data becomes one inflated layout
 * filled with that entry's image, background color, texts and content description. instantiateItem
 * adds the view to the container and returns the view itself as the page key, which
 * isViewFromObject compares against and destroyItem removes.
 */
package id.quadador.cariparkir.consumer.modules.onboard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.inflate

class OnboardingPresenter : PagerAdapter() {

    /**
     * Replaced as a whole by the activity; getCount follows its size, so notifyDataSetChanged must
     * follow each replacement.
     */
    var data: ArrayList<Onboarding> = ArrayList()

    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, objectP: Any): Boolean {
        return view == objectP
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = container.inflate(R.layout.adapter_pager_onboarding)

        view.findViewById<ImageView>(R.id.ivImageOnboard)?.let {
            // The image is a drawable resource id, loaded through Glide.
            Glide.with(it.context)
                .load(data[position].image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)
        }

        // Unlike the other lookups, this one is not null-safe, so the page layout must contain
        // this id.
        val layOnboard = view.findViewById<RelativeLayout>(R.id.layout_Onboarding)
        layOnboard.setBackgroundColor(data[position].bgColor)
        view.findViewById<TextView>(R.id.tvSubTitleOnboard)?.text = data[position].subTitle
        view.findViewById<TextView>(R.id.tvTitleOnboard)?.text = data[position].title
        view.findViewById<TextView>(R.id.txTextOnboard)?.text = data[position].text
        view.findViewById<RelativeLayout>(R.id.layout_Onboarding)?.contentDescription = data[position].cDesc

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, objectP: Any) {
        container.removeView(objectP as View)
    }

}
