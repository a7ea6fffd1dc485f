/*
 * Shows the user's promo voucher cart and lets them change quantities, remove items and pay. On
 * bind it logs a page-view analytics event, asks the presenter for the cart and wires up the back,
 * delete-all, home and pay buttons. Every presenter callback that follows a cart change, success
 * or failure, asks for the list again. succesGetListCartCariPromo then redraws both lists, the
 * total and the pay button from the ListCartCariPromo kept in modelCart. Pay either sends an order
 * built from modelCart or, in LibextSDK's delete-account mode, opens a two-step account recovery
 * dialog.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCartAvailable
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCartNonAvailable
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ProductCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ItemRequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoCartPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCartContract
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.dialog.DialogDeleteVoucher
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.toast

/**
 * Serves as the presenter's view and as the listener for both cart adapters. The adapters call the
 * on...Cart methods, and the presenter answers through the succes/failed methods below.
 */
class CariPromoCart : BaseActivity(), CariPromoCartContract.View,
    AdapterCartAvailable.ItemListener,
    AdapterCartNonAvailable.ItemListenerNonAvailable {
    var countFinalPromo: Int? = 1
    /**
     * Kotlin runs property initialisers in declaration order, so this must stay above presenter,
     * which reads it during construction.
     */
    private var apiHelper: ApiHelper = ApiHelper.getInstance(this)
    private val presenter = CariPromoCartPresenter(this, apiHelper)

    /**
     * Holds the latest cart returned by the server and starts empty. Each successful list load
     * replaces it, and both the pay button and succesAddTransactionOrder read their products from
     * it, so they always act on the last drawn cart.
     */
    private var modelCart = ListCartCariPromo()
    /**
     * Holds the item most recently passed to a delete listener; its quantity becomes the count in
     * the snackbar that succesDeleteCartCariPromo shows.
     */
    private var modelResultCariPromo = ProductCartCariPromo()
    /**
     * The plus and minus listeners share this one request body, overwriting its quantity and note
     * before each edit.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    private var requestAddOrder = ItemRequestAddTransactionOrder()
    private var listAddOrder = arrayListOf<ItemRequestAddTransactionOrder>()
    /**
     * The pay button reuses this request and swaps in a fresh product list on each tap.
     */
    private var requestToAdd = RequestAddTransactionOrder()

    override fun getActivityView(): Int {
        return R.layout.activity_caripromo_cart
    }

    override fun onBindView() {
        // Starts the cart load before any listener is attached; the result arrives later through
        // succesGetListCartCariPromo or failedGetListCartCariPromo.
        initApi()

        // Opens the default Realm only to read the stored user profile whose fields tag the
        // analytics events.
        val realm = Realm.getDefaultInstance()!!
        val userProfile = UserProfileRepository(realm).getUserProfile()
        val screenViewTracker: MutableMap<String, Any?> = HashMap()
        screenViewTracker["user_id"] = userProfile.id
        screenViewTracker["phone_number"] = userProfile.phone
        screenViewTracker["email"] = userProfile.username
        screenViewTracker["fullname"] = userProfile.fullName
        // The email key is filled from the profile's username, as it is again in the MoEngage
        // properties below.
        AppsFlyerLib.getInstance().trackEvent(this, "Keranjang_Page",
            screenViewTracker)

        val moengageScreen = Properties()
        moengageScreen.addAttribute("id", userProfile.id)
        moengageScreen.addAttribute("fullname", userProfile.fullName)
        moengageScreen.addAttribute("phone", userProfile.phone)
        moengageScreen.addAttribute("username", userProfile.username)
        moengageScreen.addAttribute("email", userProfile.username)
        moengageScreen.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(this).trackEvent("Keranjang_Page", moengageScreen)

        findViewById<ImageView>(R.id.icBack).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

        // Delete-all first asks for confirmation. Only the dialog's delete button calls the
        // presenter, and its outcome returns through successDeleteAllCartCariPromo or
        // deleteAllCartCariPromo, both of which reload the cart.
        findViewById<TextView>(R.id.tvDeleteAllProduct).apply {
            setOnClickListener {
                val deleteVoucher = DialogDeleteVoucher(this@CariPromoCart,
                    "Hapus Voucher yang tidak bisa dibeli?",
                    "Semua voucher ini akan dihapus dari keranjangmu.")
                deleteVoucher.findViewById<AppCompatButton>(R.id.btnDelete).apply {
                    setOnClickListener {
                        presenter.deleteAllCartCariPromo()
                        deleteVoucher.dismiss()
                    }
                }
                deleteVoucher.findViewById<AppCompatButton>(R.id.btnCancel).apply {
                    setOnClickListener {
                        deleteVoucher.dismiss()
                    }
                }
                deleteVoucher.show()
            }
        }

        findViewById<MaterialButton>(R.id.btnBackToHomePage).apply {
            setOnClickListener {
                // The LibextSDK flag is set before the home screen starts; finish then takes the
                // cart off the back stack.
                LibextSDK.getInstance().isBackFromCariPromo = true
                startActivity(Intent(this@CariPromoCart, NewHomeActivity::class.java))
                finish()
            }
        }

        findViewById<MaterialButton>(R.id.btnBayar).setOnClickListener {
            // In delete-account mode no order is sent. The first dialog offers recovery, a second
            // one confirms it, and only the second dialog's confirm button calls
            // recoverDeleteAccount. The close icons are hidden, so the choice is made with the two
            // buttons.
            if (LibextSDK.getInstance().isDeleteAccountMode) {
                var iconDeleteCancel = ContextCompat.getDrawable(this, R.drawable.ic_delete_account)!!
                val deleteCancel = DialogPaymentConfirmation(this,
                    iconDeleteCancel,
                    "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                    "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di CariParkir",
                    "Kembali",
                    "Pulihkan")

                val tvDialogClose = deleteCancel.findViewById<ImageView>(R.id.icClose)
                val btnLanjut = deleteCancel.findViewById<AppCompatButton>(R.id.btnRefresh)
                val btnKembali = deleteCancel.findViewById<AppCompatButton>(R.id.btnBatal)

                tvDialogClose.visibility = View.INVISIBLE

                // The confirmation dialog is shown before the first dialog is dismissed, so only
                // one of the two stays on screen.
                btnLanjut.setOnClickListener(View.OnClickListener {
                    var iconBackAccount =
                        ContextCompat.getDrawable(this, R.drawable.back_account)!!
                    val backAccount = DialogPaymentConfirmation(this,
                        iconBackAccount,
                        "Kamu ingin memulihkan akun?",
                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                        "Kembali",
                        "Lanjutkan")

                    val tvDialogClose =
                        backAccount.findViewById<ImageView>(R.id.icClose)
                    val btnLanjut = backAccount.findViewById<AppCompatButton>(R.id.btnRefresh)
                    val btnKembali = backAccount.findViewById<AppCompatButton>(R.id.btnBatal)

                    tvDialogClose.visibility = View.INVISIBLE

                    btnLanjut.setOnClickListener(View.OnClickListener {
                        presenter.recoverDeleteAccount()
                        backAccount.dismiss()
                    })

                    btnKembali.setOnClickListener(View.OnClickListener {
                        backAccount.dismiss()
                    })

                    backAccount.show()
                    // Dismissing the first dialog here leaves backAccount alone to decide on
                    // recovery.
                    deleteCancel.dismiss()

                })

                btnKembali.setOnClickListener(View.OnClickListener {
                    deleteCancel.dismiss()
                })
                deleteCancel.show()
            } else {
                // Builds one order item per available product in modelCart; expired vouchers are
                // left out. For example, a product with quantity 2 becomes an item with qty 2 and
                // the product's price converted to Long.
                val list = arrayListOf<ItemRequestAddTransactionOrder>()
                for (i in 0 until modelCart.results.product.size) {
                    val itemRequestAddTransactionOrder = ItemRequestAddTransactionOrder()
                    itemRequestAddTransactionOrder.id = modelCart.results.product[i].id
                    itemRequestAddTransactionOrder.qty = modelCart.results.product[i].quantity.toInt()
                    itemRequestAddTransactionOrder.price = modelCart.results.product[i].price.toLong()
                    list.add(itemRequestAddTransactionOrder)
                }
                // The whole product list is replaced, so repeated taps send the current cart
                // rather than growing the request.
                requestToAdd.products = list
                presenter.addTransactionOrder(requestToAdd)
            }
        }
    }

    private fun initApi() {
        presenter.getListCartCariPromo()
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        // Zeroes the shared edit request on every load, as failedGetListCartCariPromo also does.
        requestAddCart.quantity = 0
        // Shows the cart and total and hides the empty-state layout, the reverse of
        // failedGetListCartCariPromo.
        findViewById<NestedScrollView>(R.id.scrollViewMain).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lyTotalBayar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lyNotFound).visibility = View.GONE
        // Stored before the adapters are built, because the pay button and
        // succesAddTransactionOrder read products from modelCart later.
        modelCart = value

        val currentDate = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("m/dd/yyyy", Locale.getDefault())
        dateFormat.format(currentDate)

        // A new adapter is created on every load rather than the old one being updated, so each
        // reload redraws the list from modelCart.
        val adapter = AdapterCartAvailable(this,
            modelCart.results.product,
            this)
        val verticalLayoutManager = LinearLayoutManager(this)
        verticalLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rvCartAvailable)
            .setLayoutManager(verticalLayoutManager)
        findViewById<RecyclerView>(R.id.rvCartAvailable)
            .adapter = adapter

        val listNotAvailable: MutableList<String> = ArrayList()
        // Section visibility depends on the server's totalExpiredVoucher count, while the names
        // below come from the expiredVoucher list itself.
        if (modelCart.totalExpiredVoucher == 0) {
            findViewById<View>(R.id.line1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lyCartNonAvailable).visibility = View.GONE
        } else {
            for (i in 0 until modelCart.results.expiredVoucher.size) {
                val productName: String =
                    modelCart.results.expiredVoucher[i].productName
                listNotAvailable.add(productName)
            }

            val realm = Realm.getDefaultInstance()!!
            val userProfile = UserProfileRepository(realm).getUserProfile()
            val screenViewTracker: MutableMap<String, Any?> = HashMap()
            screenViewTracker["user_id"] = userProfile.id
            screenViewTracker["phone_number"] = userProfile.phone
            screenViewTracker["email"] = userProfile.username
            screenViewTracker["fullname"] = userProfile.fullName
            // The names are sent as the list's toString form; vouchers named A and B give "[A,
            // B]". Because this runs on every load with expired vouchers, each reload after an
            // edit sends the event again.
            screenViewTracker["voucher_name"] = listNotAvailable.toString()
            AppsFlyerLib.getInstance().trackEvent(this, "VoucherExpired_Keranjang",
                screenViewTracker)

            val moengageScreen = Properties()
            moengageScreen.addAttribute("id", userProfile.id)
            moengageScreen.addAttribute("fullname", userProfile.fullName)
            moengageScreen.addAttribute("phone", userProfile.phone)
            moengageScreen.addAttribute("username", userProfile.username)
            moengageScreen.addAttribute("email", userProfile.username)
            moengageScreen.addAttribute("voucher_name", listNotAvailable.toString())
            moengageScreen.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(this).trackEvent("VoucherExpired_Keranjang", moengageScreen)

            findViewById<View>(R.id.line1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lyCartNonAvailable).visibility = View.VISIBLE
        }

        // The non-available adapter is attached even when its section was hidden above.
        val adapterNonAvailabel = AdapterCartNonAvailable(this, modelCart.results.expiredVoucher, this)
        val verticalLayoutManagerNonAvailable = LinearLayoutManager(this)
        verticalLayoutManagerNonAvailable.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rvCartNonAvailable)
            .setLayoutManager(verticalLayoutManagerNonAvailable)
        findViewById<RecyclerView>(R.id.rvCartNonAvailable)
            .adapter = adapterNonAvailabel

        // The title count also comes from totalExpiredVoucher; a value of 2 shows "(2)".
        findViewById<TextView>(R.id.tvTitleVoucherNonAvailable).text = "Voucher tidak tersedia (${modelCart.totalExpiredVoucher})"
        // The total is the server's total_price, not a sum computed here.
        findViewById<TextView>(R.id.tvTotalCart).text = modelCart.total_price.toLong().convertToRp()

        // Pay is disabled and greyed whenever there are no available products, even if expired
        // vouchers remain. API 29 and up uses the BlendMode filter and older versions use
        // PorterDuff; both multiply the background by grey.
        if (modelCart.results.product.isEmpty()) {
            findViewById<MaterialButton>(R.id.btnBayar).isEnabled = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                findViewById<MaterialButton>(R.id.btnBayar).background.colorFilter =
                    BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(
                            Color.GRAY,
                            BlendModeCompat.MULTIPLY
                        )
            } else
                findViewById<MaterialButton>(R.id.btnBayar).background.setColorFilter(Color.GRAY,
                    PorterDuff.Mode.MULTIPLY)
        } else {
            // Clearing the filter restores the button's colour when a later reload finds products
            // again.
            findViewById<MaterialButton>(R.id.btnBayar).background.colorFilter = null
            findViewById<MaterialButton>(R.id.btnBayar).isEnabled = true
        }
    }

    /**
     * Any load failure hides the cart and total and shows the not-found layout; the message is not
     * displayed.
     */
    override fun failedGetListCartCariPromo(message: String?) {
        requestAddCart.quantity = 0
        findViewById<NestedScrollView>(R.id.scrollViewMain).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lyTotalBayar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lyNotFound).visibility = View.VISIBLE
    }

    override fun succesAddCartCariPromo(message: String) {
        // The edited quantity shows on screen only through this reload.
        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        // Failures show the message as a toast and still reload, so the screen goes back to the
        // server's state.
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    override fun failedEditCartCariPromo(message: String?) {
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    override fun succesEditCartCariPromo(message: String) {
        presenter.getListCartCariPromo()
    }

    override fun succesDeleteCartCariPromo(message: String) {
        // The count comes from modelResultCariPromo, which the delete listeners set. The undo
        // action passes no id, and its outcome arrives through succesUndoDeleteCartCariPromo or
        // failedUndoDeleteCartCariPromo, both of which reload.
        Snackbar.make(this.findViewById<View>(android.R.id.content),
            "${modelResultCariPromo.quantity} Barang telah di hapus",
            Snackbar.LENGTH_LONG).setAction("Batalkan") { presenter.undoDeleteCartCariPromo() }
            .show()
        presenter.getListCartCariPromo()
    }

    override fun failedDeleteCartCariPromo(message: String?) {
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    override fun failedUndoDeleteCartCariPromo(message: String?) {
        // A failed undo reloads without any message.
        presenter.getListCartCariPromo()
    }

    override fun succesUndoDeleteCartCariPromo(message: String) {
        toast(message)
        presenter.getListCartCariPromo()
    }

    /**
     * Receives the nullable-message outcome of delete-all, alongside
     * successDeleteAllCartCariPromo; both toast and reload.
     */
    override fun deleteAllCartCariPromo(message: String?) {
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    override fun successDeleteAllCartCariPromo(message: String) {
        toast(message)
        presenter.getListCartCariPromo()
    }

    /**
     * Sums the quantities of the available products in modelCart when the response arrives;
     * quantities 2 and 3 give 5. That count goes with the order response to the payment screen.
     */
    override fun succesAddTransactionOrder(value: AddTransactionOrder) {
        var sumItem = 0.toLong()
        for (i in 0 until modelCart.results.product.size) {
            sumItem += modelCart.results.product[i].quantity
        }
        startActivity(
            CariPromoPaymentActivity.newIntent(
                this,
                value,
                sumItem.toInt()
            )
        )
    }

    /**
     * A failed order only shows a toast; the cart is not reloaded and keeps its current state.
     */
    override fun failedAddTransactionOrder(message: String?) {
        toast(message.toString())
    }

    override fun successPutPaidCart(message: String) {

    }

    override fun failedPutPaidCart(message: String?) {
        toast(message.toString())
    }

    /**
     * Sends the current quantity plus one with an empty note, so 2 becomes 3. The row changes only
     * after the reload in succesEditCartCariPromo.
     */
    override fun onAddCartAvailable(item: ProductCartCariPromo) {
        requestAddCart.apply {
            quantity = item.quantity.toInt() + 1
            note = ""
        }
        presenter.editCartCariPromo(item.id, requestAddCart)
    }

    /**
     * Sends the current quantity minus one with no lower bound applied here, so 1 is sent as 0.
     * The server's answer comes back through the edit callbacks.
     */
    override fun onMinusCartAvailable(item: ProductCartCariPromo) {
        requestAddCart.apply {
            quantity = item.quantity.toInt() - 1
            note = ""
        }
        presenter.editCartCariPromo(item.id, requestAddCart)
    }

    /**
     * The item is kept so the snackbar after deletion can show its quantity.
     */
    override fun onDeleteCartAvailable(item: ProductCartCariPromo) {
        presenter.deleteCartCariPromo(item.id)
        modelResultCariPromo = item
    }

    /**
     * Expired vouchers are removed through the same presenter call as available items.
     */
    override fun onDeleteCartNonAvailable(item: ProductCartCariPromo) {
        presenter.deleteCartCariPromo(item.id)
        modelResultCariPromo = item
    }

    override fun successCancelDeleteAccount(value: Response) {
        // Clearing both LibextSDK fields means the next pay tap takes the order path instead of
        // the recovery dialogs.
        LibextSDK.getInstance().isDeleteAccountMode = false
        LibextSDK.getInstance().deleteAccountModeRemaining = 0
        var iconRecoverAccount = ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!
        val recoverAccount = DefaultDialogWithClose(
            this,
            iconRecoverAccount,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai")

        val tvDialogClose = recoverAccount.findViewById<ImageView>(R.id.icClose)
        // The dialog's single confirm button
        val btnLanjut = recoverAccount.findViewById<AppCompatButton>(R.id.btnOkay)

        tvDialogClose.visibility = View.INVISIBLE

        // Finishes and restarts this activity with its own intent, so the cart is loaded again
        // from the start.
        btnLanjut.setOnClickListener(View.OnClickListener {
            finish()
            startActivity(intent)
            recoverAccount.dismiss()
        })

        recoverAccount.show()
    }

    override fun failedCancelDeleteAccount(errorResultsMessage: String) {
        toast(errorResultsMessage)
    }

    override fun onResume() {
        super.onResume()
        // Once LibextSDK reports a finished promo purchase, returning to this screen sends the
        // user home instead. The flag is not cleared here.
        if (LibextSDK.getInstance().successCariPromo) {
            startActivity(Intent(this, NewHomeActivity::class.java))
            finish()
        }
    }
}
