/*
 * Gathers small helpers used across the app's screens: activity and fragment navigation,
 * preference writes, text spans and number formatting, network error messages, pager dot
 * indicators, view animations, list setup and clipboard copy. Most functions are stateless
 * extensions on Android types. Each @JvmName plain function forwards to the matching extension, so
 * callers can pass the receiver as the first argument. Throwable.getErrorBodyMessage calls
 * ResponseBody.parseErrorBody, which decodes the server's Wrapper JSON into a message.
 */
package id.quadador.cariparkir.consumer.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import id.quadador.cariparkir.consumer.R
import com.ixvevio.libext.model.response.Wrapper

import java.io.IOException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

/**
 * Inflates with attachToRoot false, so the view gets this group's layout params but the caller
 * must still add it to a parent.
 */
fun ViewGroup.inflate(layoutRes: Int): View =
        LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * The parameter is an Int, so Glide loads a resource id rather than a URL string;
 * DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
 */
fun ImageView.loadImage(url: Int) {
    Glide.with(this.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
}

/**
 * Starts the activity and keeps the current one open by delegating with finishActivity set to
 * false.
 */
fun Activity.changePage(destinationPage: Class<*>, bundle: Bundle? = null) {
    changePage(destinationPage, bundle, false)
}

/**
 * Extras are copied into the intent only when the bundle is non-null; finish() runs after
 * startActivity, so the current screen leaves the back stack once the new one is launched.
 */
fun Activity.changePage(destinationPage: Class<*>, bundle: Bundle? = null,
                        finishActivity: Boolean) {
    val intent = Intent(this, destinationPage)
    bundle?.also { intent.putExtras(it) }
    startActivity(intent)
    if (finishActivity) finish()
}

fun Activity.changePage(destinationPage: Class<*>, finishActivity: Boolean) {
    changePage(destinationPage, null, finishActivity)
}

/** Plain spellings of the two changePage extensions above, for callers that pass the activity first. */
@JvmName("changePagePlain") fun changePage(activity: Activity, destinationPage: Class<*>, bundle: Bundle?) = activity.changePage(destinationPage, bundle)

@JvmName("changePagePlain") fun changePage(activity: Activity, destinationPage: Class<*>, finishActivity: Boolean) = activity.changePage(destinationPage, finishActivity)

/**
 * overridePendingTransition must follow startActivity to apply to this launch: the new screen
 * slides in from the bottom while the current one stays still.
 */
fun Activity.changePageFromBottom(destinationPage: Class<*>, bundle: Bundle? = null) {
    changePage(destinationPage, bundle, false)
    overridePendingTransition(R.anim.slide_bottom, R.anim.stay)
}

/**
 * The result arrives in this activity's onActivityResult under requestCode.
 */
fun Activity.changePageForResult(destinationPage: Class<*>, bundle: Bundle? = null, requestCode: Int) {
    val intent = Intent(this, destinationPage)
    bundle?.also { intent.putExtras(it) }
    startActivityForResult(intent, requestCode)
}

/**
 * The back-stack entry is named after the fragment's class name. commitAllowingStateLoss lets the
 * commit go through even after the activity has saved its state, but the change can then be lost
 * if that state is restored.
 */
fun FragmentManager.replace(container:Int, fragment: Fragment, addToBackStack:Boolean) {
    val transaction = beginTransaction()
    transaction.replace(container, fragment)
            .apply { if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name) }
    transaction.commitAllowingStateLoss()
}

/**
 * Only String, Int and Boolean values are written; any other type, including null, Long or Float,
 * is ignored without error. Each write opens its own editor, and apply() saves asynchronously.
 */
fun SharedPreferences.savePref(key: String, value: Any?) {
    when (value) {
        is String -> edit().putString(key, value).apply()
        is Int -> edit().putInt(key, value).apply()
        is Boolean -> edit().putBoolean(key, value).apply()
    }
}

/** Plain spelling of the extension above, for callers that pass the preferences first. */
@JvmName("savePrefPlain") fun savePref(pref: SharedPreferences, key: String, value: Any?) = pref.savePref(key, value)

/**
 * startIndex and endIndex must lie inside the current text or setSpan throws; the span covers
 * start up to, but not including, end. Setting LinkMovementMethod is what lets the span receive
 * taps.
 */
