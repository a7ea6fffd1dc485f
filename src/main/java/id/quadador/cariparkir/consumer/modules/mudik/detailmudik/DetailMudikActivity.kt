/*
 * Shows the detail screen for one place. The caller puts a Place, serialized to JSON, and a
 * distance string into the launching Intent. onBindView parses them back, then fills the image
 * pager, name, address, distance and hours, and builds up to two facility grids. The facility list
 * is scanned once for the first group whose name contains each of two fixed phrases. Each matched
 * group feeds its own MudikContentAdapter, and the second group's details become a starred text
 * list. Both direction controls open a map intent for the place's coordinates.
 */
package id.quadador.cariparkir.consumer.modules.mudik.detailmudik

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.viewpagerindicator.CirclePageIndicator
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.adapter.SlidingImageAdapter
import id.quadador.cariparkir.consumer.domain.model.response.Place

class DetailMudikActivity: BaseActivity(), DetailMudikContract{
    companion object {
        /**
         * Passes the place as a Gson JSON string under "PLACE" and the distance under "JARAK";
         * onBindView reads exactly these keys, so both sides must change together.
         */
        fun startActivity(context: Context, place: Place, jarak: String) {
            context.startActivity(Intent(context, DetailMudikActivity::class.java)
                    .putExtra("PLACE", Gson().toJson(place)).putExtra("JARAK", jarak))
        }
    }

