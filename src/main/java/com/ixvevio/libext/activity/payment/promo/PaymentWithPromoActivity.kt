/*
 * Base screen for paying with a promo: it inflates the payment layout and builds a
 * PaymentWithPromoPresenter at construction. During onBindView the presenter calls back into
 * initListener, which wires the promo and payment buttons to this activity. Subclasses supply
 * initDeepLink, which runs before those listeners are attached. Button taps show a toast with the
 * tapped label or payment type.
 */
package com.ixvevio.libext.activity.payment.promo

import android.widget.ImageView
import android.widget.Toast
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.payment.PaymentViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG

abstract class PaymentWithPromoActivity: BaseActivity(), PromoBottonViewKG.PayementViewKGListener,
    PaymentViewKG.PayementViewKGListener,PaymentWithPromoContract.View {

    private val presenter: PaymentWithPromoContract.Presenter =
        PaymentWithPromoPresenter(this, ApiLibextHelper.getInstance())
    override fun getActivityView(): Int {
        return R.layout.activity_payment_with_promo
    }

    /**
     * Shows the lost-connection state when offline but still goes on to bind the deep link, the
     * back button and the listeners.
     */
    override fun onBindView() {
        if(!isInternetConnected) showConnLost()
        initDeepLink()
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
        presenter.initListener()
    }

    override fun initListener() {
        findViewById<PromoBottonViewKG>(R.id.btn_promo).setPromoBottonKGListener(this)
        findViewById<PaymentViewKG>(R.id.btn_payment).setPayementViewKGListener(this)
    }

    override fun onClickPromoBotton() {
        Toast.makeText(this, "Botton promo", Toast.LENGTH_SHORT).show()
    }

    override fun onClickPayment(type: String) {
        Toast.makeText(this,type, Toast.LENGTH_SHORT).show()
    }

    override fun onClickClearPromoBotton() {

    }

    abstract fun initDeepLink()

    companion object{
        const val TAG = "PaymentWithPromo"

    }
    
}
