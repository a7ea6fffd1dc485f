/*
 * Renders up to six promo categories as tiles with an icon and a name. A tap on the category whose
 * order is 1 opens the web view, and a tap on any other category opens that category's detail.
 * Every tap then records a caripromo_category event in both AppsFlyer and MoEngage, with the
 * signed-in profile and the category name. The profile is read from the default Realm when the
 * tile is tapped, not when the adapter is built.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.appsflyer.AppsFlyerLib
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailCategoryListener
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm

class AdapterMenuCariPromo(
    mContext: Context,
    items: ArrayList<ItemCategory>,
    listener: NavToDetailCategoryListener
) :
    RecyclerView.Adapter<AdapterMenuCariPromo.ViewHolder>() {

    private var items = ArrayList<ItemCategory>()
    private val mContext: Context
    private val listener: NavToDetailCategoryListener

    init {
        this.mContext = mContext
        this.listener = listener
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_menu_caripromo, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val category = items[position]

        val crf = CircularProgressDrawable(Application.instance)
        crf.strokeWidth = 5f
        crf.centerRadius = 30f
        crf.start()

        // The icon URL string is parsed to a Uri and loaded into the tile through
        // GlideToVectorYou.
        GlideToVectorYou.init()
            .with(mContext)
            .load(Uri.parse(category.image), holder.image)

        holder.title?.text = category.name

        holder.itemView.setOnClickListener {

            // An order value of 1 sends the tap to gotoWebviewUltraVoucher instead of the category
            // detail; any other value calls toDetailCategory with the category's id and name.
            if(category.order == 1.toLong()){
                listener.gotoWebviewUltraVoucher()
            }else{
                listener.toDetailCategory(category.id, category.name)
            }

            // Tracking runs after navigation on both branches and uses the profile stored in Realm
            // at the moment of the tap.
            val realm = Realm.getDefaultInstance()
            val userProfile: UserProfile = UserProfileRepository(realm).userProfile

            val eventValue = HashMap<String, Any?>()
            // The email key is filled from username, both here and in the MoEngage properties
            // below.
            eventValue["user_id"]  = userProfile.id
            eventValue["phone_number"]  = userProfile.phone
            eventValue["email"]  = userProfile.username
            eventValue["fullname"]  = userProfile.fullName
            eventValue["product_name"]  = category.name

            AppsFlyerLib.getInstance().trackEvent(mContext, "caripromo_category", eventValue)

            val properties = Properties()
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)

            properties.addAttribute("product_name", category.name)
            // Only MoEngage gets the fixed platform_type value Android; the AppsFlyer payload does
            // not include it.
            properties.addAttribute("platform_type", "Android")

            MoEHelper.getInstance(mContext).trackEvent("caripromo_category", properties)
        }
    }

    override fun getItemCount(): Int {
        // Caps the grid at six tiles: with nine categories only the first six show, and with four
        // categories all four show.
        return if (items.size <= 6) {
            items.size
        } else {
            6
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView? = itemView.findViewById(R.id.ivMenuCariPromo) as ImageView
        var title: TextView? = itemView.findViewById(R.id.tvTitleMenuCariPromo) as TextView
    }

    /**
     * The item id equals the position, so a given category's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
