/*
 * Feeds a ViewPager with one page per image URL. Each image is loaded through Glide, with a
 * spinning placeholder shown while it loads. Tapping a page checks the Realm user profile and
 * opens DetailParkingActivity for the given parking detail when the profile is complete, otherwise
 * it opens AddInfoActivity. The inflated page layout is itself the key object, so instantiateItem,
 * isViewFromObject and destroyItem all work on that one view.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.modules.addinfo.AddInfoActivity
import id.quadador.cariparkir.consumer.modules.detailparking.DetailParkingActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm
import java.io.Serializable

class SlidingImageAdapter(
    private val context: Context,private val urls: ArrayList<String>,park:ParkingDetail) : PagerAdapter() {
    private val inflater: LayoutInflater
    /**
     * Reassigned on every instantiateItem call, so it refers to the most recently created page and
     * not to the page currently on screen.
     */
    lateinit var imageView:ImageView

    private var mOnItemClickListener: OnItemClickListener? = null
    private val item = park

    init { inflater = LayoutInflater.from(context) }

    override fun getCount(): Int {
        return urls.size
    }


    interface OnItemClickListener{
        fun onItemClick()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Replaces the click handler on only the most recently instantiated image. That removes the
     * profile check and navigation from that page alone.
     */
    fun setOnClickListener(l: View.OnClickListener) {

        imageView.setOnClickListener(l)
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.content_slider_image, view, false)
        imageView = imageLayout.findViewById<View>(com.facebook.R.id.image) as ImageView
        imageView.setOnClickListener {
            // Taps do nothing when the parking detail has an empty name.
            if(!item.name.equals("", false)){
                val realm = Realm.getDefaultInstance()
                val repositoryUser = UserProfileRepository(realm)
                val userProfile = repositoryUser.userProfile
                val listVehicle = userProfile.consumerVehicleList
                var completeProfile = true

                // the remaining checks only run when a gender is set
                if(userProfile.gender.equals("none",true)) completeProfile =false
                else if(listVehicle!!.size ==0) completeProfile =false
                else if(userProfile.birthDate =="") completeProfile =false



                if(completeProfile){
                    val intent = Intent(context,DetailParkingActivity::class.java)
                    intent.putExtra("detailParking",item as Serializable)
                    // The detail screen receives the radius as a Float, converted from the parking
                    // detail's radius.
                    intent.putExtra("radius",item.radius!!.toFloat())
                    context.startActivity(intent)
                }else{

                    val intent = Intent(context,AddInfoActivity::class.java)
                    context.startActivity(intent)
                }

            }
        }

        // The placeholder has a 5-pixel stroke and a 30-pixel radius. It is started here so that
        // it animates until Glide replaces it.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        Glide.with(context).load(urls[position])
            .placeholder(circularProgressDrawable)
            .centerCrop()
            .into(imageView)

        // The layout was inflated without attaching it, so it is added here at index 0. The same
        // view is returned as the page key that destroyItem later removes.
        view.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Returning null means the adapter keeps no state across saves and restores.
     */
    override fun saveState(): Parcelable? {
        return null
    }

}
