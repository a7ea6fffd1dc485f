/*
 * Wraps an inflated layout holding an AppCompat SearchView and a cancel text view, and routes
 * query submits and clears to a two-method callback. Submitting hides the keyboard, drops focus,
 * passes the query on and, when the SDK holds a user profile, logs a search event with that
 * profile's identity fields to AppsFlyer. Emptying the query or tapping the cancel view hides the
 * cancel view and calls clearTextSearch(true), and closing the SearchView also calls
 * clearTextSearch(true); typing any text shows the cancel view. The handlers are attached only
 * through the public init overload that also sets the query hint, so it must run before the view
 * is used.
 */
package com.ixvevio.libext.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.utils.hideKeyboard

class SearchTextViewKGWithCancel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * All handlers read this field when an event arrives, so they use whichever callback was
     * stored last.
     */
    private var listener: SearchTextViewKGListenerWithCancel? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.search_text_kg_with_cancel_view, this)
    }

    private fun initSearchTextViewKGListenerWithCancel(listener: SearchTextViewKGListenerWithCancel) {
        this.listener = listener

        // Both interfaces declare the same two methods, so this single pair of overrides serves
        // either one.
        findViewById<SearchView>(R.id.searchTxtRealWithCancel).setOnQueryTextListener(object :
            android.widget.SearchView.OnQueryTextListener,
            androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (this@SearchTextViewKGWithCancel.listener != null) {
                    findViewById<SearchView>(R.id.searchTxtRealWithCancel).hideKeyboard()
                    findViewById<SearchView>(R.id.searchTxtRealWithCancel).clearFocus()
                    this@SearchTextViewKGWithCancel.listener!!.onTextSearch(query.toString())
                    // Report the search to analytics only when a user profile is available
                    val data: HashMap<String, Any?> = HashMap()
                    if (LibextSDK.instance.userProfile != null) {
                        data["user_id"] = LibextSDK.instance!!.userProfile!!.id
                        data["phone_number"] = LibextSDK.instance!!.userProfile!!.phone
                        data["email"] = LibextSDK.instance!!.userProfile!!.username
                        data["name_customer"] = LibextSDK.instance!!.userProfile!!.fullName
                        data["search_name"] = query.toString()
                        AppsFlyerLib.getInstance().trackEvent(context,"lockey_search",data)
                    }
                }
                // Returning false lets the SearchView carry on with its default submit behaviour
                // after this handling.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // For example, after typing "ab" and deleting both characters, newText becomes ""
                // and the callback is told to clear; any non-empty value such as "a" shows the
                // cancel view.
                if (newText == "") {
                    findViewById<TextView>(R.id.tvCancelSearch).visibility = View.GONE
                    this@SearchTextViewKGWithCancel.listener!!.clearTextSearch(true)
                } else {
                    findViewById<TextView>(R.id.tvCancelSearch).visibility = View.VISIBLE
                }
                // Returning true marks the text change as handled by this listener.
                return true
            }
        })

        // Returning false lets the SearchView go on with its normal close behaviour of clearing
        // and dismissing.
        findViewById<SearchView>(R.id.searchTxtRealWithCancel).setOnCloseListener {
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).hideKeyboard()
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).clearFocus()
            this@SearchTextViewKGWithCancel.listener!!.clearTextSearch(true)
            false
        }

        findViewById<SearchView>(R.id.searchTxtRealWithCancel).setOnCloseListener {
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).hideKeyboard()
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).clearFocus()
            this@SearchTextViewKGWithCancel.listener!!.clearTextSearch(true)
            false
        }

        // setQuery with submit set to false clears the text without reaching onQueryTextSubmit, so
        // no search or analytics event is sent.
        findViewById<TextView>(R.id.tvCancelSearch).setOnClickListener {
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).setQuery("", false)
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).hideKeyboard()
            findViewById<SearchView>(R.id.searchTxtRealWithCancel).clearFocus()
            findViewById<TextView>(R.id.tvCancelSearch).visibility = View.GONE
            this@SearchTextViewKGWithCancel.listener!!.clearTextSearch(true)
        }
    }

    fun initSearchTextViewKGListenerWithCancel(
        idHint: Int,
        listener: SearchTextViewKGListenerWithCancel
    ) {
        // idHint must be a string resource id; the hint is set before the handlers are attached.
        findViewById<SearchView>(R.id.searchTxtRealWithCancel).queryHint =
            resources.getString(idHint)
        initSearchTextViewKGListenerWithCancel(listener)
    }

    fun emptySearchTextWithCancel() {
        // When the query held text, this change reaches onQueryTextChange, which hides the cancel
        // view and calls clearTextSearch(true) once the handlers are attached.
        findViewById<SearchView>(R.id.searchTxtRealWithCancel).setQuery("", false)
    }

    /**
     * This class passes true on every clearTextSearch call.
     */
    interface SearchTextViewKGListenerWithCancel {
        fun onTextSearch(text: String)
        fun clearTextSearch(type: Boolean)
    }

}
