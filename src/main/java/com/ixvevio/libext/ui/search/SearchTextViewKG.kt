/*
 * Wraps an inflated layout holding a text field so that pressing the keyboard's search action
 * hides the keyboard, hands the typed text to a registered callback and, when the SDK holds a user
 * profile, logs a search event with that profile's identity fields to AppsFlyer. Nothing happens
 * on the search action until initSearchTextViewKGListener has been called, because that call both
 * stores the callback and attaches the editor-action handler. The overload taking a hint resource
 * sets the field's hint first and then delegates to it.
 */
package com.ixvevio.libext.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.utils.hideKeyboard

class SearchTextViewKG @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until one of the init methods runs, and the handler checks it before doing anything.
     */
    private var listener: SearchTextViewKGListener? = null

    init {
        val layoutInflater = LayoutInflater.from(context)

        layoutInflater.inflate(R.layout.search_text_kg_view, this)
    }

    fun initSearchTextViewKGListener(listener: SearchTextViewKGListener){
        this.listener = listener
        // Calling this again replaces both the stored callback and the handler, so only the latest
        // callback receives searches.
        findViewById<EditText>(R.id.searchTxtReal)?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the search action; any other action, such as done or
                // next, returns false so the system still handles it.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(this@SearchTextViewKG.listener!=null) {
                        findViewById<EditText>(R.id.searchTxtReal).hideKeyboard()
                        // The callback runs before the analytics step, so it receives the text
                        // whether or not a profile exists.
                        this@SearchTextViewKG.listener!!.onTextSearch(findViewById<EditText>(R.id.searchTxtReal).text.toString())
                        // Report the search to analytics only when a user profile is available
                        val data: HashMap<String, Any?> = HashMap()
                        if (LibextSDK.instance.userProfile != null) {
                            data["user_id"] = LibextSDK.instance.userProfile!!.id
                            data["phone_number"] = LibextSDK.instance.userProfile!!.phone
                            data["email"] = LibextSDK.instance.userProfile!!.username
                            data["name_customer"] = LibextSDK.instance.userProfile!!.fullName
                            data["search_name"] = findViewById<EditText>(R.id.searchTxtReal).text.toString()
                            AppsFlyerLib.getInstance().trackEvent(context,"motopass_search",data)
                        }
                    }
                    true
                } else {
                    false
                }
            }
        });
    }

    fun initSearchTextViewKGListener(idHint: Int, listener: SearchTextViewKGListener){
        // idHint must be a string resource id, since getString throws when the id is not found.
        findViewById<EditText>(R.id.searchTxtReal).setHint(resources.getString(idHint))
        initSearchTextViewKGListener(listener)
    }

    fun emptySearchText(){
        // Only clears the text; no search action fires, so the callback is not invoked.
        findViewById<EditText>(R.id.searchTxtReal).setText("")
    }

    interface SearchTextViewKGListener {
        fun onTextSearch(text:String)
    }
}
