/*
 * Shows one remote image as a pager page. newInstance stores the URL in the arguments bundle, and
 * onCreate reads it back into imageUrl. onCreateView then builds an ImageView in code, with no
 * layout, and has Glide load that URL into it.
 */
package com.ixvevio.libext.fragment.lockey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

private const val ARG_IMAGE_URL = "param1"

/**
 * One page of the lockey banner pager: the image at the URL passed to newInstance.
 */
class BannerFragment : Fragment() {
    private var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageUrl = arguments?.getString(ARG_IMAGE_URL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val imageView = ImageView(inflater.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide.with(this) ties the load to this fragment's lifecycle; if the argument was
        // missing, imageUrl is null and is passed to Glide as is.
        Glide.with(this).load(imageUrl).into(imageView)
        return imageView
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String) = BannerFragment().apply {
            arguments = Bundle().apply { putString(ARG_IMAGE_URL, url) }
        }
    }
}
