/*
 * Fragment that takes a phone number typed into etPhoneNumber. When btnNext is tapped, it passes
 * the number to a new OtpChangeNumberFragment, which replaces this fragment in the R.id.content
 * container.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseFragment

class ChangeNumberFragment : BaseFragment() {
    override fun onBindView() {
        val changeNumberFragment = this

        requireView().findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            val bundle = Bundle()
            // The key must match the "phone_number" that OtpChangeNumberFragment reads. If it does
            // not, that screen shows its fallback number.
            bundle.putString("phone_number",
                requireView().findViewById<EditText>(R.id.etPhoneNumber).text.toString())
            val myFragment = OtpChangeNumberFragment()
            myFragment.arguments = bundle
            // fragmentManager is nullable, and the !! throws if the fragment is detached when the
            // click arrives.
            changeNumberFragment.fragmentManager!!.beginTransaction().replace(R.id.content, myFragment).commit()
        }
    }

    override fun getFragmentView(): Int {
        return R.layout.fragment_change_number
    }

    companion object {
        fun newInstance(phoneNumber: String) =
            ChangeNumberFragment().apply {
                arguments = Bundle().apply {
                    // Stores the number under "phonenumber". onBindView never reads its own
                    // arguments, so this value is not shown on screen.
                    putString("phonenumber", phoneNumber)
                }
            }
    }
}
