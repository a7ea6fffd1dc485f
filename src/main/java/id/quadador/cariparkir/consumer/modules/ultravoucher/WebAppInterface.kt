package id.quadador.cariparkir.consumer.modules.ultravoucher

import android.app.Activity
import android.webkit.JavascriptInterface

import id.quadador.cariparkir.consumer.utils.copyToClipBoard

/**
 * Bridge the UltraVoucher page calls as "NativeAndroid": the page's clipboard writes land in the
 * device clipboard.
 */
class WebAppInterface(private val activity: Activity) {

    @JavascriptInterface
    fun copyToClipboard(value: String) {
        // The page supplies the text, so whatever the script passes goes into the clipboard.
        activity.copyToClipBoard(value)
    }
}
