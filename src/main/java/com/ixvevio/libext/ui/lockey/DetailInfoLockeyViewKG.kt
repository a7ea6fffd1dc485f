/*
 * Builds a collapsible info section made of a header, an expand button and a detail container that
 * starts hidden and is filled with rows from a shared row layout. initDataTitle wires the toggle,
 * and initDataLockey or repeated initDataDesc calls append rows. Each expansion also sends an
 * analytics event with the user's profile fields when a profile exists.
 */
package com.ixvevio.libext.ui.lockey

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.utils.htmlToString

class DetailInfoLockeyViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts collapsed, matching the GONE state that initDataTitle gives the detail container.
     */
    private var isExpand = false
    /**
     * The next number shown by initDataDesc; each call prints it with a trailing dot and then
     * increments it, so the first three rows read 1., 2., 3.
     */
    var index = 1
    /**
     * Selects which of the two analytics events expandMore sends; callers set it before the user
     * expands.
     */
    var isAturan = true

    init {
        LayoutInflater.from(context).inflate(R.layout.detail_info_lockey_kg_view, this)
    }

    fun initDataTitle(title: String) {
        findViewById<TextView>(R.id.txtInfo).text = title
        findViewById<LinearLayout>(R.id.lytDetail).visibility = View.GONE
        // Each click flips the state; expandMore logs an event on every opening, so repeated
        // expansions are each tracked.
        findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
            if (isExpand) {
                expandLess()
            } else {
                expandMore()
            }
        }
    }

    /**
     * Only the two recognized typeInfo keys set the header and wire the toggle; any other key just
     * appends the row. The row hides its number column and shows the info text converted from
     * HTML.
     */
    fun initDataLockey(typeInfo: String, info: String) {
        if (typeInfo == "termAndCondtion") {
            initDataTitle("Aturan Parkir LOCKEY")
        } else if (typeInfo == "howToUse") {
            initDataTitle("Cara Penggunaan LOCKEY")
        }

        // With a null root, the row is not attached during inflation and is added to the detail
        // container below.
        var view = inflate(getContext(), R.layout.data_desc_view, null)
        view.findViewById<TextView>(R.id.txtNumberDesc).visibility = View.GONE
        view.findViewById<TextView>(R.id.txtDetailDesc).text = info.htmlToString()
        findViewById<LinearLayout>(R.id.lytDetail).addView(view)
    }

    fun initDataDesc(desc: String) {
        var view = inflate(getContext(), R.layout.data_desc_view, null)
        view.findViewById<TextView>(R.id.txtNumberDesc).text = "$index."
        view.findViewById<TextView>(R.id.txtDetailDesc).text = desc
        findViewById<LinearLayout>(R.id.lytDetail).addView(view)

        index++
    }

    private fun expandLess() {
        isExpand = false

        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_more)
        findViewById<LinearLayout>(R.id.lytDetail).visibility = View.GONE
    }

    fun expandMore() {
        // A new map is built on each call, and it stays empty and unsent when there is no user
        // profile.
        val maps: MutableMap<String, Any> = java.util.HashMap()

        if (LibextSDK.instance.userProfile != null) {
            // Both branches store the same four profile fields and differ only in the event name.
            if (isAturan) {
                maps["user_id"] = LibextSDK.instance.userProfile!!.id
                maps["phone_number"] = LibextSDK.instance.userProfile!!.phone
                maps["email"] = LibextSDK.instance.userProfile!!.username
                maps["name_customer"] = LibextSDK.instance.userProfile!!.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "lockey_aturan", maps)
            } else {
                maps["user_id"] = LibextSDK.instance.userProfile!!.id
                maps["phone_number"] = LibextSDK.instance.userProfile!!.phone
                maps["email"] = LibextSDK.instance.userProfile!!.username
                maps["name_customer"] = LibextSDK.instance.userProfile!!.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "lockey_cara", maps)
            }
        }

        // The visual expansion happens whether or not an event was sent.
        isExpand = true

        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_less)
        findViewById<LinearLayout>(R.id.lytDetail).visibility = View.VISIBLE
    }

}
