/*
 * Builds ViewPager pages from arr, one inflated view per onboarding item, with the image loaded by
 * Glide and a sized title. The view doubles as the page key: isViewFromObject checks identity and
 * destroyItem removes it from the container. A new arr takes effect only after
 * notifyDataSetChanged.
 */
package com.ixvevio.libext.activity.membership.onboard

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.ixvevio.libext.R
import com.ixvevio.libext.model.another.Onboarding

/**
 * Pager for the Motopass onboarding: one page (image and title) per Onboarding in arr; each page is
 * one inflated view, which also serves as the page key.
 */
class AdapterOnboardingMotopass : PagerAdapter() {

    var arr = arrayListOf<Onboarding>()

    override fun getCount(): Int = arr.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.adapter_pager_motopass_payment, container, false)
        val ivImage: ImageView = view.findViewById(R.id.ivImageOnboard)
        Glide.with(ivImage.context).load(arr[position].image).into(ivImage)
        // Nullable lookup: if the layout lacks tvTitleOnboard, text and size are skipped and the
        // page still shows its image.
        val tvTitle: TextView? = view.findViewById(R.id.tvTitleOnboard)
        tvTitle?.text = arr[position].title
        // Size unit is sp; for example, a titleSize of 14 renders as 14sp.
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, arr[position].titleSize)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
