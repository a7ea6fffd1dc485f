/*
 * Same counting watcher as CharCountWatcher1: it stores the number of non-space, non-newline
 * characters in the activity's numberOfInputWords. It shows that number out of 150 and toggles
 * btnNextAccReason once the number reaches 150.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import id.quadador.cariparkir.consumer.R

class CharCountWatcher2 (private val tvCharCount : TextView,
                         private val activity: EditProfileActivity,
                         private var btnNextAccReason: AppCompatButton)
    : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        tvCharCount.visibility = View.VISIBLE
        // Spaces and newlines are removed after trimming, so "a b\n c" gives 3. The count
        // overwrites whatever another watcher last stored on the activity.
        activity.numberOfInputWords ="${s.toString().trim()}"
            .replace(" ", "")
            .replace("\n", "").count()
        tvCharCount.text = "${activity.numberOfInputWords}/150 karakter"

        // The threshold is inclusive: 150 enables the button with black_3b text, and 149 or empty
        // text disables it with colorcecece.
        if (s.toString() != "" && activity.numberOfInputWords >= 150){
            btnNextAccReason.isEnabled = true
            btnNextAccReason.setTextColor(ContextCompat.getColor(activity, R.color.black_3b))
        }else{

            btnNextAccReason.isEnabled = false
            btnNextAccReason.setTextColor(ContextCompat.getColor(activity,R.color.colorcecece))}
    }



}
