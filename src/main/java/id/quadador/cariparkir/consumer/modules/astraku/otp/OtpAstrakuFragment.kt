/*
 * Declares an empty Fragment subclass whose behaviour all comes from Fragment.
 */
package id.quadador.cariparkir.consumer.modules.astraku.otp

import androidx.fragment.app.Fragment

class OtpAstrakuFragment : Fragment()
