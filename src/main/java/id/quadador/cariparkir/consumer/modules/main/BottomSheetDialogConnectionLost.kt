/*
 * Bottom sheet whose only job is the retry button. It finds its host through requireActivity, so
 * it still works when recreated through the no-argument constructor.
 */
package id.quadador.cariparkir.consumer.modules.main

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvevio.libext.R

/**
 * Bottom sheet shown when the connection is lost. Retry finishes the hosting activity and starts it
 * again with its own intent.
 */
class BottomSheetDialogConnectionLost() : BottomSheetDialogFragment() {

    private val mActivity: Activity get() = requireActivity()

    constructor(mActivity: Activity) : this()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout comes from the libext module's resources, not this app's.
        return inflater.inflate(R.layout.bottomsheet_dialog_connection_lost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatButton>(R.id.btnTryAgain).setOnClickListener {
            // The intent is taken before finish, so the restarted activity gets the same action
            // and extras it was first opened with.
            val intent = mActivity.intent
            mActivity.finish()
            mActivity.startActivity(intent)
        }
    }
}
