package id.quadador.cariparkir.consumer.modules.home.newhome

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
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

class TransactionFragment : Fragment(),
    HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,
    TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener, TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener, CariPromoServiceListener,
    CariPromoTicketContract.Callback, RedeemVoucherListener, NavToDetailEticketActive {

    private var layout_button: LinearLayout? = null
    private var rvCariPromoTicket: RecyclerView? = null
    private var imgFilterTicket: MaterialButton? = null
    private var isBerlangsung = false

    private fun setOnClickMobilButton() {
        // Every dialog reads its radio selection back from the same default preferences, so the
        // filter chosen for one vehicle type survives until it is reset or until the other type's
        // filter button is pressed.
        imgFilterTicket!!.setOnClickListener {
            // These three values are shared by the dialog button handlers created below; each
            // handler changes them only for a group whose radio is checked, so a group with
            // nothing checked keeps whatever value was set before.
            var timeFilter = 0
            var productType = ""
            var statusType = ""
            // Only "mobil" and "motor" open a dialog; any other value, or a missing argument,
            // leaves the click without effect. requireArguments throws if the fragment was created
            // with no arguments.
            val type = requireArguments().getString("type")

            if (type.equals("mobil")) {
                layout_button?.visibility = View.VISIBLE
                rvCariPromoTicket?.visibility = View.GONE
                imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)

                // Opening the car filter clears the stored motorcycle filter, so only one vehicle
                // type keeps saved filter keys at a time.
                val prefsTicketMobil = context?.let { PreferenceHelper.defaultPrefs(it) }
                prefsTicketMobil?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
                prefsTicketMobil?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()

                val mobileDialog = DialogFilterEticketMobil(requireContext())
                // Mobipay option is hidden
                mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipay).visibility = View.GONE

                // Restoring the saved choices: 0 means all time, so no radio is checked for it and
                // the layout's default applies. Only 7 and 30 map to a specific time option.
                val sharedPrefTransactionMobil =
                    mobileDialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                val timeFilter2 =
                    sharedPrefTransactionMobil?.getInt(KeyPrefs.TIME_FILTER_MOBIL, 0)
                val lastProductMobil =
                    sharedPrefTransactionMobil?.getString(KeyPrefs.PRODUCT_MOBIL, "")
                val lastStatusMobil =
                    sharedPrefTransactionMobil?.getString(KeyPrefs.STATUS_TYPE_MOBIL, "")
                // Only the exact strings written by the apply handler below restore a status
                // radio; any other stored value leaves the status group as the layout defines it.
                if (lastStatusMobil != "") {
                    when (lastStatusMobil) {
                        "ONGOING" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioBerlangsung).isChecked = true
                        "COMPLETE" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioSelesai).isChecked = true
                    }
                }
                when (timeFilter2) {
                    0 -> {
                        // Default
                    }
                    7 -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMobil).isChecked = true
                    30 -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMobil).isChecked = true
                }
                // The product strings must match the ones saved on apply, so a product renamed in
                // one place has to be renamed in the other too.
                if (lastProductMobil != "" && lastProductMobil != null) {
                    when (lastProductMobil) {
                        "MobiPass" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipass).isChecked = true
                        "LOCKEY" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLockey).isChecked = true
                        "MobiPay" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipay).isChecked = true
                    }
                }
                // Reset clears both radio groups and all three saved car keys, so the next time
                // the dialog opens it shows only the layout defaults.
                mobileDialog.findViewById<AppCompatButton>(R.id.btnResetMobil).setOnClickListener {
                    mobileDialog.findViewById<RadioGroup>(R.id.option_time_transaction_mobil).clearCheck()
                    mobileDialog.findViewById<RadioGroup>(R.id.option_product_type_mobil).clearCheck()

                    val prefsResetMobil = mobileDialog.context?.let { it1 -> PreferenceHelper.defaultPrefs(it1) }
                    prefsResetMobil?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
                    prefsResetMobil?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
                    prefsResetMobil?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()

                    // Reset on the car filter sets this flag to false before the list is reloaded;
                    // the motorcycle reset outside the ongoing state sets it to true.
                    LibextSDK.getInstance().isLockeyEticketHistory = false
                    mobileDialog.dismiss()
                    getBookingTicketList()
                }

                // An empty product or status string stands for "all" and is still written to
                // preferences, so "all" is stored and restored as an empty value.
                mobileDialog.findViewById<AppCompatButton>(R.id.btnRefreshMobil).setOnClickListener {
                    when {
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioAll).isChecked -> timeFilter = 0
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMobil).isChecked -> timeFilter = 7
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMobil).isChecked -> timeFilter = 30
                    }
                    when {
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioAllMobilTransaction).isChecked -> productType = ""
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipass).isChecked -> productType = "MobiPass"
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLockey).isChecked -> productType = "LOCKEY"
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipay).isChecked -> productType = "MobiPay"
                    }
                    when {
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioBoth).isChecked -> statusType = ""
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioBerlangsung).isChecked -> statusType = "ONGOING"
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioSelesai).isChecked -> statusType = "COMPLETE"
                    }
                    // Each key is committed separately and synchronously, so all three are in
                    // storage before getBookingTicketList runs below.
                    mobileDialog.context?.let { it1 ->
                        PreferenceHelper.defaultPrefs(it1).edit()
                            .putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter).commit()
                    }
                    mobileDialog.context?.let { it1 ->
                        PreferenceHelper.defaultPrefs(it1).edit()
                            .putString(KeyPrefs.PRODUCT_MOBIL, productType).commit()
                    }
                    mobileDialog.context?.let { it1 ->
                        PreferenceHelper.defaultPrefs(it1).edit()
                            .putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType).commit()
                    }
                    mobileDialog.dismiss()
                    getBookingTicketList()
                }

                mobileDialog.findViewById<ImageView>(R.id.icCloseMobil).setOnClickListener {
                    mobileDialog.dismiss()
                }
                mobileDialog.show()


            }
            // isBerlangsung picks one of two motorcycle dialog setups. They differ only in that
            // the reset outside the ongoing state also sets isLockeyEticketHistory to true.
            if (isBerlangsung) {
                if (type == "motor") {
                    imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)

                    // Opening the motorcycle filter clears all three stored car keys, the same way
                    // the car branch clears the motorcycle keys.
                    val prefsTicketMobil = context?.let { PreferenceHelper.defaultPrefs(it) }
                    prefsTicketMobil?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
                    prefsTicketMobil?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
                    prefsTicketMobil?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()

                    val motoDialog = DialogFilterEticketMotor(requireContext())

                    val sharedPrefTransactionMotor =
                        motoDialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                    val timeFilter2 =
                        sharedPrefTransactionMotor?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                    val lastProductMotor =
                        sharedPrefTransactionMotor?.getString(KeyPrefs.PRODUCT_MOTOR, "")
                    // 0 stands for all time and checks nothing; only 7 and 30 map to a time radio,
                    // as in the car dialog.
                    when (timeFilter2) {
                        0 -> {
                            //Piihan Default All Time
                        }
                        7 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked = true
                        30 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked = true
                    }
                    // Only "MotoPass" and "MotoPay" restore a product radio. An empty or unknown
                    // value leaves the product group unchecked.
                    if (lastProductMotor != "") {
                        when (lastProductMotor) {
                            "MotoPass" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked = true
                            "MotoPay" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked = true
                        }
                    }
                    // Reset removes only the two motorcycle keys, because the motorcycle filter
                    // stores no status key.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnReset).setOnClickListener {
                        motoDialog.findViewById<RadioGroup>(R.id.optionTime).clearCheck()
                        motoDialog.findViewById<RadioGroup>(R.id.optionProductType).clearCheck()

                        motoDialog.context?.let { it1 -> PreferenceHelper.defaultPrefs(it1) }
                            ?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
                        motoDialog.context?.let { it1 -> PreferenceHelper.defaultPrefs(it1) }
                            ?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()

                        motoDialog.dismiss()
                        getBookingTicketList()
                    }

                    // The values saved here are what the dialog reads back the next time it opens.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {


                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked -> timeFilter = 7
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked -> timeFilter = 0
                        }
                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked -> productType = "MotoPass"
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked -> productType = "MotoPay"
                        }

                        // The time filter and the product are committed separately and
                        // synchronously.
                        motoDialog.context?.let { it1 ->
                            PreferenceHelper.defaultPrefs(it1).edit()
                                .putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter).commit()
                        }
                        motoDialog.context?.let { it1 ->
                            PreferenceHelper.defaultPrefs(it1).edit()
                                .putString(KeyPrefs.PRODUCT_MOTOR, productType).commit()
                        }

                        motoDialog.dismiss()
                    }

                    motoDialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                        motoDialog.dismiss()
                    }
                    motoDialog.show()

                }
            } else {
                // Outside the ongoing state the motorcycle dialog is set up the same way as above,
                // except for the flag change on reset.
                if (type == "motor") {
                    imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)

                    // Clears the stored car filter for the same reason as in the ongoing branch.
                    val prefsTicketMotor = context?.let { PreferenceHelper.defaultPrefs(it) }
                    prefsTicketMotor?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
                    prefsTicketMotor?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
                    prefsTicketMotor?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()

                    val motoDialog = DialogFilterEticketMotor(requireContext())

                    val sharedPrefTransactionMotor =
                        motoDialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                    val timeFilter2 =
                        sharedPrefTransactionMotor?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                    val lastProductMotor =
                        sharedPrefTransactionMotor?.getString(KeyPrefs.PRODUCT_MOTOR, "")
                    when (timeFilter2) {
                        0 -> {
                            //Piihan Default All Time
                        }
                        7 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked = true
                        30 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked = true
                    }
                    if (lastProductMotor != "") {
                        when (lastProductMotor) {
                            "MotoPass" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked = true
                            "MotoPay" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked = true
                        }
                    }
                    // Reset clears both groups and both motorcycle keys, sets the history flag to
                    // true and then reloads the list.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnReset).setOnClickListener {
                        motoDialog.findViewById<RadioGroup>(R.id.optionTime).clearCheck()
                        motoDialog.findViewById<RadioGroup>(R.id.optionProductType).clearCheck()

                        motoDialog.context?.let { it1 -> PreferenceHelper.defaultPrefs(it1) }
                            ?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
                        motoDialog.context?.let { it1 -> PreferenceHelper.defaultPrefs(it1) }
                            ?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()

                        // Set before getBookingTicketList is called, so the reload runs with the
                        // flag already set to true.
                        LibextSDK.getInstance().isLockeyEticketHistory = true
                        motoDialog.dismiss()
                        getBookingTicketList()
                    }

                    // Saves the selection through the shared timeFilter and productType values,
                    // which start at 0 and empty on each filter click.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {

                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked -> timeFilter = 7
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked -> timeFilter = 0
                        }
                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked -> productType = "MotoPass"
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked -> productType = "MotoPay"
                        }

                        // Each value is committed on its own, so both keys are written before the
                        // dialog is dismissed.
                        motoDialog.context?.let { it1 ->
                            PreferenceHelper.defaultPrefs(it1).edit()
                                .putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter).commit()
                        }
                        motoDialog.context?.let { it1 ->
                            PreferenceHelper.defaultPrefs(it1).edit()
                                .putString(KeyPrefs.PRODUCT_MOTOR, productType).commit()
                        }

                        motoDialog.dismiss()
                    }

                    motoDialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                        motoDialog.dismiss()
                    }

                    motoDialog.show()

                }
            }

        }
    }
}
