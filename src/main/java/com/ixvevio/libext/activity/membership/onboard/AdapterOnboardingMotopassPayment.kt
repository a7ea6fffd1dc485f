/*
 * Supplies ViewPager pages built from a list of Onboarding items, each showing an image loaded
 * with Glide and a title sized in sp. The page at position 1 gets a fixed HTML title instead of
 * its item title.
 */
package com.ixvevio.libext.activity.membership.onboard

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.ixvevio.libext.R
import com.ixvevio.libext.model.another.Onboarding

class AdapterOnboardingMotopassPayment : PagerAdapter() {

    /**
     * Must be filled before the adapter is used, since getCount and instantiateItem read it
     * directly.
     */
    var arr = arrayListOf<Onboarding>()

    override fun getCount(): Int {
        return arr.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page is keyed by its own inflated view, which instantiateItem returns.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater: LayoutInflater = LayoutInflater.from(container.context)
        val view: View = inflater.inflate(
            R.layout.adapter_pager_motopass_payment,
            container,
            false
        )

        val ivImage: ImageView = view.findViewById(R.id.ivImageOnboard)
        Glide.with(ivImage.context).load(arr[position].image).into(ivImage)
        // Position 1 ignores arr[1].title, but its titleSize is still applied below.
        if (position == 1) {
            val tvTitle: TextView? = view.findViewById(R.id.tvTitleOnboard)
            tvTitle?.text = HtmlCompat.fromHtml(
                "Pilih paket MotoPass yang diinginkan dengan mengetuk banner MotoPass paket<br>" +
                        "<b>Platinum, Gold,</b> atau <b>Silver</b>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else {
            val tvTitle: TextView? = view.findViewById(R.id.tvTitleOnboard)
            tvTitle?.text = arr[position].title
        }
        val tvTitle: TextView? = view.findViewById(R.id.tvTitleOnboard)
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, arr[position].titleSize)
        // The view is attached here because the layout was inflated with attachToRoot false;
        // destroyItem removes the same view.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
