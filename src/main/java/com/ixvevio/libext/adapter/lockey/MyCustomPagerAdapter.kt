/*
 * Pages through a list of image URLs, one fitted ImageView each, with the view itself serving as
 * the page key. A null list counts as zero pages, so no page is ever asked for.
 */
package com.ixvevio.libext.adapter.lockey

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/**
 * Full-size image pager of the lockey photos (one URL a page), shown in the zoom dialogs.
 */
class MyCustomPagerAdapter(private val context: Context?, private val images: List<String>?) : PagerAdapter() {

    override fun getCount(): Int = images?.size ?: 0

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // A null context falls back to the container's context for Glide.
        Glide.with(context ?: container.context).load(images?.get(position)).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
