/*
 * Shows up to five promo categories as a row of icon-and-name cells and turns a tap into
 * navigation plus analytics. Each bind loads the category image, sets the name and installs a
 * click handler. The handler first calls the listener, then reads the stored user profile from the
 * default Realm. It then reports one "caripromo_category" event to both AppsFlyer and MoEngage.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.appsflyer.AppsFlyerLib
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailCategoryListener
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

class AdapterMenuCariPromoHorizontal(
    private val mContext: Context,
    private var items: ArrayList<ItemCategory> = arrayListOf(),
    private val listener: NavToDetailCategoryListener
) : androidx.recyclerview.widget.RecyclerView.Adapter<AdapterMenuCariPromoHorizontal.ViewHolder>() {

    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.tvTitleMenuCariPromo)
        var image: ImageView = itemView.findViewById(R.id.ivMenuCariPromo)
    }

    /**
     * Caps the count without touching the list: with 12 categories only positions 0 to 4 are
     * bound, and the rest stay in items.
     */
    override fun getItemCount() = if (items.size <= 5) items.size else 5

    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_menu_caripromo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemCategory = items[position]

        val circularProgressDrawable = CircularProgressDrawable(Application.getInstance())
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        // Parses the image string as a URI and has GlideToVectorYou load it into the cell's icon
        // view.
        GlideToVectorYou
            .init()
            .with(mContext)
            .load(Uri.parse(itemCategory.image), holder.image)

        holder.title?.text = itemCategory.name

        // Rebinding replaces the handler, so a recycled cell reports the category it now shows.
        holder.itemView.setOnClickListener {
            // Order 1 opens the voucher web view; any other order goes to the detail screen with
            // the category's id and name.
            if (itemCategory.order == 1L) {
                listener.gotoWebviewUltraVoucher()
            } else {
                listener.toDetailCategory(itemCategory.id, itemCategory.name)
            }
            // The profile is read at tap time, so the events carry whichever user is stored then.
            val realm = Realm.getDefaultInstance()
            val userProfile = UserProfileRepository(realm).getUserProfile()

            var eventData: MutableMap<String, Any> = HashMap()
            eventData["user_id"] = userProfile.id
            eventData["phone_number"] = userProfile.phone
            eventData["email"] = userProfile.username
            eventData["fullname"] = userProfile.fullName
            eventData["product_name"] = itemCategory.name

            // AppsFlyer gets the map built above. MoEngage, below, gets the same data under the
            // same event name, plus a separate username and a fixed platform_type of "Android".
            AppsFlyerLib.getInstance().trackEvent(mContext, "caripromo_category", eventData)

            val p = Properties()
            p.addAttribute("id", userProfile.id)
            p.addAttribute("fullname", userProfile.fullName)
            p.addAttribute("phone", userProfile.phone)
            p.addAttribute("username", userProfile.username)
            p.addAttribute("email", userProfile.username)
            p.addAttribute("product_name", itemCategory.name)
            p.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(mContext).trackEvent("caripromo_category", p)
        }
    }
}
