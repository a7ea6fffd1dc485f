/*
 * Renders a grid of shortcut tiles, each with a title, an icon looked up by drawable name and an
 * optional "New" or "Soon" badge, and sends tile taps to the home screen's onClickBottomSheet
 * callbacks. The activity is used only to read display metrics, which set the top margin of the
 * "Lokasi Parkir" tile; the "MotoPass" tile gets a fixed negative margin.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Content
import id.quadador.cariparkir.consumer.modules.home.HomeContract

class HomeContentAdapter(
    val content: List<Content>,
    val onClickItem: HomeContract.onClickBottomSheet,
    val requireActivity: FragmentActivity
    ) : RecyclerView.Adapter<HomeContentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeContentAdapter.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_content_home_new, parent, false))

    override fun getItemCount(): Int = content.size

    override fun onBindViewHolder(holder: HomeContentAdapter.ViewHolder, position: Int) {
      // A tile titled exactly "LAINNYA" calls onClickLainnya instead of onClickItem; the match is
      // case-sensitive.
      holder.container?.setOnClickListener {
          if(content[position].title == "LAINNYA") {
              holder.listener.onClickLainnya()
          }else
          holder.listener.onClickItem(content[position])
      }
      // Ties each tile's description to its position, e.g. "container-icon-3" for the fourth tile.
      holder.container!!.contentDescription = "container-icon-${position}"
      holder.title?.text = content[position].title
      // Searches the icon string as a drawable name in the app's package; a null icon is searched
      // as an empty name, and a null lookup result becomes 0.
      val resourceId = holder.container.context?.resources?.getIdentifier(content[position].icon ?: "", "drawable", holder.container.context?.packageName) ?: 0
      holder.icon?.setImageResource(resourceId)
      if(content[position].flag == "New" || content[position].flag == "Soon") {
        holder.flag?.text = content[position].flag
        holder.flag?.visibility = View.VISIBLE
      }else
        holder.flag?.visibility = View.GONE



        if(content[position].title == "Lokasi Parkir") {
        // Get screen height and width
          val displayMetrics = DisplayMetrics()
            // API 30 and up read the real display size from the activity's display; older versions
            // use the window manager's default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireActivity.display?.getRealMetrics(displayMetrics)
            } else {
                @Suppress("DEPRECATION")
                requireActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            }
            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels
            val param = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Margins are raw pixels: on API 29 and up a screen 720 pixels wide gets 40 and any
            // other width 50; below API 29 the margin is always 32.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (width == 720)
                    param.topMargin = 40
                else param.topMargin = 50
            } else {
                param.topMargin = 32

            }
            holder.itemView.layoutParams = param

        }else if(content[position].title == "MotoPass") {
            val param = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // The negative top margin pulls this tile 10 pixels up into the space above it.
            param.topMargin = -10
            holder.itemView.layoutParams = param
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       val container: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.container)
        val title: TextView? = itemView.findViewById<TextView>(R.id.subTitle)
        val icon: ImageView? = itemView.findViewById<ImageView>(R.id.icon)
        val flag: TextView? = itemView.findViewById<TextView>(R.id.flag)
        val listener = onClickItem
    }

}
