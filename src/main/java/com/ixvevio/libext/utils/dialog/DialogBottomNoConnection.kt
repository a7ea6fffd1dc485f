package com.ixvevio.libext.utils.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvevio.libext.R

/**
 * Bottom sheet offering a retry after a lost connection. The retry finishes the hosting activity and
 * then starts the supplied intent, so the caller decides which screen reopens. The intent travels in
 * the arguments, so a sheet the system recreates keeps it.
 */
class DialogBottomNoConnection() : BottomSheetDialogFragment() {

    private val mActivity: Activity get() = requireActivity()
    private val intent: Intent get() = requireArguments().getParcelable<Intent>("intent")!!

    constructor(mActivity: Activity, intent: Intent) : this() {
        arguments = Bundle().apply { putParcelable("intent", intent) }
    }

override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?,
                          savedInstanceState:Bundle?): View?{
    val view = inflater.inflate(R.layout.bottomsheet_dialog_connection_lost, container,
        false)
    return view
}

override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<AppCompatButton>(R.id.btnTryAgain)
        .setOnClickListener {
            refreshConnection()
        }
}

/**
 * finish() only marks the activity to close, so startActivity still works from it right
 * afterwards.
 */
private fun refreshConnection(){
    mActivity.finish()
    mActivity.startActivity(intent)
}

}