    override fun getActivityView(): Int {
        return R.layout.activity_detail_mudik
    }

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }

        // The Place is rebuilt from the JSON written by startActivity, so Gson returns a new
        // object rather than the caller's instance.
        val data = intent.getStringExtra("PLACE")
        val dataString = Gson().fromJson(data, Place::class.java)
        val jarak = intent.getStringExtra("JARAK")

        // Images are set up first; a null or empty list swaps the pager and indicator for a
        // placeholder image.
        initViewPager(dataString.images)

        findViewById<TextView>(R.id.tvNameParking).text = dataString?.name
        findViewById<TextView>(R.id.address).text = dataString?.address
        findViewById<TextView>(R.id.radiusDetail).text = jarak
        // For example, openHour "06:00" and closeHour "22:00" give "Buka 24 jam (06:00-22:00)".
        findViewById<TextView>(R.id.operatingHour).text = "Buka 24 jam (${dataString?.openHour}-${dataString?.closeHour})"

        val displayFacilities = dataString.facilities
        // Each group has an index and a found flag; the flags make each search keep only the first
        // match, so later groups with the same phrase are ignored.
        var indexFasilitasPengunjung: Int = 0
        var indexFasilitasHonda: Int = 0
        var foundFacilitasPengunjung = false
        var foundFacilitasHonda = false

        if (displayFacilities != null) {
            if (displayFacilities.isNotEmpty()) {
                // The code makes one pass over all groups. Matching is a case-insensitive
                // substring test, so "fasilitas pengunjung utama" also matches. A single group
                // name containing both phrases would feed both grids.
                displayFacilities.forEachIndexed { index, places ->
                    if (!foundFacilitasPengunjung){
                        if (places?.name?.contains("Fasilitas Pengunjung", true) == true){
                            indexFasilitasPengunjung = index
                            foundFacilitasPengunjung = true
                        }
                    }
                    if (!foundFacilitasHonda){
                        if (places?.name?.contains("Fasilitas Motor Honda", true) == true ){
                            indexFasilitasHonda = index
                            foundFacilitasHonda = true
                        }
                    }
                }

                if (foundFacilitasPengunjung){
                    findViewById<RecyclerView>(R.id.itemsPengunjung).run {
                        visibility = View.VISIBLE
                        // A matched group with null items still shows the grid, but with zero
                        // cells.
                        adapter = MudikContentAdapter(displayFacilities[indexFasilitasPengunjung]?.items ?: emptyList(), this@DetailMudikActivity)
                        // Four cells per row; for example, 6 items fill one full row and two cells
                        // of a second.
                        layoutManager = GridLayoutManager(context, 4)
                    }
                }
                else{
                    findViewById<RecyclerView>(R.id.itemsPengunjung).visibility = View.GONE
                }

                if (foundFacilitasHonda){
                    findViewById<RecyclerView>(R.id.itemsHonda).run {
                        visibility = View.VISIBLE
                        adapter = MudikContentAdapter(displayFacilities[indexFasilitasHonda]?.items ?: emptyList(), this@DetailMudikActivity)
                        layoutManager = GridLayoutManager(context, 4)
                    }

                    // The details text is shown only when the second group has a non-empty details
                    // list; both null and empty hide the TextView.
                    if ( displayFacilities[indexFasilitasHonda]?.details != null) {
                        if (displayFacilities[indexFasilitasHonda]?.details?.isNotEmpty() == true) {
                            findViewById<TextView>(R.id.details).run {
                                visibility = View.VISIBLE
                                var markedUpStr = ""

                                // Each entry becomes one line prefixed with '*', so ["A","B"]
                                // gives "*A\n*B\n", ending with a newline.
                                displayFacilities[indexFasilitasHonda]?.details?.forEach {
                                    markedUpStr = "$markedUpStr*$it\n"
                                }

                                text = markedUpStr
                            }
                        }
                        else {
                            findViewById<TextView>(R.id.details).visibility = View.GONE
                        }
                    }
                    else {
                        findViewById<TextView>(R.id.details).visibility = View.GONE
                    }
                }
                else{
                    findViewById<RecyclerView>(R.id.itemsHonda).visibility = View.GONE
                }
            }
            else {
                // With no facility groups at all, the whole containers for both sections are
                // hidden, not just their grids.
                findViewById<LinearLayout>(R.id.fasilitasPengunjung).visibility = View.GONE
                findViewById<LinearLayout>(R.id.fasilitasHonda).visibility = View.GONE
            }
        }
        else {
            findViewById<LinearLayout>(R.id.fasilitasPengunjung).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fasilitasHonda).visibility = View.GONE
        }

        // Opens an ACTION_VIEW intent on a map URI whose daddr is "latitude,longitude", for
        // example "daddr=-6.2,106.8"; the button below does the same.
        findViewById<ImageView>(R.id.ivDirection).setOnClickListener{
            val intents = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps" + "?daddr=${dataString.latitude},${dataString.longitude}"))
            startActivity(intents)
        }

        findViewById<AppCompatButton>(R.id.btnDirection).setOnClickListener{
            val intents = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps" + "?daddr=${dataString.latitude},${dataString.longitude}"))
            startActivity(intents)
        }
    }

    /**
     * Shows either a sliding pager with a page indicator or, for a null or empty list, a
     * centre-cropped placeholder that Glide loads into emptyImage.
     */
    private fun initViewPager(imageList: List<String>?) {
        if (imageList.isNullOrEmpty()){
            Glide.with(this)
                    .load(R.drawable.ic_background_parking)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.emptyImage))

            findViewById<ViewPager>(R.id.pager).visibility = View.GONE
            findViewById<CirclePageIndicator>(R.id.indicator).visibility = View.GONE
            findViewById<ImageView>(R.id.emptyImage).visibility = View.VISIBLE
        }
        else{
            findViewById<ViewPager>(R.id.pager).run {
                adapter = SlidingImageAdapter(this@DetailMudikActivity,
                        imageList as ArrayList<String>, ParkingDetail())
                // The adapter must be set before setViewPager, because the indicator reads its
                // pages from the pager's adapter.
                this@DetailMudikActivity.findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(this)
            }
        }
    }

    /**
     * Implemented so this activity can be passed to each MudikContentAdapter as its
     * DetailMudikContract.
     */
    override fun onItemClick(item: String) {

    }
}
