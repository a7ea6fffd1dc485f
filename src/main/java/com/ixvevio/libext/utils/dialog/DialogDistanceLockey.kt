package com.ixvevio.libext.utils.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R

/**
 * Bottom sheet shown for a distance check. Close finishes the activity; the button opens the
 * e-ticket screen when a ticket id is present. The ticket id travels in the arguments and the
 * activity is the one hosting the sheet, so a sheet the system recreates keeps both.
 */
class DialogDistanceLockey() : BottomSheetDialogFragment() {

    private val mActivity: Activity get() = requireActivity()
    private val idTicket: String get() = requireArguments().getString("idTicket", "")

    constructor(mActivity: Activity, idTicket: String) : this() {
        arguments = Bundle().apply { putString("idTicket", idTicket) }
    }

override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?,
                          savedInstanceState:Bundle?): View?{
    val view = inflater.inflate(R.layout.activity_distance_lockey, container, false)
    return view
}

override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<ImageView>(R.id.ivClose)
        .setOnClickListener {
            mActivity.finish()
        }

    requireView().findViewById<AppCompatButton>(R.id.btnTryAgain)
        .setOnClickListener {
            gotoEticket(idTicket)
        }
}

/**
 * An empty idTicket just closes the activity, with no navigation and no history flag set.
 */
private fun gotoEticket(idTicket:String) {
    try {
        if (idTicket.isEmpty()) {
            mActivity.finish()
        } else {
            // The target class is looked up by name at runtime, so a host app without it throws
            // ClassNotFoundException. That only prints a stack trace, leaving the activity open
            // and the flag unset.
            val intent = Intent(mActivity.applicationContext, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
            intent.putExtra("idTicket", idTicket)
            mActivity.finish()
            // The flag is set before the new activity starts, so the history state is already in
            // place by the time it is read.
            LibextSDK.getInstance().setLockeyEticketHistory(true)
            mActivity.startActivity(intent)
        }
    } catch (e:ClassNotFoundException) {
        e.printStackTrace()
    }
}

}