fun TextView.addHyperlinkOnText(startIndex: Int, endIndex: Int, onClickListener: View.OnClickListener) {
    val spannable = SpannableString(text)
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            onClickListener.onClick(view)
        }
    }
    spannable.setSpan(
            clickableSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = spannable
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Strings shorter than 9 characters return false before the regex runs. The pattern accepts
 * numbers starting with +628, 628 or 08, then two digits from 1 to 9, then 6 to 10 more digits.
 * For example, "0812345678" matches with 08, then 1 and 2, then 345678. "0802345678" fails because
 * 0 follows the prefix.
 */
fun String.isPhoneValid(): Boolean {
    if (this.isNotEmpty() && this.length >= 9) {
        val phonePattern = Pattern.compile("^(\\+628|628|08)[1-9][1-9]\\d{6,10}$")
        return phonePattern.matcher(this).matches()
    }
    return false
}

/**
 * Locale.ITALY groups digits with '.', so 1500000 becomes "1.500.000"; a Long has no fraction, so
 * the pattern's decimal part never appears.
 */
fun currencyFormatter(price: Long): String {
    val formatter = NumberFormat.getNumberInstance(Locale.ITALY) as DecimalFormat
    formatter.applyPattern("###,###.##")
    return formatter.format(price)
}

fun currencyFormatter(price: Int): String = currencyFormatter(price.toLong())

@JvmName("currencyFormatterExt") fun Long.currencyFormatter(): String = currencyFormatter(this)

/**
 * Gives the same output as currencyFormatter(Long) but builds its own formatter.
 */
fun Long.currencyFormatterLong() : String {
    val formatter = NumberFormat.getNumberInstance(Locale.ITALY) as DecimalFormat
    formatter.applyPattern("###,###.##")
    return formatter.format(this)
}

/**
 * styleType is a Typeface style such as Typeface.BOLD; INCLUSIVE_INCLUSIVE means text inserted at
 * either edge of the span also takes the style.
 */
fun String.setStyleSpanText(styleType: Int, startSpan: Int, endSpan: Int): SpannableString {
    val mSpannableString = SpannableString(this)
    mSpannableString.setSpan(
            StyleSpan(styleType),
            startSpan,
            endSpan,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    return mSpannableString
}

/**
 * A 401 is posted on the default EventBus for a subscriber to handle and yields an empty string.
 * Other HTTP errors yield the message from the decoded error body, or "Unknown Error". An
 * UnknownHostException gets a fixed network-problem message, and any other throwable returns its
 * own message.
 */
fun Throwable.getErrorBodyMessage(): String {
    return when (this) {
        is HttpException -> {
            if (this.code() == 401) {
                EventBus.getDefault().post(this)
                return ""
            } else {
                val body = this.response()?.errorBody()
                val error = body!!.parseErrorBody()
                error?.message ?: "Unknown Error"
            }
        }
        is UnknownHostException -> {
            "Sepertinya ada masalah jaringan"
        }
        else -> {
            this.message ?: "Unknown Error"
        }
    }
}

/** Plain spelling of the extension above. */
@JvmName("getErrorBodyMessagePlain") fun getErrorBodyMessage(e: Throwable): String = e.getErrorBodyMessage()

/**
 * string() reads the whole body, which can be consumed only once. The raw Wrapper adapter leaves
 * the generic payload untyped, and an IOException is printed and gives null.
 */
fun ResponseBody.parseErrorBody(): Wrapper<*>? {
    val adapter = Gson().getAdapter(Wrapper::class.java)
    return try {
        adapter.fromJson(this.string())
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

/**
 * Clears the layout, then adds dotsCount dots, all with the inactive drawable and 8-pixel
 * horizontal margins; for 3 pages it adds three dots. With 0 or 1 pages nothing changes, so any
 * old dots remain.
 */
fun LinearLayout.setupViewPagerIndicator(dotsCount: Int) {
    if (dotsCount > 1) {
        this.removeAllViews()
        val dots = arrayListOf<ImageView>()
        repeat(dotsCount) {
            dots.add(ImageView(this.context))
        }
        dots.forEach {
            it.setImageDrawable(
                    ContextCompat.getDrawable(
                            this.context,
                            R.drawable.ic_inactive_indicator
                    )
            )
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(8, 0, 8, 0)
            this.addView(it, params)
        }

    }

}

@JvmName("setupViewPagerIndicatorPlain") fun setupViewPagerIndicator(layout: LinearLayout, dotsCount: Int) = layout.setupViewPagerIndicator(dotsCount)

/**
 * Builds dots in the same way as the plain indicator but with the yellow inactive drawable, and
 * without removeAllViews, so the dots are appended after any existing children.
 */
fun LinearLayout.setupYellowViewPagerIndicator(dotsCount: Int) {
    if (dotsCount > 1) {
        val dots = arrayListOf<ImageView>()
        repeat(dotsCount) {
            dots.add(ImageView(this.context))
        }
        dots.forEach {
            it.setImageDrawable(
                    ContextCompat.getDrawable(
                            this.context,
                            R.drawable.ic_inactive_yellow_indicator
                    )
            )
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(8, 0, 8, 0)
            this.addView(it, params)
        }

    }

}

@JvmName("setupYellowViewPagerIndicatorPlain") fun setupYellowViewPagerIndicator(layout: LinearLayout, dotsCount: Int) = layout.setupYellowViewPagerIndicator(dotsCount)

/**
 * Routes each click through SafeClickListener, which decides when onSafeClick runs.
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

/**
 * At animation start the view is made visible with alpha 0, then it fades to full alpha while
 * moving down by a translationY derived from its height through Helpers.pxToDp.
 */
fun View.slideBottomVisibleTransisiton() {
    this.animate()
            .translationY(Helpers.pxToDp(this.getHeight(),context).toFloat())
            .alpha(1f)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@slideBottomVisibleTransisiton.visibility = View.VISIBLE
                    this@slideBottomVisibleTransisiton.alpha = 0f
                }
            })
}

/**
 * Fades out while moving back to its untranslated position; GONE is set only when the animation
 * ends, so the view keeps its layout space while fading.
 */
fun View.slideUpGoneTransisiton() {
    this.animate()
            .translationY(0f)
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@slideUpGoneTransisiton.visibility = View.GONE
                }
            })
}

/**
 * Attaches a vertical, non-reversed LinearLayoutManager and turns off nested scrolling for this
 * list.
 */
fun RecyclerView.setAdapterVertical(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    isNestedScrollingEnabled = false
    setAdapter(adapter)
    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
}

/**
 * Gets the clipboard service through the application context; "label" is only the clip's
 * description, not the copied text.
 */
fun Activity.copyToClipBoard(message : String){
    val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", message)
    clipboard.setPrimaryClip(clip)
}

@JvmName("copyToClipBoardPlain") fun copyToClipBoard(activity: Activity, message: String) = activity.copyToClipBoard(message)
