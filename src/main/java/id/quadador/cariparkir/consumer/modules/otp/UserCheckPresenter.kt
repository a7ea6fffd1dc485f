/*
 * Routes a verified phone number using a one-time preference flag. REGISTER_DONETYPE reads as true
 * when it was never set, so the first call clears it and goes to the dashboard with data marked
 * complete. Later calls find it false and open the register page with the same phone number and
 * code.
 */
package id.quadador.cariparkir.consumer.modules.otp

import androidx.preference.PreferenceManager
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.utils.savePref

class UserCheckPresenter(private val view: UserCheckContract.View) :
    UserCheckContract.Presenter {

    override fun doCheckRegisterCompletion(phoneNumber: String, otpCode: String) {
        if (PreferenceManager.getDefaultSharedPreferences(Application.instance).getBoolean("REGISTER_DONETYPE",
                true)){
            PreferenceManager.getDefaultSharedPreferences(Application.instance)
                .savePref("REGISTER_DONETYPE", false)
            view.goToDashboard(true, phoneNumber)
        }else{
            view.goToRegisterPage(phoneNumber, otpCode)
        }
    }

}
