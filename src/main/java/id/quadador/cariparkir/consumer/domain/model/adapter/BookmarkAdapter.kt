/*
 * Shows a user's bookmarked news and promo items in a RecyclerView, one row each with a title and
 * a Glide-loaded image, and also serves as the view for a BookmarkPresenter. Each ViewHolder sets
 * its click listeners once, in init, and reads the item bound most recently through setData, so a
 * recycled row always acts on its current item. Tapping the bookmark icon asks the presenter to
 * remove the bookmark and, inside BookmarkActivity, asks that activity to reload. Tapping the row
 * sends analytics events to AppsFlyer and MoEngage and then opens DetailNewsActivity. Tapping the
 * image either resolves a YouTube stream for video items or opens the detail screen.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import id.quadador.cariparkir.consumer.domain.model.NewsPromo as BookmarkPromo
import id.quadador.cariparkir.consumer.modules.home.bookmarknews.BookmarkActivity
import id.quadador.cariparkir.consumer.modules.news.BookmarkContract
import id.quadador.cariparkir.consumer.modules.news.BookmarkPresenter
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.reusable.VideoViewActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Const
import id.quadador.cariparkir.consumer.utils.changePageFromBottom
import io.realm.Realm
import java.sql.Timestamp
import java.util.Date

/**
 * mValues is read by position on every bind, so the list must not change without the adapter being
 * notified.
 */
