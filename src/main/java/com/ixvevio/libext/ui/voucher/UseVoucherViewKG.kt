/*
 * Shows a voucher code field with an apply button, a search field that searches as the user types,
 * and an empty-state label. Nothing reacts until setUseVoucherViewKGListener is called, because
 * that call wires the button, the search text watcher and the close-icon touch handler. The button
 * sends the typed code at once, while search text is sent only after typing pauses for three
 * seconds.
 */
package com.ixvevio.libext.ui.voucher

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvevio.libext.R

class UseVoucherViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ): FrameLayout(context, attrs, defStyleAttr) {

    private var listener: UseVoucherViewKGListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.use_voucher_kg_view, this, true)
    }

    /**
     * Each call adds one more text watcher to searchM, while the button and touch listeners are
     * replaced.
     */
    fun setUseVoucherViewKGListener(listener: UseVoucherViewKGListener) {
        this.listener = listener
        findViewById<TextView>(R.id.btnGunakan).setOnClickListener {
            // Only a non-empty code is sent, and it is passed as typed, without trimming.
            if (findViewById<EditText>(R.id.codeVoucher).text.toString().isNotEmpty()) {
                listener.useVoucherFromSearch(findViewById<EditText>(R.id.codeVoucher).text.toString())
            }
        }

        findViewById<EditText>(R.id.searchM).addTextChangedListener(object : TextWatcher {
            // Each watcher has its own Handler, so removeCallbacksAndMessages(null) cancels only
            // this watcher's pending search.
            val handler = Handler(Looper.getMainLooper())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit drops any pending search; a non-empty edit posts a delayed search with the
            // text at that moment. The close icon appears only while there is text.
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacksAndMessages(null)
                if (listener != null) {
                    if (s!!.isNotEmpty()) {
                        // Search with the typed text after a 3 second delay
                        val text = s.toString()
                        // For example, typing "AB" quickly cancels the search for "A", and if
                        // nothing changes for 3000 ms the listener receives "AB".
                        handler.postDelayed({
                            listener.useVoucherFromSearch(text)
                        }, 3000)

                        findViewById<EditText>(R.id.searchM).setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.search_24_px),
                            null,
                            ContextCompat.getDrawable(context, R.drawable.close),
                            null
                        )
                    } else {
                        findViewById<EditText>(R.id.searchM).setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.search_24_px),
                            null,
                            null,
                            null
                        )
                    }
                }
            }
        })

        // Clears the search text when the trailing close icon is touched
        findViewById<EditText>(R.id.searchM).setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                        // close icon that the watcher sets.
                        if (findViewById<EditText>(R.id.searchM)?.compoundDrawables?.get(2) != null) {
                            // event.x is relative to the field, and right minus left is its width,
                            // so a touch counts when it falls within the icon's width of the right
                            // edge. For example, a width of 400 and a 48 px icon accept x from
                            // 352.
                            if (event.x >= (findViewById<EditText>(R.id.searchM)?.right!! - findViewById<EditText>(R.id.searchM)?.left!! - findViewById<EditText>(R.id.searchM)?.compoundDrawables?.get(2)!!.bounds.width())) {
                                if (findViewById<EditText>(R.id.searchM)?.text.toString() != "") {
                                    // Setting empty text fires the watcher, which cancels any
                                    // pending search and removes the close icon.
                                    findViewById<EditText>(R.id.searchM)?.setText("")
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it as
                // usual.
                return false
            }
        })
    }

    fun voucherIsEmpty() {
        findViewById<TextView>(R.id.emptyVoucher).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the label's space, so switching between this and voucherIsEmpty does not
     * move the views around it.
     */
    fun voucherIsNotEmpty() {
        findViewById<TextView>(R.id.emptyVoucher).visibility = View.INVISIBLE
    }

    fun getCodeVoucherView(): View {
        return findViewById<EditText>(R.id.codeVoucher)
    }

    fun hideCancelSearch() {

    }

    interface UseVoucherViewKGListener {
        fun useVoucherFromSearch(code: String)
    }

}
