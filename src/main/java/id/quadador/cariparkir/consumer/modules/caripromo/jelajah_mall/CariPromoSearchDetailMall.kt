/*
 * Shows the promos of one mall, named by the intent extras name, id, lat and lng, and lets the
 * user search them. onBindView asks the presenter for the cart and the unfiltered promo list. The
 * presenter answers through the succes and failed callbacks, which toggle lyPromo and
 * lyVoucherNotFound and swap rvListPromo between a vertical list and a two-column grid. Every
 * request reuses idMall and the "lat,lng" string, plus querySearch, which holds the last query
 * longer than two characters. Submitting a query hands it back to the caller with RESULT_OK and
 * closes this screen.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterPromoJelajahMallExpanded
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterPromoJelajahMallSearchList
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoSearchMallPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSearchMallContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import kotlinx.android.synthetic.main.activity_search_result_detail_mall.*
import org.jetbrains.anko.toast

class CariPromoSearchDetailMall : BaseActivity(), CariPromoSearchMallContract.View , AdapterPromoJelajahMallExpanded.ItemListener{

    /**
     * Property initializers run in declaration order, so apiHelper has to stay above presenter,
     * which is built from it.
     */
    private var apiHelper = ApiHelper.getInstance(this)
    private val presenter = CariPromoSearchMallPresenter(this,apiHelper)
    private var modelCariPromoJelajahMall : ListCariPromoProductMall = ListCariPromoProductMall()
    /**
     * Starts empty and is only overwritten by text longer than two characters, so clearing the
     * search box does not reset it.
     */
    private var querySearch : String?  = ""
    private var nameMall : String? = ""
    private var idMall : String? = ""
    private var latMall : String? = ""
    private var lngMall : String? = ""
    private var modelPoi : ItemListCariPromoPoi? = ItemListCariPromoPoi()
    private val requestAddCart = RequestAddCartCariPromo()

    override fun getActivityView(): Int = R.layout.activity_search_result_detail_mall

    override fun onStart() {
        super.onStart()
        // Clearing focus on every start keeps the search field from holding focus when the screen
        // becomes visible again, for example on return from the cart.
        searchM.clearFocus()

    }

    @SuppressLint("SetTextI18n")
    override fun onBindView() {
        // Missing extras leave these values null, and the templates below then send "null,null" as
        // the location and "null" as the mall id.
        nameMall = intent.getStringExtra("name")
        idMall = intent.getStringExtra("id")
        latMall = intent.getStringExtra("lat")
        lngMall = intent.getStringExtra("lng")
        // Page 1 with size 100 and an empty query loads the unfiltered promos for this mall's
        // coordinates.
        presenter.getListCartCariPromo()
        presenter.getListPromoJelajahMall("", 1, 100, "", "",
            "$latMall,$lngMall", idMall.toString())
        searchM.queryHint = "Cari di $nameMall"
        searchM.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                // Queries of one or two characters are ignored but still reported as handled, so
                // the SearchView takes no default action.
                if( query.length > 2 ){
                    querySearch = query
                    val intent = Intent()
                    intent.putExtra("querySearch", querySearch)
                    setResult(Activity.RESULT_OK, intent)
                    finish()

                }

                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing "ab" sends nothing and keeps the current list, "abc" reloads it filtered,
                // and emptying the box reloads the unfiltered list.
                if(newText.length > 2){
                    querySearch = newText
                    presenter.getListPromoJelajahMall(querySearch.toString() , 1, 100, "", "",
                        "$latMall,$lngMall", idMall.toString())
                }else if(newText.isEmpty()){
                    presenter.getListPromoJelajahMall("" , 1, 100, "", "",
                        "$latMall,$lngMall", idMall.toString())
                }
                return  true
            }

        })
        ic_back.setOnClickListener {
            onBackPressed()
        }

        ic_cart.setOnClickListener {
            val intent = Intent(this,CariPromoCart::class.java)
            startActivity(intent)
        }

        tvTitlePromo.text = "Promo di $nameMall"


        tvDetailPromoMall.setOnClickListener {
            // finish() does not return, so the expanded request below is still sent after the
            // query has been handed back.
            if(!querySearch.isNullOrEmpty()){
                val intent = Intent()
                intent.putExtra("querySearch", querySearch)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Only exceptions thrown while the call is being made are caught here, and they are
            // shown as a toast.
            try {
                // Coordinates come from the intent's lat and lng.
                presenter.getListJelajahMallPromoExpand(querySearch.toString(), 1, 100, "", "",
                    "$latMall,$lngMall", idMall.toString())
            }catch (e : Exception){
                toast(e.toString())
            }



        }


    }

    override fun succesGetListPromoJelajahMall(value: ListCariPromoProductMall) {
        modelCariPromoJelajahMall = value
        // Any nonzero element count shows the list with a vertical layout manager, which replaces
        // the grid the expanded view may have set.
        if(value.elements != 0){
            lyPromo.visibility = View.VISIBLE
            lyVoucherNotFound.visibility = View.GONE
            val adapter = AdapterPromoJelajahMallSearchList(this,value.results)
            rvListPromo.adapter = adapter
            rvListPromo.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL,false)
        }else{
            lyPromo.visibility = View.GONE
            lyVoucherNotFound.visibility = View.VISIBLE
        }



    }

    override fun failedGetPromoJelajahMall(message: String?) {
        // Only the not-found view is shown, and lyPromo keeps whatever visibility it had.
        lyVoucherNotFound.visibility = View.VISIBLE
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {

        val list = value.results.product
        if(list.isNotEmpty()){
            lyCountCariPromo.visibility = View.VISIBLE
            countCartCariPromo.visibility = View.VISIBLE
            // The badge text is rewritten on each pass, so it ends up showing the running total of
            // all quantities. For example, quantities 60 and 50 show "60" and then "99+", because
            // 110 is above 99.
            var count : Long = 0
            var i = 0
            while (i < list.size){
                count += list[i].quantity
                if(count.toInt() > 99) {
                    countCartCariPromo.text = "99+"
                }else{
                    countCartCariPromo.text = count.toString()
                }
                i++
            }

        }else{
            lyCountCariPromo.visibility = View.GONE
            countCartCariPromo.visibility = View.GONE
        }

    }

    override fun failedGetListCartCariPromo(message: String?) {
        lyCountCariPromo.visibility = View.GONE
        countCartCariPromo.visibility = View.GONE
    }

    override fun succesGetListPromoJelajahMallExpanded(value: ListCariPromoProductMall) {
        // When the count is zero, the current list and the detail button are left unchanged.
        if(value.elements != 0){
            lyVoucherNotFound.visibility = View.GONE
            val adapter = AdapterPromoJelajahMallExpanded(this,value.results,this)
            var gridLayoutManager = GridLayoutManager(this,2)
            gridLayoutManager.orientation = RecyclerView.VERTICAL
            rvListPromo.layoutManager = gridLayoutManager
            rvListPromo.adapter = adapter

            // The button is hidden once the two-column grid is shown, so the expanded view is
            // requested only once per screen.
            tvDetailPromoMall.visibility = View.GONE
        }

    }

    override fun failedGetListPromoJelajahMallExpanded(message: String?) {
        TODO("Not yet implemented")
    }

    override fun onItemClickCartJelajahMallExpanded(item: ItemProductMall) {
        // The same request object is reused, so each tap sets it back to one unit with an empty
        // note.
        requestAddCart.quantity = 1
        requestAddCart.note = ""

    }


}
