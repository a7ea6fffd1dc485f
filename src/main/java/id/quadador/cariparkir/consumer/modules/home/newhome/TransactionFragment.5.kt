package id.quadador.cariparkir.consumer.modules.home.newhome

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment

import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.HomePresenter
import java.util.HashMap
import kotlin.jvm.internal.Ref

class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener, TransactionContract.View, LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener, OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener, TicketAdapterMotor.TicketShowListener, TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener, CariPromoTicketContract.Callback,RedeemVoucherListener, NavToDetailEticketActive {



    private var imgFilterTicket: MaterialButton? = null
    private lateinit var presenter: HomePresenter

    private var latlon: String? = null

    private var type: String? = null
    private var filter: String? = null
    private var date: String? = null
    private var locationAPI: String? = null
    private var product: String? = null

    // Applies the mobil ticket filter chosen in the dialog, stores it and reloads the filtered tickets.
    private fun onActivityCreated(dialog: DialogFilterEticketMobil, statusType: Ref.ObjectRef<String>,
                                  timeFilter: Ref.IntRef, productType: Ref.ObjectRef<String>,
                                  fragment: TransactionFragment, view: View) {
            val optionType = dialog.findViewById<RadioGroup>(
                R.id.option_status_type
            )
            val idStatusType = optionType.checkedRadioButtonId
            // -1 means no button in the group is checked; then the status is neither changed nor
            // stored, and statusType keeps the value it held when passed in.
            if (idStatusType != -1) {

                val radioButton: RadioButton = dialog.findViewById(idStatusType)

                // The choice is matched by the button's visible label, so renaming or translating
                // a label makes it fall through to the final branch.
                if (radioButton.text == "Berlangsung") {
                    statusType.element = "ONGOING"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType.element)
                        ?.apply()
                }else if (radioButton.text == "Selesai") {
                    statusType.element = "COMPLETE"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType.element)
                        ?.apply()
                } else {
                    // Any label other than the two above stores "All", with that exact casing,
                    // unlike the upper-case ONGOING and COMPLETE.
                    statusType.element = "All"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType.element)
                        ?.apply()
                }

            }

            val optionGroupDate = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_mobil)
            val idTime = optionGroupDate.checkedRadioButtonId
            // With no time choice checked, timeFilter keeps its incoming value and nothing is
            // written to preferences.
            if (idTime != -1) {
                val radioButton: RadioButton = dialog.findViewById(idTime)

                if (radioButton.text == "7 hari terakhir") {
                    timeFilter.element = 7
                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter.element)
                        ?.apply()

                }else if (radioButton.text == "30 hari terakhir") {
                    timeFilter.element = 30
                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter.element)
                        ?.apply()
                }else {
                    // 0 is stored for any label other than the 7- and 30-day options, for example
                    // 0 when a third option is chosen.
                    timeFilter.element = 0

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter.element)
                        ?.apply()
                }

            }

            val optionPassType = dialog.findViewById<RadioGroup>(
                        R.id.option_product_type_mobil
                )

            val idProduct = optionPassType.checkedRadioButtonId
            if (idProduct != -1) {

                val radioButton: RadioButton = dialog.findViewById(idProduct)

                if (radioButton.text == "MobiPass") {
                    productType.element = "MobiPass"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()

                }else if (radioButton.text == "Lockey") {

                    val map = HashMap<String, Any?>()
                    // The analytics event is sent only when a profile exists; the product is still
                    // set to LOCKEY either way.
                    if (LibextSDK.getInstance().userProfile != null) {
                        map["user_id"] = LibextSDK.getInstance().userProfile!!.id
                        map["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                        map["email"] = LibextSDK.getInstance().userProfile!!.username
                        map["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName

                        AppsFlyerLib.getInstance().trackEvent(
                            dialog.context,
                            "lockey_tiketberlangsung",
                            map
                        )
                    }

                    // The stored value is upper-case LOCKEY although the label is "Lockey", and
                    // "Parkir Mobil" maps to MobiPay, so stored values do not follow the labels.
                    productType.element = "LOCKEY"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()

                }else if (radioButton.text == "Parkir Mobil") {
                    productType.element = "MobiPay"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()
                }else {
                    // An unmatched product label stores an empty string.
                    productType.element = ""

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()
                }

            }

            // The filter icon shows the unfiltered state only when none of the three groups has a
            // checked button; any single choice switches it to the check icon with the highlighted
            // stroke.
            if(idTime == -1 && idProduct == -1 && idStatusType == -1) {
                fragment.imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
            }else {
                fragment.imgFilterTicket?.setIconResource(R.drawable.check_24_px)
                fragment.imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
            }

            // These fields keep the last applied query, presumably so later loads can repeat it;
            // they are set before the request so they match what was sent.
            fragment.type = statusType.element
            fragment.filter = "Mobil"
            fragment.date = timeFilter.element.toString()
            fragment.product = productType.element
            // toString on a null latlon gives the text "null", which is what both this field and
            // the request then carry.
            fragment.locationAPI = fragment.latlon.toString()


            // Page size is fixed at 10 and the sixth argument is always empty in this call.
            fragment.presenter.getFilteredTicketNew(statusType.element, "Mobil", timeFilter.element.toString(), 10,
                productType.element, "", fragment.latlon.toString())
            // The dialog closes only after the request has been started.
            dialog.dismiss()
    }

    private fun onActivityCreatedCancel(dialog: DialogFilterEticketMobil, view: View) {
        dialog!!.dismiss()

    }

    // Clears the motor ticket filter, removes the stored choice and reloads the ticket list.
    private fun onActivityCreated(dialog: DialogFilterEticketMotor, fragment: TransactionFragment, view: View) {

            val optionGroupDate = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor)
            // Clearing the groups resets what the dialog shows; removing the preference keys below
            // drops the stored choices, so both are needed for the reset to persist.
            optionGroupDate.clearCheck()

            val optionPassType = dialog.findViewById<RadioGroup>(
                        R.id.option_product_type_motor
                )
            optionPassType.clearCheck()

            // If the dialog has no context, preferences is null and both removals are skipped
            // silently, yet the history flag is still cleared and the list reloaded.
            val preferences = dialog.context?.let { PreferenceHelper.defaultPrefs(it) }

            // Each key is removed in its own edit and written with commit, which is synchronous,
            // so the removals are on disk before the list reload below runs.
            preferences
                ?.edit()
                ?.remove(KeyPrefs.TIME_FILTER_MOTOR)
                ?.commit()

            preferences
                ?.edit()
                ?.remove(KeyPrefs.PRODUCT_MOTOR)
                ?.commit()

            // The MotoPass history flag is reset alongside the stored filter keys before the
            // reload.
            LibextSDK.getInstance().setMotoPassEticketHistory(false)
            dialog!!.dismiss()
            fragment.getBookingTicketList()

    }


}
