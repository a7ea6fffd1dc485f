package id.quadador.cariparkir.consumer.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import id.quadador.cariparkir.consumer.R

object DialogHelper {

    /**
     * Builds (does not show) a yes/no dialog; callers wire buttonNo and buttonOk, then show it.
     */
    fun showDialogConfirmation(context: Context): Dialog {
        val dialog = Dialog(context)
        // This must run before setContentView, because Android refuses window features requested
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_delete_confirmation)
        return dialog
    }
}
