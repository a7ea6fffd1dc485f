/*
 * Builds and shows, from the constructor alone, a full-screen dialog that anchors its content to
 * the bottom and tells the user that no package is available, with text chosen by paketType. The
 * same paketType check runs in four places: once at construction to log an open event, and once in
 * each of the three click handlers to pick which event name to log. Each logged event goes to both
 * MoEngage and AppsFlyer, and it is sent only when LibextSDK's singleton userProfile is non-null.
 * Every click path calls dismiss(), and the dismiss listener then finishes the host Activity, so
 * closing the dialog always ends that Activity. setContentView has to run before any findViewById
 * lookup.
 */
package com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

/**
 * context is typed as Activity rather than Context because the dismiss listener calls finish() on
 * it. paketType is compared by exact, case-sensitive string equality. Any value other than the one
 * literal checked, including an empty string, falls into the else branches and gets the default
 * texts and event names.
 */
class DialogPaketNull(context: Activity, paketType: String) : Dialog(context) {
    init {
        // appsflyer & moengage
        if (paketType == "MobiPass") {
            // The profile is read fresh from the singleton at each use. When it is null, the event
            // is skipped silently, but the dialog is still built and shown.
            if (LibextSDK.getInstance().userProfile != null) {
                // MoEngage payload, built from the same four profile attributes in every branch of
                // this file; only the event name differs between branches.
                val mProperties = Properties()
                mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                MoEHelper.getInstance(context).trackEvent("mobipass_open", mProperties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                // The AppsFlyer payload uses its own key names (user_id, phone_number, email,
                // name_customer), unlike the MoEngage attribute keys above. Any change to one
                // payload has to be made separately in the other, and in all eight copies of it.
                val eventValues = HashMap<String, Any>()
                eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "mobipass_open", eventValues)
            }
        } else {
            // Default branch for every non-matching paketType. Same payloads as above, but it logs
            // the open event under the other prefix.
            if (LibextSDK.getInstance().userProfile != null) {
                val mProperties = Properties()
                mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                MoEHelper.getInstance(context).trackEvent("motopass_open", mProperties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val eventValues = HashMap<String, Any>()
                eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "motopass_open", eventValues)
            }
        }

        // An outside tap does not close the dialog, but the back key still does. Cancelling goes
        // through dismiss(), so the Activity still finishes, yet no click event is logged on that
        // path.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        // Must come before the findViewById calls below. Until the content view is set, the
        // lookups find no views, and the non-null typed results would fail.
        setContentView(R.layout.activity_dialog_packet_is_null)
        // The transparent window background lets only the layout's own drawing show.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        // The window is stretched to match the parent in both width and height. Together with the
        // bottom gravity, this sizes the dialog to the whole screen instead of wrapping its
        // content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // stateListAnimator exists only from API 21. Setting it to null removes the default press
        // and elevation animation from both buttons. On older versions this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<AppCompatButton>(R.id.btnCancel).stateListAnimator = null
            findViewById<AppCompatButton>(R.id.btnRefresh).stateListAnimator = null
        }

        // The title and body texts follow the same paketType rule as the event names. A caller
        // that passes any unmatched value gets the generic "no package" texts.
        if (paketType == "MobiPass") {
            findViewById<TextView>(R.id.tvTitleDialog).text = "Masih Terbatas & Eksklusif"
            findViewById<TextView>(R.id.tvTextDialog).text = "Saat ini layanan MobiPass tersedia untuk kuota terbatas. Tertarik jadi yang pertama gunakan MobiPass?"
        } else {
            findViewById<TextView>(R.id.tvTitleDialog).text = "Belum ada paket tersedia"
            findViewById<TextView>(R.id.tvTextDialog).text = "Silakan hubungi tim CariParkir untuk segera mendapatkan penawaran menarik."
        }

        // btnRefresh logs the "_tertarik" event for the current paketType and then closes the
        // dialog. It does not reload anything itself; closing leads to the Activity finishing.
        findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            if (paketType == "MobiPass") {
                // The profile is checked again at click time, not captured at construction. If it
                // was cleared while the dialog was open, this click logs nothing but still
                // dismisses.
                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    MoEHelper.getInstance(context).trackEvent("mobipass_tertarik", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    val eventValues = HashMap<String, Any>()
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "mobipass_tertarik", eventValues)
                }
            } else {
                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    MoEHelper.getInstance(context).trackEvent("motopass_tertarik", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    val eventValues = HashMap<String, Any>()
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "motopass_tertarik", eventValues)
                }
            }

            // dismiss() fires the dismiss listener set at the end of init, so this click also
            // finishes the host Activity.
            dismiss()
        }

        // The close icon logs "_tidak_tertarik", the same event name that btnCancel logs below. In
        // analytics the two controls cannot be told apart.
        findViewById<ImageView>(R.id.icClose).setOnClickListener {
            if (paketType == "MobiPass") {
                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    MoEHelper.getInstance(context).trackEvent("mobipass_tidak_tertarik", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    val eventValues = HashMap<String, Any>()
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "mobipass_tidak_tertarik", eventValues)
                }
            } else {
                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    MoEHelper.getInstance(context).trackEvent("motopass_tidak_tertarik", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    val eventValues = HashMap<String, Any>()
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "motopass_tidak_tertarik", eventValues)
                }
            }

            // Like the other click paths, dismissing here ends the host Activity through the
            // listener.
            dismiss()
        }

        // btnCancel repeats the close icon's handler line for line: the same event names, the same
        // payloads and the same dismiss.
        findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener {
            if (paketType == "MobiPass") {
                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    MoEHelper.getInstance(context).trackEvent("mobipass_tidak_tertarik", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    val eventValues = HashMap<String, Any>()
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "mobipass_tidak_tertarik", eventValues)
                }
            } else {
                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    mProperties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    mProperties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    mProperties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    mProperties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    MoEHelper.getInstance(context).trackEvent("motopass_tidak_tertarik", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    val eventValues = HashMap<String, Any>()
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "motopass_tidak_tertarik", eventValues)
                }
            }

            // This is the last of the three explicit close paths. All of them log first and
            // dismiss second, so each event is sent before the Activity starts finishing.
            dismiss()
        }

        // The dismiss listener is attached to this dialog and finishes the calling Activity.
        setOnDismissListener {
            // The listener runs on every dismissal, whether from a click handler's dismiss(), a
            // back-key cancel, or a dismiss() call from outside. Each of these therefore finishes
            // the host Activity as well. The listener is registered inside init, so it is in place
            // before any caller can show the dialog.
            context.finish()
        }
    }

}
