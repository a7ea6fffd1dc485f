package id.quadador.cariparkir.consumer.modules.home.newhome

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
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
import kotlin.jvm.internal.Ref

class TransactionFragment : Fragment(),
    HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,
    TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener,
    TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener,
    CariPromoTicketContract.Callback,
    RedeemVoucherListener,
    NavToDetailEticketActive {

    private lateinit var presenter: HomePresenter

    private var button_selesai: MaterialButton? = null
    private var button_berlangsung: MaterialButton? = null

    /**
     * This is true while the ongoing tab is selected. initButtonBerlangsung uses it to skip work
     * when that tab is already active.
     */
    private var isBerlangsung = true

    /**
     * These defaults match the ongoing Motor list with no date or product restriction. The apply
     * methods overwrite them with the last query sent.
     */
    private var type: String? = "ONGOING"
    private var filter: String? = "Motor"
    /**
     * The date is kept as a string of the day count, for example "0", "7" or "30".
     */
    private var date: String? = "0"
    private var product: String? = ""

    private var imgFilterTicket: MaterialButton? = null

    // Stores the chosen motor filters and reloads the ongoing tickets with them
    private fun applyOngoingFilter(dialog: DialogFilterEticketMotor, timeFilter: Ref.IntRef, productType: Ref.ObjectRef<String>, fragment: TransactionFragment, it: View) {
        val selectedTimeFilter = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor)
        val checkedRadioButtonFilter = selectedTimeFilter.checkedRadioButtonId
        // A RadioGroup reports -1 when nothing is checked. In that case timeFilter keeps the value
        // it came in with, and the stored preference is not touched.
        if (checkedRadioButtonFilter != -1) {
            val selectedRadioButton =
                dialog.findViewById<RadioButton>(checkedRadioButtonFilter) as RadioButton
            when {
                // This matches on the button's visible label, not its id. If a label is changed or
                // translated, the match fails and the else branch stores 0.
                selectedRadioButton.text == "7 hari terakhir" -> {
                    timeFilter.element = 7
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                selectedRadioButton.text == "30 hari terakhir" -> {
                    timeFilter.element = 30
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                else -> {
                    // Any checked option other than the two known labels is saved as 0. The value
                    // is still written, so an earlier 7 or 30 is overwritten.
                    timeFilter.element = 0
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
            }
        }

        val selectProductType = dialog.findViewById<RadioGroup>(R.id.option_product_type_motor)
        val checkedRadioButtonType = selectProductType.checkedRadioButtonId
        if (checkedRadioButtonType != -1) {
            val selectedRadioButtonType =
                dialog.findViewById<RadioButton>(checkedRadioButtonType) as RadioButton
            when {
                selectedRadioButtonType.text == "MotoPass" -> {
                    productType.element = "MotoPass"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                selectedRadioButtonType.text == "MotoPay" -> {
                    productType.element = "MotoPay"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                else -> {
                    // Any other product option is saved as an empty string, which replaces an
                    // earlier MotoPass or MotoPay choice.
                    productType.element = ""
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
            }
        }

        // The plain icon comes back only when both groups are unchecked. This branch does not
        // reset the stroke color, so a sunflower stroke set earlier stays.
        if (checkedRadioButtonFilter == -1 && checkedRadioButtonType == -1) {
            fragment.imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
        } else {
            fragment.imgFilterTicket?.setIconResource(R.drawable.check_24_px)
            fragment.imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
        }

        // These fields are set to match the query sent below, so later reloads can reuse the same
        // filter. For example, timeFilter 7 is stored in date as "7".
        fragment.type = "ONGOING"
        fragment.filter = "Motor"
        fragment.date = timeFilter.element.toString()
        fragment.product = productType.element
        // The arguments repeat the values just stored in the fields. Change both together, or the
        // fields will describe a different query from the one actually sent.
        fragment.presenter.getFilteredTicketNew("ONGOING", "Motor", timeFilter.element.toString(), 10, productType.element, "", "")
        dialog.dismiss()
    }

    private fun dismissOngoingFilter(dialog: DialogFilterEticketMotor, it: View) {
        dialog.dismiss()
    }

    private fun resetFilter(dialog: DialogFilterEticketMotor, fragment: TransactionFragment, it: View) {
        dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor).clearCheck()
        dialog.findViewById<RadioGroup>(R.id.option_product_type_motor).clearCheck()
        val prefs = dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
        // Here commit writes synchronously, where the apply filters use apply. This means the keys
        // are already gone when getBookingTicketList runs below. Each key is removed through its
        // own editor.
        prefs?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
        prefs?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()
        // Resetting also clears the SDK's MotoPass history flag, not just the two radio groups and
        // their preferences.
        LibextSDK.instance.setMotoPassEticketHistory(false)
        dialog.dismiss()
        // The reload happens after the dialog closes. The type, filter, date and product fields
        // are not reset here, so they keep the last applied values.
        fragment.getBookingTicketList()
    }

    // Stores the chosen motor filters and reloads the completed tickets with them
    private fun applyCompleteFilter(dialog: DialogFilterEticketMotor, timeFilter: Ref.IntRef, productType: Ref.ObjectRef<String>, fragment: TransactionFragment, it: View) {
        val selectedTimeFilter = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor)
        val checkedRadioButtonFilter = selectedTimeFilter.checkedRadioButtonId
        if (checkedRadioButtonFilter != -1) {
            val selectedRadioButton =
                dialog.findViewById<RadioButton>(checkedRadioButtonFilter) as RadioButton
            when {
                selectedRadioButton.text == "7 hari terakhir" -> {
                    timeFilter.element = 7
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                selectedRadioButton.text == "30 hari terakhir" -> {
                    timeFilter.element = 30
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                else -> {
                    timeFilter.element = 0
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
            }
        }

        val selectProductType = dialog.findViewById<RadioGroup>(R.id.option_product_type_motor)
        val checkedRadioButtonType = selectProductType.checkedRadioButtonId
        if (checkedRadioButtonType != -1) {
            val selectedRadioButtonType =
                dialog.findViewById<RadioButton>(checkedRadioButtonType) as RadioButton
            when {
                selectedRadioButtonType.text == "MotoPass" -> {
                    productType.element = "MotoPass"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                selectedRadioButtonType.text == "MotoPay" -> {
                    productType.element = "MotoPay"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                else -> {
                    productType.element = ""
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
            }
        }

        if (checkedRadioButtonFilter == -1 && checkedRadioButtonType == -1) {
            fragment.imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
        } else {
            fragment.imgFilterTicket?.setIconResource(R.drawable.check_24_px)
            fragment.imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
        }

        // Only the type differs from the ongoing path. The query uses "COMPLETE" with the same
        // Motor filter, the literal 10, and empty trailing arguments.
        fragment.type = "COMPLETE"
        fragment.filter = "Motor"
        fragment.date = timeFilter.element.toString()
        fragment.product = productType.element
        fragment.presenter.getFilteredTicketNew("COMPLETE", "Motor", timeFilter.element.toString(), 10, productType.element, "", "")
        dialog.dismiss()
    }

    private fun dismissCompleteFilter(dialog: DialogFilterEticketMotor, it: View) {
        dialog.dismiss()
    }

    private fun onBerlangsungClick(fragment: TransactionFragment, it: View) {
        fragment.initButtonBerlangsung()
    }

    private fun onFinishClick(fragment: TransactionFragment, it: View) {
        fragment.finish()
    }

    private fun onSelesaiClick(fragment: TransactionFragment, it: View) {
        fragment.initButtonSelesai()
    }

    private fun initButtonBerlangsung() {
        // This guard makes repeat taps on the already active tab do nothing, so the list is not
        // restyled or reloaded twice.
        if(!isBerlangsung) {
            button_selesai?.let {
                it.strokeColor = ContextCompat.getColorStateList(it.context, R.color.ice_blue)
                it.backgroundTintList = ContextCompat.getColorStateList(it.context, R.color.white)
            }
            // The text color is resolved with requireContext(), which throws if the fragment is
            // not attached.
            button_selesai?.setTextColor(ContextCompat.getColor(requireContext(), R.color.semi_black))
            button_berlangsung?.let {
                it.strokeColor = ContextCompat.getColorStateList(it.context, R.color.sunflower)
                it.backgroundTintList = ContextCompat.getColorStateList(it.context, R.color.semi_sunflower)
            }
            button_berlangsung?.setTextColor(ContextCompat.getColor(requireContext(), R.color.orangeDark))

            // The flag is set before the reload so that a tap during loading hits the guard above.
            isBerlangsung = true

            // view!! throws if this runs after the fragment's view is destroyed. The notExist
            // layout is hidden before reloading so an earlier empty state does not stay on screen.
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
            getBookingTicketList()
        }
    }

}
