/*
 * Lists promo categories in a vertical list of icon-and-name cells, leaving out the first five and
 * any named "Lain-lain". It also turns a tap into navigation plus analytics. The cut happens in
 * getItemCount, which edits items in place, so onBindViewHolder indexes the shortened list. Every
 * tap goes to the category detail screen, then reads the stored user profile from the default
 * Realm and sends one "caripromo_category" event to AppsFlyer and MoEngage.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.net.Uri
import android.os.Build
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

/**
 * items is the caller's ArrayList itself, not a copy, so the trim in getItemCount also shortens
 * the caller's list.
 */
class AdapterMenuCariPromoVertical(
    private val mContext: Context,
    private var items: ArrayList<ItemCategory> = arrayListOf(),
    private val listener: NavToDetailCategoryListener
) : androidx.recyclerview.widget.RecyclerView.Adapter<AdapterMenuCariPromoVertical.ViewHolder>() {

    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.tvTitleMenuCariPromo)
        var image: ImageView = itemView.findViewById(R.id.ivMenuCariPromo)
    }

    /**
     * Set once the trim has run, so the list is cut only once however often the count is asked
     * for.
     */
    private var trimmed = false

    // Once there are at least five categories, drops the first five and the "Lain-lain" entry
    override fun getItemCount(): Int {
        // This mutates items once, on the first call with at least five entries. With 12 categories
        // it removes five and any "Lain-lain" entries, leaving at most 7; later calls leave the
        // list as it is. Below five entries nothing is removed.
        if (!trimmed && items.size >= 5) {
            trimmed = true
            // The size check above guarantees at least five entries, so removeFirst is never
            // called on an empty list.
            for (i in 0 until 5) {
                this.items.removeFirst()
            }
            // Both branches remove every entry named exactly "Lain-lain"; removeIf is the
            // collection method available from API 24. Example: with 8 categories where
            // "Lain-lain" is sixth, the loop leaves 3 and this step leaves 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                items.removeIf{ it.name == "Lain-lain" }
            } else {
                items.removeAll { it.name == "Lain-lain" }
            }
        }
        return items.size
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_menu_caripromo_vertical, parent, false)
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

        holder.itemView.setOnClickListener {
            // Unlike the horizontal row, there is no voucher branch: every tap navigates with the
            // category's id and name.
            listener.toDetailCategory(itemCategory.id, itemCategory.name)
            val realm = Realm.getDefaultInstance()
            val userProfile = UserProfileRepository(realm).getUserProfile()

            // AppsFlyer gets user_id, phone_number, email, fullname and product_name; the email
            // value is the profile's username.
            var eventData: MutableMap<String, Any> = HashMap()
            eventData["user_id"] = userProfile.id
            eventData["phone_number"] = userProfile.phone
            eventData["email"] = userProfile.username
            eventData["fullname"] = userProfile.fullName
            eventData["product_name"] = itemCategory.name

            AppsFlyerLib.getInstance().trackEvent(mContext, "caripromo_category", eventData)

            // MoEngage receives the same fields under the same event name, with username listed
            // separately and platform_type fixed to "Android".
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
