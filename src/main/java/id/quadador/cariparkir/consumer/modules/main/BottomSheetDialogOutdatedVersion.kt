/*
 * Bottom sheet that sends the user to this app's store listing. It tries the market scheme first
 * and falls back to the web listing when no app can open that scheme.
 */
package id.quadador.cariparkir.consumer.modules.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.quadador.cariparkir.consumer.R

/**
 * Bottom sheet shown when the installed version is below the minimum. Its only button opens the
 * store page of this app; the caller makes it non-cancelable.
 */
class BottomSheetDialogOutdatedVersion() : BottomSheetDialogFragment() {

    private val mActivity: Activity get() = requireActivity()

    constructor(mActivity: Activity) : this()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomsheet_dialog_outdated_version, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button does not dismiss the sheet, so the sheet is still there when the user comes
        // back from the store.
        view.findViewById<AppCompatButton>(R.id.btnUpdate).setOnClickListener {
            // packageName is the host's own application id, so the listing opened is this app's.
            val packageName = mActivity.packageName
            try {
                mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                mActivity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }
}
