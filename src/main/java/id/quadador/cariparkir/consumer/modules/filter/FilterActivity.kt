/*
 * Presents a filter sheet with three checkbox lists (vehicle type, parking type and facility), a
 * price range slider, and reset and close controls. Each list is an ArrayList shared with its
 * CheckboxAdapter, so every change to a list is followed by notifyDataSetChanged. The parking-type
 * and facility lists start with the first two entries of their full lists. Their "see more" labels
 * switch between that short view and the full list, tracked by one boolean flag per list.
 */
package id.quadador.cariparkir.consumer.modules.filter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.CheckboxAdapter

class FilterActivity : BaseActivity() {


    /**
     * false means the list shows only its first two entries; true means it shows the full original
     * list.
     */
    private var seeMoreJenisParkirExpanded: Boolean = false
    private var seeMoreFaciltyOnExpanded: Boolean = false
    private lateinit var rvJenisKendaraan: RecyclerView
    private lateinit var rvJenisParking: RecyclerView
    private lateinit var rvListFacility: RecyclerView
    // jenis kendaraan
    private val arrayListJenis = java.util.ArrayList<String>()
    /**
     * The adapter holds this same list instance, so items added later appear once the list is laid
     * out or the adapter is notified.
     */
    private val adapterJenis = CheckboxAdapter(arrayListJenis)

    /**
     * Holds the complete set of parking types; arrayListJenisParkir below holds only the subset
     * currently shown.
     */
    private val originalListJenisParkir = java.util.ArrayList<String>()

    private val arrayListJenisParkir = java.util.ArrayList<String>()
    private val adapterJenisParkir = CheckboxAdapter(arrayListJenisParkir)

    private val originalListFacility = java.util.ArrayList<String>()
    private val arrayListFacility = java.util.ArrayList<String>()
    private val adapterFacility = CheckboxAdapter(arrayListFacility)

    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        // initData runs before the RecyclerViews are looked up. It only fills the lists and the
        // slider range, and the adapters already exist as fields.
        initData()

        // jenis kendaraan
        rvJenisKendaraan = findViewById(R.id.rvJenisKendaraan)
        rvJenisKendaraan.adapter = adapterJenis
        rvJenisKendaraan.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        arrayListJenis.add("Mobil")
        arrayListJenis.add("Motor")

        // jenis parkir
        rvJenisParking = findViewById(R.id.rvJenisParkir)
        rvJenisParking.adapter = adapterJenisParkir
        rvJenisParking.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<TextView>(R.id.seeMoreJenisParkir).setOnClickListener {
            seeMoreJenisParkirClicked()
        }

        // facility
        rvListFacility = findViewById(R.id.rvFacility)
        rvListFacility.adapter = adapterFacility
        rvListFacility.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


        findViewById<TextView>(R.id.seeMoreFacility).setOnClickListener { seeMoreFacilityClicked() }
        // The listener rewrites the price label on every change, from the user or from code.
        findViewById<RangeSeekBar>(R.id.seekBar).setOnRangeChangedListener(object : OnRangeChangedListener{
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // toInt truncates, so leftValue 25.7 and rightValue 120.3 show as "25-120 ribu".
                findViewById<TextView>(R.id.rangePrice).text = "${leftValue.toInt()}-${rightValue.toInt()} ribu"
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

        })

