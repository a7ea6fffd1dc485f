/*
 * Fragment that displays the number passed under the "phone_number" argument. On btnNext, it saves
 * the displayed text to the default shared preferences as "phone_number_verified" and removes
 * itself through the activity's fragment manager.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.preference.PreferenceManager
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseFragment
import id.quadador.cariparkir.consumer.utils.savePref

class OtpChangeNumberFragment : BaseFragment() {
    override fun onBindView() {
        // arguments!! throws if the fragment was created without a bundle. A bundle lacking the
        // key shows the fallback number instead.
        requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = arguments!!.getString("phone_number","081200000000")

        requireView().findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener{
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
            savePref(
                preferences,
                "phone_number_verified",
                requireView().findViewById<TextView>(R.id.tvPhoneNumber).text.toString())

            // activity!! throws if the fragment is detached when the click arrives.
            val delete = activity!!.supportFragmentManager.beginTransaction().remove(this)
            delete.commit()
        }

    }

    override fun getFragmentView(): Int {
        // Reuses ChangeNumberFragment's layout, so that layout must contain tvPhoneNumber as well
        // as btnNext.
        return R.layout.fragment_change_number
    }

}
