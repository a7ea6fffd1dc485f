/*
 * Shows a two-column grid of promo products and a cart count badge, filled through presenter
 * callbacks. onBindView starts both the cart and product loads; the success callbacks build the
 * grid and set the badge, and a failed cart load hides the badge. When the intent carries a
 * non-empty "type", a five-minute countdown is shown. Adding a product sends a quantity-1 request
 * and then reloads the cart so the badge follows.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoCampaign
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoCampaignPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCampaignContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.StringHelper

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_cari_promo_campaign.*

import org.jetbrains.anko.toast

class CariPromoCampaignActivity  : BaseActivity(), CariPromoCampaignContract.Callback, AddToCartListener {

    private lateinit var adapter: AdapterCariPromoCampaign
    private lateinit var presenter: CariPromoCampaignPresenter
    /**
     * Countdown deadline in epoch milliseconds; 0 means the first tick has not set it yet.
     */
    private var timeOffset = 0L
    private var type: String? = ""
    /**
     * One request object is reused for every add; addToChart overwrites its fields each time.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    private var items = ArrayList<ItemProductCariPromo>()

    override fun getActivityView(): Int = R.layout.activity_cari_promo_campaign

    override fun onBindView() {
        presenter = CariPromoCampaignPresenter(this, ApiHelper.getInstance(this))
        type  = intent.getStringExtra("type")
        // A null or empty type hides the timer; the same value is later handed to the adapter as a
        // string.
        if(type.isNullOrEmpty()) lyTimer.visibility = View.GONE
        else {
            lyTimer.visibility = View.VISIBLE
            // 300,000 ms with a tick each second; each tick recomputes the display from the clock
            // rather than from millisUntilFinished.
            val duration: Long = (1000 * 60 * 5).toLong()
            val interval: Long = 1000
            object : CountDownTimer(duration, interval){
                override fun onTick(millisUntilFinished: Long) {
                    updateTimeFlashCampaign()
                }
                override fun onFinish() {
                    tvCountDownTimer.text  = "Expired Campaign Flash!"
                }
            }.start()
        }

        presenter.getListCartCariPromo()
        presenter.getListCariPromo("", "", "-6.228275226686636,106.9834041595459", false)

        ic_cartCampaign.setOnClickListener {
            startActivity(Intent(this, CariPromoCart::class.java))
        }

        icBackCampaign.setOnClickListener { onBackPressed() }
    }

    private fun updateTimeFlashCampaign(){

        val cal = Calendar.getInstance()

        // Example: the first tick at time T sets the deadline to T + 300,000; a tick at T + 61,000
        // gives 239 seconds, 3 minutes, 0 hours, shown as "00 : 03 : 59".
        if (timeOffset == 0L)
            timeOffset = cal.timeInMillis + (1000 * 60 * 5)
        val seconds = (timeOffset - cal.timeInMillis) / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        val sHours = hours % 24
        val sMinutes = minutes % 60
        val sSeconds = seconds % 60


        tvCountDownTimer.text = StringHelper.getStringBuilderToString(
            String.format("%02d", sHours), " : ",
            String.format("%02d", sMinutes), " : ",
            String.format("%02d", sSeconds)
        )
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        // Quantities are summed across products, and the badge text is reset after each one, so it
        // ends showing the full total, or "99+" once it passes 99; quantities 60 and 50 give 110
        // and so "99+".
        if (value.results.product.isNotEmpty()) {
            cvCartCampaign.visibility = View.VISIBLE
            var count = 0.toLong()
            value.results.product.forEach {
                count += it.quantity
                if (count.toInt() > 99) tvCountCart2.text = "99+"
                else tvCountCart2.text = count.toString()
            }
        } else cvCartCampaign.visibility = View.GONE
    }

    override fun failedGetListCartCariPromo() {
        cvCartCampaign.visibility = View.GONE
    }

    /**
     * A failed product load changes nothing on screen.
     */
    override fun failedGetListCariPromo(message: String?) {

    }

    override fun successGetListCariPromo(value: ListCariPromoProduct) {
        // A new adapter and layout manager are set on each successful load, replacing the previous
        // grid.
        items = value.results as ArrayList<ItemProductCariPromo>
        adapter = AdapterCariPromoCampaign(this, items, this,type.toString())
        rvCaripromoCampaign.layoutManager = GridLayoutManager(this, 2)
        rvCaripromoCampaign.adapter = adapter
    }

    override fun succesAddCartCariPromo(result: String?) {
        toast("Dimasukkan ke Keranjang")
        // Reloads the cart so the badge includes the item just added.
        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
    }

    override fun addToChart(id: String) {
        // Each tap adds exactly one unit with an empty note.
        requestAddCart.quantity  = 1
        requestAddCart.note      = ""
        presenter.addCartCariPromo(id, requestAddCart)
    }

}
