/*
 * Bottom sheet base class whose show adds itself through a transaction committed with state loss
 * allowed, so showing it after the host has saved its state does not throw.
 */
package com.ixvevio.libext.fragment

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BottomSheetDialogFragmentAllowingStateLoss : BottomSheetDialogFragment() {
    public override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            // If the commit still throws an IllegalStateException, the catch below swallows it and
            // the sheet is just not shown.
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) { /*won't save state*/
        }
    }

    companion object {
        const val TAG = "BottomSheetFragment"
    }
}
