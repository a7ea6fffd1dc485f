/*
 * Generic bottom sheet that stores an icon, title, message and button label in its arguments and
 * fills its layout from them in onViewCreated. Because every value lives in the Bundle, the sheet
 * shows the same content after the framework recreates it through the no-argument constructor.
 */
package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.toBitmap

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.quadador.cariparkir.consumer.R

/**
 * Bottom sheet with an icon, a title, a message and one button that closes it.
 */
class BottomSheetDefaultDialog() : BottomSheetDialogFragment() {

    /**
     * getParcelable returns null when no icon was stored, and setImageBitmap(null) then leaves the
     * image empty.
     */
    private val icon: Bitmap? get() = requireArguments().getParcelable("icon")
    private val title: String get() = requireArguments().getString("title", "")
    private val message: String get() = requireArguments().getString("message", "")
    private val btnText: String get() = requireArguments().getString("btnText", "")

    constructor(mActivity: Activity, icon: Drawable, title: String, message: String, btnText: String) : this() {
        arguments = Bundle().apply {
            // A Drawable cannot go into a Bundle, so it is drawn into a Bitmap at its intrinsic
            // size; a Bitmap is Parcelable.
            putParcelable("icon", icon.toBitmap())
            putString("title", title)
            putString("message", message)
            putString("btnText", btnText)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_bottomsheet_default_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imgDefault).setImageBitmap(icon)
        view.findViewById<TextView>(R.id.tvTitleDefault).text = title
        view.findViewById<TextView>(R.id.tvMessageDefault).text = message
        // The button only dismisses; the caller gets no result.
        view.findViewById<AppCompatButton>(R.id.btnDefault).apply {
            text = btnText
            setOnClickListener { dismiss() }
        }
    }
}
