/*
 * Shows a full-screen confirmation after a CariPromo purchase, built entirely in the init block
 * from the given DetailCariPromo. It first reads the stored user profile from the default Realm.
 * It then sends a completion event with that profile and the payment method to both AppsFlyer and
 * MoEngage. Next it fills the product card from the first product only, summarising the other
 * distinct product ids as a count, and draws a three-step progress indicator. The buttons just
 * dismiss, while the back key also clears two success flags on LibextSDK.
 */
package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.membership.membership2w.StatusNumberAdapter
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProducts
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_dialog_success_caripromo_payment.*

class DialogSuccessPaymentCariPromo(context: Context, value: DetailCariPromo) : Dialog(context) {
    //variable
    private var adapterNumberStatus = StatusNumberAdapter()
    private var itemStatusNumbers = ArrayList<ItemNumberStatus>()
    private var itemProducts = ArrayList<ItemProducts>()
    // Distinct product ids across all products, used to count how many other products to mention.
    private var hashSetObject = HashSet<String>()

    // Only back navigation resets these LibextSDK flags; the close and refresh buttons dismiss
    // without touching them.
    override fun onBackPressed() {
        LibextSDK.getInstance().setSuccessCariPromo(false)
        LibextSDK.getInstance().setSuccessPay(false)
        super.onBackPressed()
    }

    init{
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_success_caripromo_payment)
        window?.setBackgroundDrawableResource(android.R.color.white)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        val dataCariPromo = value.results

        // The !! throws if no default Realm instance is returned.
        val db = Realm.getDefaultInstance()!!
        val userProfileRepository = UserProfileRepository(db)
        val userProfile = userProfileRepository.getUserProfile()

        // AppsFlyer gets a plain map, while MoEngage gets the same profile fields plus
        // platform_type through Properties below.
        val data = hashMapOf<String, Any?>(
            "user_id" to userProfile.id,
            "phone_number" to userProfile.phone,
            "email" to userProfile.username,
            "fullname" to userProfile.fullName,
            "payment_method" to dataCariPromo.paymentMethod
        )

        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("payment_method", dataCariPromo.paymentMethod)
        properties.addAttribute("platform_type", "Android")

        // Track an event log
        AppsFlyerLib.getInstance().trackEvent(this.context, "CariPromo_Payment_Completed", data)
        MoEHelper.getInstance(this.context).trackEvent("CariPromo_Payment_Completed", properties)

        // Every product field shown comes from products[0], so an empty products list throws
        // IndexOutOfBoundsException here.
        tvTitleProduct.text = dataCariPromo.products[0].productName
        tvMerchantName.text = dataCariPromo.products[0].merchantName
        if(dataCariPromo.products[0].statusPrice) {
            tvNormalPrice.visibility = View.VISIBLE
        } else{
            tvNormalPrice.visibility = View.GONE
        }
        // A FINAL benefit is a rupiah saving, for example 5000 shown as "Hemat " plus convertToRp
        // of 5000. Any other type is a percentage such as "10%". In both cases the label is hidden
        // when user_benefit_price.toInt() is 0, though its text is still set.
        if(dataCariPromo.products[0].user_benefit_type == "FINAL") {
            tvDiscount.visibility = View.GONE
            if (dataCariPromo.products[0].user_benefit_price.toInt() != 0) {
                lyRupiahDiscount.visibility = View.VISIBLE
            } else {
                lyRupiahDiscount.visibility = View.GONE
            }
            tvRupiahDiscount.text = "Hemat " + dataCariPromo.products[0].user_benefit_price.toLong().convertToRp()
        }else{
            lyRupiahDiscount.visibility = View.GONE
            tvDiscount.visibility = View.VISIBLE
            if (dataCariPromo.products[0].user_benefit_price.toInt() != 0) {
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
            }
            tvDiscount.text = "${dataCariPromo.products[0].user_benefit_price}%"
        }

        tvNormalPrice.text = dataCariPromo.products[0].normal_price.toLong().convertToRp()
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and draws the normal
        // price crossed out beside the promo price.
        tvNormalPrice.paintFlags = tvNormalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvDiscountPrice.text = dataCariPromo.products[0].caripromo_price.toLong().convertToRp()

        tvQuantityProduct.text = "x ${dataCariPromo.products[0].quantity}"

        for (i in dataCariPromo.products.indices) {
            hashSetObject.add(dataCariPromo.products[i].productId)
        }

        // Repeats of the first product's id are not counted: ids A, A, B give a set of 2 and the
        // text "+1 produk lainnya", while A, A give no extra text.
        if(hashSetObject.size > 1){
            tvProdukLainnya.visibility = View.VISIBLE
            tvProdukLainnya.text = "+${hashSetObject.size-1} produk lainnya"
        }else{
            tvProdukLainnya.visibility = View.GONE
        }

        Glide.with(context)
            .load(dataCariPromo.products[0].productImage)
            .fitCenter()
            .into(ivImgProduct)

        // Three steps in which only step 2, "Status Pembayaran", is flagged true; step 3 has empty
        // wording.
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 1
            status = false
            wording = "Pembayaran"
        })
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 2
            status = true
            wording = "Status Pembayaran"
        })
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 3
            status = false
            wording = ""
        })
        // initData receives the three items together with the count 3.
        adapterNumberStatus.initData(itemStatusNumbers,3)

        rvStatusNumber.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvStatusNumber.adapter = adapterNumberStatus
        // Scrolls the horizontal list to index 1, the second step, which is the one flagged true.
        rvStatusNumber.scrollToPosition(1)


        btnRefresh.setOnClickListener {
            dismiss()
        }
        icClose.setOnClickListener {
            dismiss()
        }
    }

}