        findViewById<TextView>(R.id.resetButton).setOnClickListener {
            resetOnClicked()
        }
        findViewById<ImageView>(R.id.icClose).setOnClickListener {
            onBackPressed()
        }

    }

    fun initData(){
        // The slider covers 0 to 200, which the label presents as thousands.
        findViewById<RangeSeekBar>(R.id.seekBar).setRange(0F,200F)

        originalListJenisParkir.add("Highway & Entrance")
        originalListJenisParkir.add("Mall & Shopping")
        originalListJenisParkir.add("Market")
        originalListJenisParkir.add("School")
        originalListJenisParkir.add("Building")

        // Copies indices 0 and 1, "Highway & Entrance" and "Mall & Shopping". This needs at least
        // two entries in the original list.
        for (i in 0..1) {
            arrayListJenisParkir.add(originalListJenisParkir[i])
            adapterJenisParkir.notifyDataSetChanged()
        }

        originalListFacility.add("Cover/pelindung mobil")
        originalListFacility.add("Terima Credit Card")
        originalListFacility.add("Buka 24 Jam")
        originalListFacility.add("Cuci Mobil")
        originalListFacility.add("Toilet")
        originalListFacility.add("WIFI")
        originalListFacility.add("Lain-lain")

        // Likewise shows only "Cover/pelindung mobil" and "Terima Credit Card" at first.
        for (i in 0..1) {
            arrayListFacility.add(originalListFacility[i])
            adapterFacility.notifyDataSetChanged()
        }


    }

    override fun getActivityView(): Int {
        return R.layout.activity_filter
    }


    private fun seeMoreFacilityClicked() {
        if (!seeMoreFaciltyOnExpanded) {
            // The list is cleared before addAll so that the two entries already shown are not
            // duplicated.
            arrayListFacility.clear()
            arrayListFacility.addAll(originalListFacility)
            adapterFacility.notifyDataSetChanged()
            seeMoreFaciltyOnExpanded = true
            findViewById<TextView>(R.id.seeMoreFacility).text = "Minimalkan"
        }else {
            // shrink back to the first two items
            for (i in 2 until arrayListFacility.size) {
                // The range is fixed from the starting size, so with 7 facilities the loop runs 5
                // times. Each pass removes the current last element and ignores i, which leaves
                // the first two.
                arrayListFacility.removeAt(arrayListFacility.size - 1)
                adapterFacility.notifyDataSetChanged()
            }
            seeMoreFaciltyOnExpanded = false
            findViewById<TextView>(R.id.seeMoreFacility).text = "Lihat semua fasilitas"
        }
    }

    private fun seeMoreJenisParkirClicked() {
        if (!seeMoreJenisParkirExpanded) {
            arrayListJenisParkir.clear()
            arrayListJenisParkir.addAll(originalListJenisParkir)
            adapterJenisParkir.notifyDataSetChanged()
            seeMoreJenisParkirExpanded = true
            findViewById<TextView>(R.id.seeMoreJenisParkir).text = "Minimalkan"
        }else {
            // shrink back to the first two items
            for (i in 2 until arrayListJenisParkir.size) {
                // With the 5 parking types this runs 3 times, leaving "Highway & Entrance" and
                // "Mall & Shopping".
                arrayListJenisParkir.removeAt(arrayListJenisParkir.size - 1)
                adapterJenisParkir.notifyDataSetChanged()
            }
            seeMoreJenisParkirExpanded = false
            findViewById<TextView>(R.id.seeMoreJenisParkir).text = "Lihat semua fasilitas"
        }
    }

    private fun resetOnClicked(){
        // jenis kendaraan
        val jenisLastItem = rvJenisKendaraan.childCount
        for (i in 0 until jenisLastItem) {
            val viewHolder = rvJenisKendaraan.findViewHolderForAdapterPosition(i)!!
            viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        }

        // jenis parkir
        val parkirLastItem = rvJenisParking.childCount
        for (i in 0 until parkirLastItem) {
            val viewHolder = rvJenisParking.findViewHolderForAdapterPosition(i)!!
            viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        }

        // fasilitas
        val fasilitasLastItem = rvListFacility.childCount
        for ( i in 0 until fasilitasLastItem) {
            val viewHolder = rvListFacility.findViewHolderForAdapterPosition(i)!!
            viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        }

        // harga
        findViewById<RangeSeekBar>(R.id.seekBar).setValue(0F, 0F)
    }

    /**
     * The close icon also routes here, so both exits play the same closing animation after the
     * activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slider_top_bottom)
    }
}
