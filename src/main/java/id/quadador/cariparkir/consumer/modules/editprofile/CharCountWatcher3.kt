/*
 * Counting watcher with the same rules as the other two. It writes the non-space character count
 * to the activity, displays it against 150, and enables btnNextAccReason with a dark colour only
 * from 150 characters on.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import id.quadador.cariparkir.consumer.R

class CharCountWatcher3 (private val tvCharCount : TextView,
                         private val activity: EditProfileActivity,
                         private var btnNextAccReason: AppCompatButton)
    :TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        tvCharCount.visibility = View.VISIBLE
        // "x y\nz" becomes "xyz", giving 3. Only the space and newline characters are stripped.
        activity.numberOfInputWords ="${s.toString().trim()}"
            .replace(" ", "")
            .replace("\n", "").count()
        tvCharCount.text = "${activity.numberOfInputWords}/150 karakter"

        if (s.toString() != "" && activity.numberOfInputWords >= 150){
            btnNextAccReason.isEnabled = true
            // ContextCompat.getColor returns a non-null Int, so the ?.let always runs. The effect
            // is the same as calling setTextColor directly.
            activity.let { ContextCompat.getColor(it, R.color.black_3b) }
                ?.let { btnNextAccReason.setTextColor(it) }
        }else{
            // Disabled whenever the text is empty or the count is below 150, for example 120.
            btnNextAccReason.isEnabled = false
            activity.let { ContextCompat.getColor(it,R.color.colorcecece) }
                ?.let { btnNextAccReason.setTextColor(it) }
        }
    }

}
