/*
 * Feeds a RecyclerView from a list of NewsPromo items, showing the item at position 0 as a large
 * header card and every later item as a compact row with a relative age label. Each holder's bind
 * fills in the title, loads the image with Glide behind a spinner placeholder and attaches click
 * listeners. A row click logs two AppsFlyer events with profile fields and one MoEngage event with
 * the title and vehicle flags, then opens DetailNewsActivity as NEWS or PROMO. A tap on the image
 * of a "v" item instead extracts a YouTube stream and opens VideoViewActivity. The holders store
 * their bound item in the adapter fields itemHeader and currentItem, and the listeners read those
 * fields.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter.adapter_helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.reusable.VideoViewActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Const
import id.quadador.cariparkir.consumer.utils.changePageFromBottom

import io.realm.Realm

import java.sql.Timestamp
import java.util.Date
import java.util.HashMap

/**
 * mValues is the only data source: getItemCount, getItemViewType and onBindViewHolder all index it
 * by adapter position, so mValues[0] is always the header card. Any change to this list must be
 * followed by a RecyclerView notify call.
 */
class DataAdapter(
        var context: Context,
        private val mValues: ArrayList<NewsPromo>
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    private var adapterDataList: List<Any> = listOf()


    /**
     * Each FriendViewHolder bind overwrites this one field for all rows, so it holds whichever row
     * was bound last until a click handler resets it.
     */
    private lateinit var currentItem: NewsPromo
    /**
     * Written by FamilyViewHolder.bind and read by its click listeners; since only position 0 uses
     * that holder, it holds the first list item.
     */
    private lateinit var itemHeader: NewsPromo

    /**
     * getItemViewType returns only the first two codes, and onCreateViewHolder maps them to the
     * header and row layouts.
     */
    companion object {
        private const val TYPE_FAMILY = 0
        private const val TYPE_FRIEND = 1
        private const val TYPE_COLLEAGUE = 2
    }

    //mendapatkan selisi waktu
    private fun getDiffTime(time2: Long): String {
        // time2 is an epoch time in milliseconds; wrapping it in Timestamp and Date keeps the same
        // millisecond value, so diff is simply now minus time2.
        val timestamp = Timestamp(System.currentTimeMillis())
        val startDate = Timestamp(time2)

        val date = Date(timestamp.time)
        val date2 = Date(startDate.time)


        // Each unit comes from integer division of the one before, so values truncate; a month is
        // counted as a block of 30 days.
        val diff = date.time - date2.time
        val seconds = diff / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val mount = days / 30


        // The largest nonzero unit wins. Example: diff 90,000,000 ms gives 90,000 s, 1,500 min, 25
        // h, 1 day and 0 months, so the result is "1 hari". A diff under 1,000 ms falls to the
        // else branch and still shows "1 detik". A time2 in the future gives negative counts.
        return when {
            mount != 0L -> "$mount bulan"
            days != 0L -> "$days hari"
            hours != 0L -> "$hours jam"
            minutes != 0L -> "$minutes menit"
            seconds != 0L -> "$seconds detik"
            else -> {
                "1 detik"
            }
        }

    }

    // Inflates the appropriate layout according to the ViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*>{
        // Inflates with parent and attachToRoot false, as RecyclerView requires, so the view takes
        // its layout params from the parent.
        val view: View
        return when (viewType) {
            TYPE_FAMILY -> {
                view = LayoutInflater.from(context).inflate(R.layout.content_news_header, parent, false)
                FamilyViewHolder(view)
            }
            TYPE_FRIEND -> {
                view = LayoutInflater.from(context).inflate(R.layout.content_news, parent, false)
                FriendViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }

    }



    // Binds each news item in the ArrayList to a view
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The holder type was already chosen by getItemViewType for this same position, so the
        // when below only routes the item to the matching bind.
        val i = mValues[position]

        when (holder) {
            is FamilyViewHolder -> holder.bind(i)
            is FriendViewHolder -> holder.bind(i)
            else -> throw IllegalArgumentException()
        }
    }


    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * Only the first position is shown as a header; all others use the row layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            TYPE_FAMILY
        else
            TYPE_FRIEND
    }


    /**
     * Header card: it shows the title and banner but no age label.
     */
    inner class FamilyViewHolder(view: View) : BaseViewHolder<NewsPromo>(view) {

        override fun bind(item: NewsPromo) {
            val title: TextView = itemView.findViewById(R.id.textViewHeader)
            val banner = itemView.findViewById<View>(R.id.ImageViewHeader) as ImageView
            title.text = item.title
            // The click listeners below read itemHeader, not item, so this assignment must run
            // before any click.
            itemHeader = item

            // The spinner is started so that it animates while Glide fetches the image; Glide
            // shows it until the load finishes.
            val circularProgress: CircularProgressDrawable = CircularProgressDrawable(Application.instance)
            circularProgress.strokeWidth = 5f
            circularProgress.centerRadius = 30f
            circularProgress.start()

            // DiskCacheStrategy.ALL caches both the source data and the transformed result, so the
            // same image loads from disk when the view is rebound.
            Glide.with(banner.context)
                    .load(item.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(circularProgress).into(banner)


            // Clicking anywhere on the card sends analytics first and then navigates, so both
            // events are logged even if the activity start fails.
            itemView.setOnClickListener {
                // Opens the default Realm on each click to read the stored user profile that
                // supplies the analytics fields.
                val realm = Realm.getDefaultInstance()!!
                val repository = UserProfileRepository(realm)
                val profile = repository.getUserProfile()

                // This map is shared by both AppsFlyer events below; news_id is sent as a string.
                val data = HashMap<String, Any?>()
                data["news_id"] = itemHeader.id.toString()
                data["user_id"] = profile.id
                data["news_title"] = itemHeader.title
                data["user_id"] = profile.id
                data["phone_number"] = profile.phone
                data["email"] = profile.username
                data["name_customer"] = profile.fullName

                // Two events are sent with identical data: "news" and "click_berita".
                AppsFlyerLib.getInstance().trackEvent(it.context, "news", data)

                AppsFlyerLib.getInstance().trackEvent(it.context, "click_berita", data)
                // The MoEngage payload carries only the title and two boolean vehicle flags.
                val prop: Properties?

                prop = Properties()
                prop.addAttribute("news_title", itemHeader.title)


                // The vehicle type string is tested by substring, so a value containing both
                // "Motor" and "Mobil" sets both flags true. A null profile or vehicle type sets
                // both flags false.
                if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType() != null){
                    if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Motor")!!){
                        prop.addAttribute("vehicle_type_2W", true)
                    }else
                        prop.addAttribute("vehicle_type_2W", false)

                    if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Mobil")!!){
                        prop.addAttribute("vehicle_type_4W", true)
                    }else
                        prop.addAttribute("vehicle_type_4W", false)
                }else{
                    prop.addAttribute("vehicle_type_2W", false)
                    prop.addAttribute("vehicle_type_4W", false)
                }

                // Sent through the application-wide MoEHelper instance, not the clicked view's
                // context.
                MoEHelper.getInstance(Application.instance).trackEvent("news_detail_open", prop)

                val intent = Intent(it.context, DetailNewsActivity::class.java)

                // Only type "n" (any case) opens as NEWS; every other type, "v" included, opens as
                // PROMO. Both branches send the same extras and differ only in the type value.
                if (itemHeader.type.equals("n", ignoreCase = true)) {
                    intent.putExtra("type", "NEWS")
                    intent.putExtra("urlNews", Const.URL_NEWS + itemHeader.id)
                    intent.putExtra("item", itemHeader)
                    intent.putExtra("bookmark", itemHeader.bookmark)
                    intent.putExtra("link_deeplink_news", itemHeader.link)
                    it.context.startActivity(intent)
                } else {
                    intent.putExtra("type", "PROMO")
                    intent.putExtra("urlNews", Const.URL_NEWS + itemHeader.id)
                    intent.putExtra("item", itemHeader)
                    intent.putExtra("bookmark", itemHeader.bookmark)
                    intent.putExtra("link_deeplink_news", itemHeader.link)
                    it.context.startActivity(intent)
                }
            }


            // A banner tap skips analytics. A video item is played directly; any other item opens
            // the detail page the same way as the card click.
            banner.setOnClickListener {
                val intent = Intent(it.context, DetailNewsActivity::class.java)
                // type must be non-null here, because the !! operator throws on null before the
                // comparison.
                if (itemHeader.type!!.equals("v", ignoreCase = true)) {
                    // Extraction runs asynchronously; onExtractionComplete is called later, and
                    // nothing happens if it returns null files.
                    object : YouTubeExtractor(it.context) {
                        override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                            if (ytFiles != null) {
                                // The context is cast to NewHomeActivity so that
                                // changePageFromBottom can be used; a host of any other type
                                // throws ClassCastException.
                                val activity =  context as NewHomeActivity
                                val bundle = Bundle()
                                // If the extracted files have no entry for this key, the callback
                                // returns silently and no video page opens.
                                val downloadUrl = ytFiles.get(18)?.url ?: return
                                bundle.putString("VIDEO_URL",downloadUrl)

                                activity.changePageFromBottom(VideoViewActivity::class.java, bundle)

                            }
                        }
                    }.extract(itemHeader.url, true, true)

                } else {

                    if (itemHeader.type.equals("n", ignoreCase = true)) {
                        intent.putExtra("type", "NEWS")
                        intent.putExtra("urlNews", Const.URL_NEWS + itemHeader.id)
                        intent.putExtra("item", itemHeader)
                        intent.putExtra("bookmark", itemHeader.bookmark)
                        intent.putExtra("link_deeplink_news", itemHeader.link)
                        it.context.startActivity(intent)
                    } else {
                        intent.putExtra("type", "PROMO")
                        intent.putExtra("urlNews", Const.URL_NEWS + itemHeader.id)
                        intent.putExtra("item", itemHeader)
                        intent.putExtra("bookmark", itemHeader.bookmark)
                        intent.putExtra("link_deeplink_news", itemHeader.link)
                        it.context.startActivity(intent)
                    }

                }
            }
        }
    }

    /**
     * List row: it shows the title, a relative age label and a poster image.
     */
    inner class FriendViewHolder(view: View) : BaseViewHolder<NewsPromo>(view) {

        override fun bind(item: NewsPromo) {
            val title: TextView = itemView.findViewById(R.id.headerNews)
            val time: TextView = itemView.findViewById(R.id.tvTime)
            val poster = itemView.findViewById<View>(R.id.ivNews) as ImageView
            title.text = item.title
            // currentItem must be set before getDiffTime is called, because the label reads
            // startDate from it.
            currentItem = item
            // Example: an item started 25 hours ago reads "1 hari yang lalu ".
            time.text = "${getDiffTime(currentItem.startDate)} yang lalu "

            val circularProgress: CircularProgressDrawable = CircularProgressDrawable(Application.instance)
            circularProgress.strokeWidth = 5f
            circularProgress.centerRadius = 30f
            circularProgress.start()

            Glide.with(poster.context)
                    .load(item.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(circularProgress).into(poster)

            itemView.setOnClickListener {

                // Every bind overwrites the shared currentItem, so the listener resets it to its
                // own captured item before reading it. Without this line, the click would log and
                // open the last-bound row.
                currentItem = item

                // As in the header card, the default Realm supplies the profile for the analytics
                // map.
                val realm = Realm.getDefaultInstance()!!
                val repository = UserProfileRepository(realm)
                val profile = repository.getUserProfile()

                val data = HashMap<String, Any?>()
                data["news_id"] = currentItem.id.toString()
                data["user_id"] = profile.id
                data["news_title"] = currentItem.title
                data["user_id"] = profile.id
                data["phone_number"] = profile.phone
                data["email"] = profile.username
                data["name_customer"] = profile.fullName

                AppsFlyerLib.getInstance().trackEvent(it.context, "news", data)

                AppsFlyerLib.getInstance().trackEvent(it.context, "click_berita", data)
                val prop: Properties?

                prop = Properties()
                prop.addAttribute("news_title", currentItem.title)

                // Uses the same substring rules as the header card: "Motor" sets the 2W flag and
                // "Mobil" sets the 4W flag, and a missing type sets both false.
                if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType() != null){
                    if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Motor")!!){
                        prop.addAttribute("vehicle_type_2W", true)
                    }else
                        prop.addAttribute("vehicle_type_2W", false)

                    if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Mobil")!!){
                        prop.addAttribute("vehicle_type_4W", true)
                    }else
                        prop.addAttribute("vehicle_type_4W", false)
                }else{
                    prop.addAttribute("vehicle_type_2W", false)
                    prop.addAttribute("vehicle_type_4W", false)
                }

                MoEHelper.getInstance(Application.instance).trackEvent("news_detail_open", prop)

                val intent = Intent(it.context, DetailNewsActivity::class.java)
                // Type "n" opens as NEWS; any other value opens as PROMO.
                if (currentItem.type.equals("n", ignoreCase = true)) {
                    intent.putExtra("type", "NEWS")
                    intent.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    intent.putExtra("item", currentItem)
                    intent.putExtra("bookmark", currentItem.bookmark)
                    intent.putExtra("link_deeplink_news", currentItem.link)


                    it.context.startActivity(intent)
                } else {
                    intent.putExtra("type", "PROMO")
                    intent.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    intent.putExtra("item", currentItem)
                    intent.putExtra("bookmark", currentItem.bookmark)
                    intent.putExtra("link_deeplink_news", currentItem.link)


                    it.context.startActivity(intent)
                }

                // The poster listener handles video items like the header banner and otherwise
                // opens the detail page.
                poster.setOnClickListener {
                    // The field is reset again because other rows may have been bound since this
                    // listener was attached.
                    currentItem = item
                    val intent = Intent(it.context, DetailNewsActivity::class.java)
                    // The !! operator requires a non-null type for this comparison.
                    if (currentItem.type!!.equals("v", ignoreCase = true)) {
                        object : YouTubeExtractor(it.context) {
                            override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                                if (ytFiles != null) {
                                    // As in the header, the cast requires a NewHomeActivity host.
                                    val activity = context as NewHomeActivity
                                    val bundle = Bundle()
                                    // A missing entry for this key ends the callback without
                                    // navigation.
                                    val downloadUrl = ytFiles.get(18)?.url ?: return
                                    bundle.putString("VIDEO_URL",downloadUrl)

                                    activity.changePageFromBottom(VideoViewActivity::class.java, bundle)

                                }
                            }
                        }.extract(currentItem.url, true, true)

                    } else {
                        if (currentItem.type.equals("n", ignoreCase = true)) {
                            intent.putExtra("type", "NEWS")
                            intent.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                            intent.putExtra("item", currentItem)
                            intent.putExtra("bookmark", currentItem.bookmark)
                            intent.putExtra("link_deeplink_news", currentItem.link)


                            it.context.startActivity(intent)
                        } else {
                            intent.putExtra("type", "PROMO")
                            intent.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                            intent.putExtra("item", currentItem)
                            intent.putExtra("bookmark", currentItem.bookmark)
                            intent.putExtra("link_deeplink_news", currentItem.link)


                            it.context.startActivity(intent)
                        }

                    }
                }
            }
        }
    }

}
