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
 * Bottom sheet shown when a request times out. Retry finishes the hosting activity and starts the
 * supplied intent, which travels in the arguments so a sheet the system recreates keeps it.
 */
class DialogTimeoutRequest() : BottomSheetDialogFragment() {

    private val mActivity: Activity get() = requireActivity()
    private val intent: Intent get() = requireArguments().getParcelable<Intent>("intent")!!

    constructor(mActivity: Activity, intent: Intent) : this() {
        arguments = Bundle().apply { putParcelable("intent", intent) }
    }

override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?,
                          savedInstanceState:Bundle?): View?{
    val view = inflater.inflate(R.layout.dialog_timeout_request, container,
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
 * The finish-then-start order matches the other retry dialogs; the supplied intent decides which
 * screen comes back.
 */
private fun refreshConnection(){
    mActivity.finish()
    mActivity.startActivity(intent)
}

}
