/*
 * Shows one banner image whose drawable is chosen by name from the fragment's arguments, which
 * newInstance fills in.
 */
package id.quadador.cariparkir.consumer.modules.mudik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import id.quadador.cariparkir.consumer.R

private const val ARG_DRAWABLE_NAME = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * One onboarding page of the homecoming-trip screen: drawableName names the page's drawable.
 */
class MudikBannerFragment : Fragment() {

    /**
     * getIdentifier returns 0 when no drawable has that name, including the empty name used when
     * the argument is absent, and the layout's own image then stays.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mudik_banner, container, false)
        val name = arguments?.getString(ARG_DRAWABLE_NAME) ?: ""
        val image = resources.getIdentifier(name, "drawable", requireContext().packageName)
        if (image != 0) view.findViewById<ImageView>(R.id.ivMudikBanner).setImageResource(image)
        return view
    }

    companion object {
        /**
         * Storing the values as arguments keeps them across fragment recreation; only the drawable
         * name is read back.
         */
        @JvmStatic
        fun newInstance(drawableName: String, param2: String) =
            MudikBannerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DRAWABLE_NAME, drawableName)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
