package com.ixvevio.libext.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvevio.libext.R

/**
 * Sheet shown when the chosen e-wallet's app is not installed on the device; its button closes it.
 */
class DialogPaymentNotAvailable : BottomSheetDialogFragment() {

    /**
     * attachToRoot is false because the fragment attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_payment_not_available_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing is the only action, and the caller gets no result back.
        view.findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener { dismiss() }
    }
}
