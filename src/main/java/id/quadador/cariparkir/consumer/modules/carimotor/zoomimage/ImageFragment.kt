/*
 * Shows one image of the full-screen pager. newInstance stores the Uri as a string argument, and
 * onCreateView reads it back and has Glide load it into the inflated layout. Creating the fragment
 * any other way leaves uri null.
 */
package id.quadador.cariparkir.consumer.modules.carimotor.zoomimage

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import id.quadador.cariparkir.consumer.R

class ImageFragment : Fragment() {

    private var uri: Uri? = null
    /**
     * Must match the literal key written in newInstance.
     */
    private val EXTRA_URI = "EXTRA_URI"

    companion object {
        fun newInstance(uri: Uri): ImageFragment {
            val fragment = ImageFragment()
            val data = Bundle()
            data.putString("EXTRA_URI", uri.toString())
            fragment.arguments = data
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            uri = Uri.parse(it.getString(EXTRA_URI))
        }
        val view = inflater.inflate(R.layout.full_image_item, container, false)

        // Loading happens only when the layout's root is a TouchImageView; otherwise the view is
        // returned empty.
        if (view is TouchImageView) {
            Glide.with(context!!).load(uri).into(view)
        }
        return view
    }


}
