/*
 * Binds a list of parking facilities into cards for a RecyclerView shown by MapsFragment. For each
 * card, onBindViewHolder fills in the name, distance and address, a price line taken from the
 * facility's parking types (a valet price first, otherwise a regular price), an open or closed
 * line built from the operating days and hours, and either an image pager or a placeholder image.
 * Each bind opens the default Realm to read the user profile and closes it again before returning.
 * ViewHolder looks up every card view once when it is created, so binding only writes into those
 * views. Tapping a card opens the detail screen if the DATA_COMPLETED preference is set, and
 * AddInfoActivity if it is not.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.viewpagerindicator.CirclePageIndicator
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.modules.addinfo.AddInfoActivity
import id.quadador.cariparkir.consumer.modules.detailparking.DetailParkingActivity
import id.quadador.cariparkir.consumer.modules.home.MapsFragment
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import io.realm.Realm
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

/**
 * The list is read by position on each bind, and its size is the item count. The fragment handles
 * taps on the promo terms link.
 */
class ParkingFacilityAdapter(val fragment: MapsFragment, private var listParking: List<ParkingDetail>) :
    RecyclerView.Adapter<ParkingFacilityAdapter.ViewHolder>() {
    /**
     * Counts binds, not positions, and serves only as the suffix of the content descriptions, so
     * an item bound again after scrolling gets a new number.
     */
    private var index = 0

    lateinit var loc: LatLng


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the card itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.element_parking_cardview, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listParking.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var hasValetData = false
        // repository
        val realm = Realm.getDefaultInstance();
        // A Realm instance is opened for each bind, so userProfile must be read before realm.close
        // below.
        val userProfileRepository = UserProfileRepository(realm!!)
        val userProfile = userProfileRepository.userProfile

        var size = userProfile.consumerVehicleList?.size ?: 0
        var i = 0
        val context = Application.instance as Context
        // The registration code of the selected vehicle comes from the default shared preferences
        // and is empty when none was saved.
        val selectedVehicle = PreferenceManager.getDefaultSharedPreferences(context).getString("REGCODE", "")

        while (i<size){
            if (userProfile.consumerVehicleList?.get(i)?.regCode == selectedVehicle){
                // the vehicle type of the selected vehicle is read but not used
                userProfile.consumerVehicleList?.get(i)?.vehicleType
            }
            i++
        }

        // Closes the instance opened at the start of this bind.
        realm.close()

        // The Italian locale groups with dots and uses a comma for decimals, so 15000 prints as
        // "15.000" and 2500.5 as "2.500,5".
        val df = NumberFormat.getNumberInstance(Locale.ITALY) as DecimalFormat
        df.applyPattern("###,###.##")

        index++
        val data = listParking[position]



        holder.nameTextView!!.text = data.name


        // radius is treated as metres, and a null radius throws here.
        holder.distanceInMeters = data.radius!!.toFloat()
        // Below 1000 the card shows whole metres, so 850.4 gives "850m". Otherwise it shows
        // kilometres cut down to a whole number, so 2750 gives "2km".
        if(data.radius!!.toFloat() < 1000){
            holder.radius!!.text = (holder.distanceInMeters.toInt()).toString() + "m"
        }else{
            holder.radius!!.text = (holder.distanceInMeters/1000f).toInt().toString() + "km"
        }

        holder.address!!.text = data.address

        // The badge is set on every bind in both directions, so a recycled card never keeps the
        // previous item's state.
        holder.specialOffer?.visibility = if (data.isPromo2w == true) View.VISIBLE else View.GONE

        holder.tnc?.setOnClickListener {
            this.fragment.loadPromoTnC()
        }

        if(data.parkingTypes.isNotEmpty()) {
            var indexTemp = 0
            // This loop's index hides the field of the same name. indexTemp ends at the last type
            // whose valet_price is not 0, or stays 0. A null valet_price also passes that test,
            // which is why null is checked below. For example, valet prices [0, 15000, 0] give
            // indexTemp 1 and "Rp 15.000".
            for((index, prodInfo) in data.parkingTypes.withIndex()){
                if(prodInfo.valet_price != 0) indexTemp = index
            }
            holder.descValet!!.text = data.parkingTypes[indexTemp].valet_desc
            val descValetTxt = holder.descValet!!.text.toString().lowercase(Locale.getDefault())
            // The valet description is hidden when its lowercased text equals "tidak ada valet".
            holder.descValet!!.visibility = if (descValetTxt == "tidak ada valet") View.GONE else View.VISIBLE
            // The terms link is hidden whenever the facility has at least one parking type.
            holder.tnc?.visibility = View.GONE
            if(data.parkingTypes[indexTemp].valet_price != 0) {
                if(data.parkingTypes[indexTemp].valet_price != null) {
                    holder.harga!!.text = "Rp " + df.format(data.parkingTypes[indexTemp].valet_price)
                    holder.hargaDesc!!.text = ""
                    holder.descHeaderPrice!!.text = "Harga valet mulai"
                    // hasValetData becomes true only after a non-zero, non-null valet price is
                    // shown, and it decides whether the regular price block below runs.
                    hasValetData = true
                }
            }
        }

        if(data.parkingTypes.isNotEmpty() && !hasValetData) {
            // Picks the last type whose type equals "M", or the first type when none matches.
            var indexTemp = 0

            for ((index, prodInfo) in data.parkingTypes.withIndex()) {

                if (prodInfo.type.equals("M")) {
                    indexTemp = index
                }
            }

            // There are three fallbacks. A non-zero price shows "/hari" when priceType is per_day
            // or empty, and "/jam" otherwise. A price of 0.0 falls back to pricePerHour for
            // per_hour types. Anything else shows "Rp - ". For example, price 5000.0 with per_day
            // shows "Rp 5.000 " followed by "/hari".
            if(data.parkingTypes[indexTemp].price != null) {
                if(data.parkingTypes[indexTemp].price != 0.0) {
                    holder.harga!!.text = "Rp " + (df.format(data.parkingTypes[indexTemp].price!!) + " ")
                    val subDescString = data.parkingTypes[indexTemp].priceType
                    holder.hargaDesc!!.text = if (subDescString == "per_day" || subDescString == "") "/hari" else "/jam"
                    holder.descHeaderPrice!!.text = "Harga parkir mulai"
                    holder.descValet!!.visibility = View.GONE
                }else{
                    if(data.parkingTypes[indexTemp].pricePerHour != null &&
                        data.parkingTypes[indexTemp].priceType == "per_hour"){
                        if(data.parkingTypes[indexTemp].pricePerHour != 0) {
                            holder.harga!!.text = "Rp " + df.format(data.parkingTypes[indexTemp].pricePerHour)
                            holder.hargaDesc!!.text = "/jam"
                            holder.descHeaderPrice!!.text = "Harga parkir mulai"
                            holder.descValet!!.visibility = View.GONE
                        }else{
                            holder.harga!!.text = "Rp - "
                            val subDescString = data.parkingTypes[indexTemp].priceType
                            holder.hargaDesc!!.text = if (subDescString == "per_day" || subDescString == "") "/hari" else "/jam"
                            holder.descHeaderPrice!!.text = "Harga parkir mulai"
                            holder.descValet!!.visibility = View.GONE
                        }
                    }else{
                        holder.harga!!.text = "Rp - "
                        holder.hargaDesc!!.text = "/jam"
                        holder.descHeaderPrice!!.text = "Harga parkir mulai"
                        holder.descValet!!.visibility = View.GONE
                    }
                }


            }else{
                // A null price sets only the amount text. The other price views are left as they
                // are.
                holder.harga!!.text = "Rp -"
            }
        }


        var isOpenToday = false

        //Jika Harian
        var dateList: ArrayList<String> = ArrayList<String>()
        // "setiap hari" or "ALLDAY" expands to all seven English day names, so the list can be
        // compared with currentDay.
        if(data.operationalDayNames!!.contains("setiap hari") || data.operationalDayNames!!.contains("ALLDAY")){
            dateList.add("Monday")
            dateList.add("Tuesday")
            dateList.add("Wednesday")
            dateList.add("Thursday")
            dateList.add("Friday")
            dateList.add("Saturday")
            dateList.add("Sunday")
        }else{
            dateList.addAll(data.operationalDayNames!!)
        }

        // open and close must be non-null, otherwise the bind throws here.
        val open =  data.open!!
        val close = data.close!!

        // The result of Helpers.checkIfInBetween for these two values chooses between the two
        // branches below.
        isOpenToday = Helpers.checkIfInBetween(open, close)
        // The full English name of today's weekday, for example "Monday".
        var currentDay = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale("en"))


        if(isOpenToday){
            // The text starts as closed for the day. It changes to open with the hours only when a
            // listed day matches today, ignoring case.
            holder.openTime!!.text = Html.fromHtml(
                "<font color=#ec2256>Tutup</font>, Hari ini libur"
            )

            for (dayName in dateList){
                if(dayName.equals(currentDay,true)){
                    holder.openTime!!.text =   Html.fromHtml(
                        "<font color=#469d77>Buka</font>, jam "+ data.open + " - "+ data.close
                    )
                }
            }
        }else{
            // This match is exact and case-sensitive. If today is listed, the card shows closed
            // with the hours. If not, it shows closed for the day.
            if(dateList.contains(currentDay)) {
                holder.openTime!!.text =  Html.fromHtml(
                    "<font color=#ec2256>Tutup</font>, jam "+ data.open + " - "+  "jam "+ data.close
                )
            }else{
                holder.openTime!!.text =   Html.fromHtml(
                    "<font color=#ec2256>Tutup</font>, Hari ini libur"
                )
            }

        }



        // Image the data of the parking
        holder.currentItem = data
        val view_item = holder.currentItemView!!
        val viewPager = view_item.findViewById(R.id.pager) as ViewPager

        //if data images is empty, only image placeholder
        if (holder.currentItem!!.imageList.isEmpty()) {
           // Without images, the placeholder drawable is loaded into imgParking.
           Glide.with(view_item.context).load(R.drawable.ic_background_parking).centerCrop().into(
                view_item.findViewById<ImageView>(
                    R.id.imgParking
                )
            )
            // The empty-image layout and the pager are shown or hidden opposite to each other in
            // both branches.
            view_item.findViewById<RelativeLayout>(R.id.layoutEmptyImage).visibility = View.VISIBLE
            view_item.findViewById<RelativeLayout>(R.id.imagePager).visibility = View.GONE
            // Uses the same metre and kilometre rule as above, written into the label of the
            // empty-image layout.
            if(data.radius!!.toFloat() < 1000){
                holder.radiusEmptyImg!!.text = (holder.distanceInMeters.toInt()).toString() + "m"
            }else{
                holder.radiusEmptyImg!!.text = (holder.distanceInMeters/1000f).toInt().toString() + "km"
            }
        } else {
            view_item.findViewById<RelativeLayout>(R.id.layoutEmptyImage).visibility = View.GONE
            view_item.findViewById<RelativeLayout>(R.id.imagePager).visibility = View.VISIBLE

            // A new adapter is created on each bind. The cast needs imageList to be an ArrayList
            // at runtime.
            viewPager.adapter = SlidingImageAdapter(view_item.context, holder.currentItem!!.imageList as ArrayList<String>, data)
            val indicator = view_item.findViewById(R.id.indicator) as CirclePageIndicator

            // This must come after the adapter is set, because the indicator reads the pager's
            // adapter.
            indicator.setViewPager(viewPager)
        }


        // The suffixes come from the bind counter, not the position.
        holder.nameTextView!!.setContentDescription("label-parkir"+index);
        holder.openTime!!.setContentDescription("label-jamparkir"+index);
        holder.harga!!.setContentDescription("label-tarifparkir"+index);

        view_item.setOnClickListener {
            // The preference is read when the card is tapped, so a change after binding applies
            // without binding again.
            val preferences = PreferenceManager.getDefaultSharedPreferences(it.context)
            val dataIsCompleted = preferences.getBoolean("DATA_COMPLETED", false)

            if (dataIsCompleted) {
                val context = it.context
                val intentDetailParking =  Intent(context, DetailParkingActivity::class.java).apply {
                // currentItem is read at tap time and is the item most recently bound to this
                // holder.
                putExtra("detailParking", holder.currentItem as Serializable?)
                putExtra("radius", holder.distanceInMeters)
                putExtra("isPromo2w", data.isPromo2w == true)
                putExtra("promo2wTnC", data.promo2wTnc)
                putExtra("promo2wDiscountValue", data.promo2wDiscountValue as Serializable?)
                 }
                context.startActivity(intentDetailParking)
            } else {
                val context = it.context
                // Opened instead of the detail screen while DATA_COMPLETED is false or unset.
                val intAdd = Intent(context, AddInfoActivity::class.java)
                context.startActivity(intAdd)
            }
        }

    }

    /**
     * An inner class, so it can reach the adapter. Views are looked up once per holder, and each
     * cast throws if its ID is missing from the inflated layout.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentItemView: View? = itemView
        var currentItem: ParkingDetail? = null
        var imageView: ViewPager? = itemView.findViewById(R.id.pager) as ViewPager
        var imageView2: ImageView? = null
        var nameTextView: TextView? = itemView.findViewById(R.id.tvNamaParkir) as TextView
        var harga: TextView? = itemView.findViewById(R.id.tvHarga) as TextView
        var openTime: TextView? = itemView.findViewById(R.id.openTime) as TextView
        var radius: TextView? = itemView.findViewById(R.id.radius) as TextView
        var address: TextView? = itemView.findViewById(R.id.tvCategorry) as TextView
        var hargaDesc: TextView? = itemView.findViewById(R.id.tvDesc) as TextView
        var descHeaderPrice: TextView?  = itemView.findViewById(R.id.descHeaderPrice) as TextView
        var descValet: TextView? = itemView.findViewById(R.id.tvDesValet) as TextView
        /**
         * Set on each bind from radius, then reused for both distance labels and for the radius
         * extra.
         */
        var distanceInMeters: Float = 0f
        var radiusEmptyImg: TextView? = itemView.findViewById(R.id.radiusEmptyImage) as TextView
        var specialOffer: ImageView? = itemView.findViewById(R.id.specialOffer) as ImageView
        var tnc: TextView? = itemView.findViewById(R.id.tnc) as TextView

        init{

            // The terms text is parsed as HTML once, when the holder is created, not on every
            // bind.
            tnc?.text = Html.fromHtml(currentItemView?.context?.getString(R.string.text_syarat_dan_ketentuan_berlaku))


        }
    }

}
