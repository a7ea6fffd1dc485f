/*
 * Feeds a RecyclerView from a list of NewsPromo items. The item at position 0 is drawn in a header
 * layout, and every later item uses a row layout that also shows how long ago the item started.
 * Both holder classes load the item's image through Glide and attach two click listeners. The row
 * listener sends analytics events to AppsFlyer and MoEngage and then opens DetailNewsActivity. The
 * image listener either plays a video found through YouTubeExtractor or opens the same detail
 * screen without analytics. The holders share the adapter's currentItem field, which binding and
 * clicks overwrite, so each click handler first reloads it from its holder's adapter position when
 * that position is valid.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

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
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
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
 * mValues is held by reference and only read here; getItemCount reads its size on each call, so
 * changes the owner makes to the list show up once the adapter is notified of them.
 */
class NewsAdapter (
        var mContext: Context,
        private var mValues: ArrayList<NewsPromo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by all holders. ViewHolder_LayoutTwo.setData writes the item being bound, and each
     * click listener writes the clicked item. If a click arrives while the holder has no position,
     * the listener keeps whatever was written last. Because the field is lateinit, reading it
     * before any write throws.
     */
    private lateinit var currentItem : NewsPromo
    val TYPE_FIRST_ITEM = 0
    val TYPE_ITEM = 1

    /**
     * The viewType values 1 and 2 come from getItemViewType below. Any other value leaves
     * viewHolder null, and the !! on return then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder : RecyclerView.ViewHolder? = null
        when(viewType){
            1-> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.content_news_header, parent, false)
                viewHolder = ViewHolder_LayoutOne(view)
            }
            2-> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.content_news, parent, false)
                viewHolder = ViewHolder_LayoutTwo(view)
            }

        }
        return viewHolder!!



    }



    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position: Int) {
        var isLastIndex : Boolean = false
        // isLastIndex is true only for the final position, for example position 4 of a five-item
        // list; both setData methods receive it.
        if(position == mValues.size - 1  ){
            isLastIndex = true
        }
        when(getItemViewType(position)){
            1 -> {
                val viewH = holder as ViewHolder_LayoutOne
                viewH.setData(mValues[position],isLastIndex)

            }
            2->  {
                val viewH = holder as ViewHolder_LayoutTwo
                viewH.setData(mValues[position],isLastIndex)
            }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }


    /**
     * Holder for the header at position 0. Unlike ViewHolder_LayoutTwo, its setData does not write
     * currentItem, so its listeners rely on the adapter position to pick the item.
     */
    inner class ViewHolder_LayoutOne(v : View) : RecyclerView.ViewHolder(v) {
        private val tvHeader1: TextView
        private val imageView1: ImageView
        fun setData(item : NewsPromo, isLast: Boolean) {
            tvHeader1.text = item.title
            // A spinning ring with a stroke of 5 and a radius of 30 pixels stands in for the image
            // until Glide finishes; without start() the ring would not animate.
            val cps = CircularProgressDrawable(Application.getInstance())
            cps.strokeWidth = 5.0F
            cps.centerRadius = 30.0F
            cps.start()
            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk,
            // so rebinding a recycled row can reuse them.
            Glide.with(imageView1.context).load(item.image).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(cps)
                    .into(imageView1)
        }

        init {
            tvHeader1 = v.findViewById(R.id.textViewHeader)
            imageView1 = v.findViewById<View>(R.id.ImageViewHeader) as ImageView

            // Row tap: reload the item, log analytics, then open the detail screen. The image has
            // its own listener, so a tap on the image runs that listener instead and sends no
            // events.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    currentItem = mValues[adapterPosition]
                }
                // The profile is read from the default Realm on the thread that runs this
                // listener, which is the main thread for a click.
                val defaultInstance = Realm.getDefaultInstance()!!
                val userProfileRepository = UserProfileRepository(defaultInstance)
                val profile :UserProfile = userProfileRepository.getUserProfile()

                // user_id is assigned twice with the same value, so the map holds six keys. The
                // same map is sent under both AppsFlyer event names.
                val eventValue: MutableMap<String, Any?> = HashMap()
                eventValue["news_id"] = currentItem.id.toString()
                eventValue["user_id"] = profile.id
                eventValue["news_title"] = currentItem.title
                eventValue["user_id"] = profile.id
                eventValue["phone_number"] = profile.phone
                eventValue["email"] = profile.username
                eventValue["name_customer"] = profile.fullName
                AppsFlyerLib.getInstance().trackEvent(it.context,"news",eventValue)
                AppsFlyerLib.getInstance().trackEvent(it.context,"click_berita",eventValue)

                val properties = Properties()
                properties.addAttribute("news_title", currentItem.title)

                // Vehicle flags come from the LibextSDK profile. A type string containing "Motor"
                // sets the 2W flag, and one containing "Mobil" sets the 4W flag, so "Motor, Mobil"
                // sets both. A null profile or a null type sends both flags as false.
                if(LibextSDK.getInstance().userProfile?.userVehicleType!=null){
                    if(LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!){
                        properties.addAttribute("vehicle_type_2W", true)
                    }else{
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if(LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!){
                        properties.addAttribute("vehicle_type_4W", true)
                    }else{
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                }else{
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }

                val moEHelper = MoEHelper.getInstance(Application.getInstance())
                moEHelper.trackEvent("news_detail_open",properties)

                val i = Intent(it.context, DetailNewsActivity::class.java)
                // Only type "n", in any case, opens as NEWS; every other type, "v" included, opens
                // as PROMO. Both branches pass the same extras, with urlNews built as
                // Const.URL_NEWS followed by the item id.
                if (currentItem.type.equals("n", ignoreCase = true)) {
                    i.putExtra("type", "NEWS")
                    i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    i.putExtra("item", currentItem as Parcelable)
                    i.putExtra("bookmark",currentItem.bookmark)
                    i.putExtra("link_deeplink_news",currentItem.link)
                    it.context.startActivity(i)
                } else {
                    i.putExtra("type", "PROMO")
                    i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    i.putExtra("item", currentItem as Parcelable)
                    i.putExtra("bookmark", currentItem.bookmark)
                    i.putExtra("link_deeplink_news",currentItem.link)
                    it.context.startActivity(i)
                }
            }

            // Image tap, with no analytics. A "v" item is resolved to a stream before anything
            // opens. Other items open DetailNewsActivity exactly as the row tap does.
            imageView1.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    currentItem = mValues[adapterPosition]
                }
                val i = Intent(it.context, DetailNewsActivity::class.java)
                // type!! throws if the item has no type, before any screen opens.
                if (currentItem.type!!.equals("v", ignoreCase = true)) {
                    // The result arrives later in onExtractionComplete, and nothing opens if it
                    // yields no map. The page is opened through mContext, which must be a
                    // NewHomeActivity or the cast throws.
                    val x: YouTubeExtractor = object : YouTubeExtractor(it.context) {
                        override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                            if (ytFiles != null && ytFiles[18] != null) {
                                val bundle = Bundle()
                                // The stream is taken from itag 18 in the extracted map; if that
                                // key is absent, no page is opened.
                                bundle.putString("VIDEO_URL", ytFiles[18].url)
                                (mContext as NewHomeActivity).changePageFromBottom(VideoViewActivity::class.java, bundle)
                            }
                        }
                    }
                    x.extract(currentItem.url,true,true)
                } else {
                    if (currentItem.type.equals("n", ignoreCase = true)) {
                        i.putExtra("type", "NEWS")
                        i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                        i.putExtra("item", currentItem as Parcelable)
                        i.putExtra("bookmark",currentItem.bookmark)
                        i.putExtra("link_deeplink_news",currentItem.link)
                        it.context.startActivity(i)
                    } else {
                        i.putExtra("type", "PROMO")
                        i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                        i.putExtra("item", currentItem as Parcelable)
                        i.putExtra("bookmark",currentItem.bookmark)
                        i.putExtra("link_deeplink_news",currentItem.link)
                        it.context.startActivity(i)
                    }
                }
            }


        }
    }

    /**
     * Holder for every position after 0. Its setData also shows the item's age via getDiffTime,
     * and its listeners follow the same steps as the header holder's.
     */
    inner class ViewHolder_LayoutTwo(v: View) : RecyclerView.ViewHolder(v) {
        private val tvHeader: TextView = v.findViewById(R.id.headerNews)
        private val tvTime: TextView = v.findViewById(R.id.tvTime)
        var imageView: ImageView = v.findViewById<View>(R.id.ivNews) as ImageView
        fun setData(item : NewsPromo , isLast: Boolean) {
            tvHeader.text = item.title
            // Binding writes the shared currentItem, so after a scroll it names the last row
            // bound, which need not be the row tapped later. This is why the click listeners
            // reload it.
            currentItem = item
            // Example: an item that started 90,000 seconds ago shows "1 hari yang lalu ".
            tvTime.text = getDiffTime(currentItem.startDate) + " yang lalu "
            if (item.description.contains("/script>")) {
            }
            val cps = CircularProgressDrawable(Application.getInstance())
            cps.strokeWidth = 5.0F
            cps.centerRadius = 30.0F
            cps.start()
            Glide.with(imageView.context).load(item.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(cps)
                    .into(imageView)
        }

        init {

            // Same row-tap sequence as the header holder: reload currentItem, log to AppsFlyer and
            // MoEngage, then open the detail screen as NEWS for type "n" or as PROMO otherwise.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    currentItem = mValues[adapterPosition]
                }
                val defaultInstance = Realm.getDefaultInstance()!!
                val userProfileRepository = UserProfileRepository(defaultInstance)
                val profile :UserProfile = userProfileRepository.getUserProfile()

                val eventValue: MutableMap<String, Any?> = HashMap()
                eventValue["news_id"] = currentItem.id.toString()
                eventValue["user_id"] = profile.id
                eventValue["news_title"] = currentItem.title
                eventValue["user_id"] = profile.id
                eventValue["phone_number"] = profile.phone
                eventValue["email"] = profile.username
                eventValue["name_customer"] = profile.fullName
                AppsFlyerLib.getInstance().trackEvent(it.context,"news",eventValue)
                AppsFlyerLib.getInstance().trackEvent(it.context,"click_berita",eventValue)

                val properties = Properties()
                properties.addAttribute("news_title", currentItem.title)

                if(LibextSDK.getInstance().userProfile?.userVehicleType!=null){
                    if(LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!){
                        properties.addAttribute("vehicle_type_2W", true)
                    }else{
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if(LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!){
                        properties.addAttribute("vehicle_type_4W", true)
                    }else{
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                }else{
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }

                val moEHelper = MoEHelper.getInstance(Application.getInstance())
                moEHelper.trackEvent("news_detail_open",properties)

                val i = Intent(it.context, DetailNewsActivity::class.java)
                if (currentItem.type.equals("n", ignoreCase = true)) {
                    i.putExtra("type", "NEWS")
                    i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    i.putExtra("item", currentItem as Parcelable)
                    i.putExtra("bookmark",currentItem.bookmark)
                    i.putExtra("link_deeplink_news",currentItem.link)
                    it.context.startActivity(i)
                } else {
                    i.putExtra("type", "PROMO")
                    i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                    i.putExtra("item", currentItem as Parcelable)
                    i.putExtra("bookmark", currentItem.bookmark)
                    i.putExtra("link_deeplink_news",currentItem.link)
                    it.context.startActivity(i)
                }
            }

            // Image tap, with no analytics. A "v" item is played from the extracted stream as in
            // the header holder, which again needs mContext to be a NewHomeActivity; other items
            // open the detail screen.
            imageView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    currentItem = mValues[adapterPosition]
                }
                val i = Intent(it.context, DetailNewsActivity::class.java)
                if (currentItem.type!!.equals("v", ignoreCase = true)) {
                    val x: YouTubeExtractor = object : YouTubeExtractor(it.context) {
                        override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, videoMeta: VideoMeta?) {
                            if (ytFiles != null && ytFiles[18] != null) {
                                val bundle = Bundle()
                                bundle.putString("VIDEO_URL", ytFiles[18].url)
                                (mContext as NewHomeActivity).changePageFromBottom(VideoViewActivity::class.java, bundle)
                            }
                        }
                    }
                    x.extract(currentItem.url, true, true)
                } else {
                    if (currentItem.type.equals("n", ignoreCase = true)) {
                        i.putExtra("type", "NEWS")
                        i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                        i.putExtra("item", currentItem as Parcelable)
                        i.putExtra("bookmark",currentItem.bookmark)
                        i.putExtra("link_deeplink_news",currentItem.link)
                        it.context.startActivity(i)
                    } else {
                        i.putExtra("type", "PROMO")
                        i.putExtra("urlNews", Const.URL_NEWS + currentItem.id)
                        i.putExtra("item", currentItem as Parcelable)
                        i.putExtra("bookmark",currentItem.bookmark)
                        i.putExtra("link_deeplink_news",currentItem.link)
                        it.context.startActivity(i)
                    }
                }
            }
        }
    }

    // Elapsed time since the given moment, in the largest whole unit that is not zero
    private fun getDiffTime(from : Long): String? {
        // Both times are milliseconds since the epoch, and the Timestamp and Date wrappers pass
        // the same millisecond values through.
        val currentDateTime = Timestamp(System.currentTimeMillis())
        val date = Timestamp(from)
        val dateCurrent = Date(currentDateTime.time)
        val dateNews = Date(date.time)

        // Each step is whole-number division, so remainders are dropped and a month counts as 30
        // days. Example: 90,000 s gives 1500 min, 25 h, 1 day and 0 months.
        val elapsedSeconds = (dateCurrent.time - dateNews.time) / 1000
        val sixty: Long = 60
        val elapsedMinutes = elapsedSeconds / sixty
        val elapsedHours = elapsedMinutes / sixty
        val elapsedDays = elapsedHours / 24
        val elapsedMonths = elapsedDays / 30

        // The first nonzero unit wins, so that example returns "1 hari". A difference under one
        // second returns "1 detik". A start time in the future gives negative counts; for example,
        // -90,000 s returns "-1 hari".
        return if (elapsedMonths != 0L) "$elapsedMonths bulan" else if (elapsedDays != 0L) "$elapsedDays hari" else if (elapsedHours != 0L) "$elapsedHours jam" else if (elapsedMinutes != 0L) "$elapsedMinutes menit" else if (elapsedSeconds != 0L) "$elapsedSeconds detik" else "1 detik"
    }

    /**
     * Only position 0 gets type 1, the header. With an empty list, no view type is ever requested.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position == 0){
            1
        } else
            2
    }

}
