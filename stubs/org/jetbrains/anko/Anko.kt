// Stand-in for Anko (org.jetbrains.anko), not the library: the three helpers the code calls,
// done with the plain Android APIs.
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
