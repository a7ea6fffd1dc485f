/*
 * An empty RelativeLayout subclass with only a Context constructor, so it is built in code rather
 * than inflated from XML.
 */
package id.quadador.cariparkir.consumer.utils.customClass

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout

@SuppressLint("ViewConstructor")
class CustomIcon(context: Context): RelativeLayout(context) {

}
