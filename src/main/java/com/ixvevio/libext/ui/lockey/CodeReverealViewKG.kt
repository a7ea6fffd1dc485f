/*
 * Inflates a layout with a code input field, a status image and a status text. When the keyboard's
 * search action fires, it hides the keyboard and passes the typed text to a registered callback.
 * setStatus shows or hides the status widgets according to a status string. initListener must run
 * before any input is reported, while setStatus works on its own.
 */
package com.ixvevio.libext.ui.lockey

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ixvevio.libext.R
import com.ixvevio.libext.utils.hideKeyboard

class CodeReverealViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * setStatus compares its status argument against these strings; any other value, NONE
     * included, takes the branch that hides both status widgets.
     */
    companion object {
        const val SUCCESS = "SUCCESS"
        const val FAILED = "FAILED"
        const val NONE = "NONE"
    }

    /**
     * Assigned in initListener before the editor callback is installed, so the callback finds it
     * set.
     */
    private var listener: CodeReverealViewKGListener? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.code_revereal_kg_view, this)
    }

    fun initListener(listener: CodeReverealViewKGListener) {
        this.listener = listener
        // The safe call skips wiring if the layout has no such field; calling initListener again
        // replaces both the stored listener and the editor callback.
        findViewById<EditText>(R.id.txtCodeRefereal)?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed by returning true; other actions return false
                // so the field's default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (this@CodeReverealViewKG.listener != null) {
                        // The keyboard is hidden before the callback runs, and the field's full
                        // text is passed untrimmed, including an empty string.
                        findViewById<EditText>(R.id.txtCodeRefereal).hideKeyboard()
                        this@CodeReverealViewKG.listener!!.onTextSearchRefereal(findViewById<EditText>(R.id.txtCodeRefereal).text.toString())
                    }
                    return true
                }
                return false
            }
        })
    }

    /**
     * imgSource is a drawable resource id used as the image background for SUCCESS and FAILED and
     * ignored otherwise; for example, FAILED shows both image and text, while SUCCESS hides the
     * text.
     */
    fun setStatus(status: String, imgSource: Int) {
        if (status == SUCCESS) {
            findViewById<ImageView>(R.id.imgStatus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtStatus).visibility = View.GONE
            findViewById<ImageView>(R.id.imgStatus).setBackground(resources.getDrawable(imgSource))
        } else if (status == FAILED) {
            findViewById<ImageView>(R.id.imgStatus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtStatus).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgStatus).setBackground(resources.getDrawable(imgSource))
        } else {
            findViewById<TextView>(R.id.txtStatus).visibility = View.GONE
            findViewById<ImageView>(R.id.imgStatus).visibility = View.GONE
        }
    }

    interface CodeReverealViewKGListener {
        fun onTextSearchRefereal(data: String)
    }

}