class BookmarkAdapter(
    var mContext: Context,
    private var mValues: ArrayList<BookmarkPromo>
) : RecyclerView.Adapter<BookmarkAdapter.ViewHolder>(), BookmarkContract.View {

    /**
     * The presenter is built with this adapter as its view, and every view callback below is
     * empty, so presenter results never reach this list; reloading relies on requestBookmark
     * instead.
     */
    val presenter: BookmarkPresenter = BookmarkPresenter(this, ApiHelper.getInstance(mContext))

    /**
     * Builds a relative age from the epoch-millisecond time2, using only the largest non-zero
     * unit, with 30-day months and truncating integer division. Example: 90,000 s ago gives 1,500
     * minutes and 25 hours, which is 1 day, so it returns "1 hari". A difference of zero returns
     * "1 detik", and a future time gives a negative count.
     */
    private fun getDiffTime(time2: Long): String {

        val timestamp = Timestamp(System.currentTimeMillis())
        val timestamp1 = Timestamp(time2)

        val date = Date(timestamp.time)
        val date1 = Date(timestamp1.time)
        // The elapsed time in whole seconds; the Timestamp and Date wrappers keep the same
        // millisecond values.
        val different = (date.time - date1.time) / 1000

        val secondsInMinute = 60L

        val different1 = different / secondsInMinute
        val different2 = different1 / secondsInMinute

        val elapsedDays = different2 / 24

        // The branches are checked from the largest unit down, so 45 days gives "1 bulan" rather
        // than a count of days.
        val time = if (elapsedDays / 30 != 0L) {
            (elapsedDays / 30).toString() + " bulan"
        } else
            if (elapsedDays != 0L) {
                elapsedDays.toString() + " hari"
            } else if (different2 != 0L) {
                different2.toString() + " jam"
            } else if (different1 != 0L) {
                different1.toString() + " menit"
            } else if (different != 0L) {
                "$different detik"
            } else {
                "1 detik"
            }
        return time
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params resolve.
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.content_bookmark, parent, false)
        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lastItem = position == mValues.size - 1
        // setData must run on every bind, because the click listeners read currentItem rather than
        // any data captured when the holder was created.
        val item: BookmarkPromo = mValues[position]
        holder.setData(item, lastItem)
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * The holder is inner so that its listeners can reach the adapter's presenter and mContext.
     */
    inner class ViewHolder constructor(v: View) : RecyclerView.ViewHolder(v) {
        private val tvHeader: TextView = v.findViewById(R.id.headerNews)
        /**
         * This is assigned in setData; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var currentItem: BookmarkPromo
        var imageView: ImageView = v.findViewById(R.id.ivNews)
        var bookmark: ImageView = v.findViewById(R.id.iv_bookmark)
        private var adapter: BookmarkAdapter? = null


        init {

            bookmark.setOnClickListener {
                // The !! throws if the bound item has no id, and in that case the reload below is
                // not reached.
                presenter.unBookmarkItem(currentItem.id!!)
                // Outside BookmarkActivity the list is not refreshed here, so the removed item
                // stays visible.
                if (mContext is BookmarkActivity)
                    (mContext as BookmarkActivity).requestBookmark()
            }
            itemView.setOnClickListener { view ->
                val realm = Realm.getDefaultInstance()
                val profile = UserProfileRepository(realm).userProfile
                val eventValues = HashMap<String, Any?>()
                // The map carries item and profile fields and is sent unchanged as both AppsFlyer
                // events below.
                eventValues["news_id"] = currentItem.id.toString()
                eventValues["user_id"] = profile.id
                eventValues["news_title"] = currentItem.title

                eventValues["user_id"] = profile.id
                eventValues["phone_number"] = profile.phone
                eventValues["email"] = profile.username
                eventValues["name_customer"] = profile.fullName
                AppsFlyerLib.getInstance().trackEvent(view.context, "news", eventValues)
                AppsFlyerLib.getInstance().trackEvent(view.context, "click_berita", eventValues)
                val attribute = Properties()
                attribute.addAttribute("news_title", currentItem.title)
                // The two flags are set independently from substring matches, so "Motor, Mobil"
                // sets both to true, and a null vehicle type sets both to false.
                if (LibextSDK.getInstance()
                        .getUserProfile()?.getUserVehicleType() != null
                ) {
                    if (LibextSDK.getInstance()
                            .getUserProfile()?.getUserVehicleType()?.contains("Motor") == true
                    ) {
                        attribute.addAttribute("vehicle_type_2W", true)
                    } else {
                        attribute.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance()
                            .getUserProfile()?.getUserVehicleType()?.contains("Mobil") == true
                    ) {
                        attribute.addAttribute("vehicle_type_4W", true)
                    } else {
                        attribute.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    attribute.addAttribute("vehicle_type_2W", false)
                    attribute.addAttribute("vehicle_type_4W", false)
                }
                MoEHelper.getInstance(Application.getInstance()).trackEvent("news_detail_open", attribute)


                val i = Intent(view.context, DetailNewsActivity::class.java)
                // A type of "n" in any case opens the item as NEWS; any other value, including
                // null, opens it as PROMO with the same extras.
                if (currentItem.type.equals("n", ignoreCase = true)) {
                    i.putExtra("type", "NEWS")
                    i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    i.putExtra("item", currentItem as Parcelable)
                    i.putExtra("bookmark", currentItem.bookmark)
                    i.putExtra("link_deeplink_news", currentItem.link)
                    view.context.startActivity(i)
                } else {
                    i.putExtra("type", "PROMO")
                    i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    i.putExtra("item", currentItem as Parcelable)
                    i.putExtra("bookmark", currentItem.bookmark)
                    i.putExtra("link_deeplink_news", currentItem.link)
                    view.context.startActivity(i)
                }
            }
            // Only type "v" goes to the video path; other types behave much like a row tap, but
            // without the analytics or the bookmark extra.
            imageView.setOnClickListener { view ->
                val i = Intent(view.context, DetailNewsActivity::class.java)
                // A null type is not treated as video, matching the null-tolerant checks elsewhere.
                if (currentItem.type.equals("v", ignoreCase = true)) {
                    val videoContext: Context = view.context
                    // Resolves the video stream without blocking the click, then opens the player
                    // from the list's activity.
                    object : YouTubeExtractor(videoContext) {
                        override fun onExtractionComplete(
                            sparseArray: SparseArray<YtFile>?,
                            videoMeta: VideoMeta?
                        ) {
                            // If itag 18 is missing from the result, the lookup returns null and
                            // no player is opened.
                            if (sparseArray != null) {
                                // itag 18: 360p MP4 stream
                                val videoTag = sparseArray[18]
                                // The elvis return leaves the callback when no 18 entry is
                                // present, so nothing is opened.
                                val urls: String = videoTag?.url ?: return
                                val bundle = Bundle()
                                bundle.putString("VIDEO_URL", urls)
                                (mContext as Activity).changePageFromBottom(
                                    VideoViewActivity::class.java, bundle
                                )
                            }
                        }

                    }.extract(currentItem.url, true, true)
                } else {
                    // The PROMO branch here does not attach the item Parcelable, so
                    // DetailNewsActivity receives only the type, the URL and the link.
                    if (currentItem.type.equals("n", ignoreCase = true)) {
                        i.putExtra("type", "NEWS")
                        i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                        i.putExtra("item", currentItem as Parcelable)
                        i.putExtra("link_deeplink_news", currentItem.link)
                        view.context.startActivity(i)
                    } else {
                        i.putExtra("type", "PROMO")
                        i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                        i.putExtra("link_deeplink_news", currentItem.link)
                        view.context.startActivity(i)
                    }
                }
            }
        }

        fun setData(item: BookmarkPromo, lastItem: Boolean) {
            tvHeader.text = item.title
            this.currentItem = item
            getDiffTime(currentItem.startDate)
            item.description.contains("/script>")
            // A new spinner is built for each bind and started so that it animates until Glide
            // replaces it with the loaded image.
            val circularProgressDrawable = CircularProgressDrawable(Application.getInstance())
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()
            // Glide is tied to the image view's context, and loading into the same view again
            // cancels the holder's previous request, so a recycled row does not show a stale
            // image.
            Glide
                .with(imageView.context)
                .load(item.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(circularProgressDrawable)
                .into(imageView)
        }
    }

    /**
     * The BookmarkContract.View callbacks are left empty, so presenter responses have no effect on
     * this adapter.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun resultBookmark(results: String) {
    }

    override fun showData(dataValue: ArrayList<BookmarkPromo>) {

    }

    override fun failedGetData() {
    }

    override fun addData(dataValue: ArrayList<BookmarkPromo>) {
    }

    var page: Int = 0

}
