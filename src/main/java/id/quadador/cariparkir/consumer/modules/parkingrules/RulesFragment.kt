/*
 * Shows the HTML text stored under the default preferences key "tnc_lokasi" in tvRulesText. The
 * fragment listens for changes only while it is resumed. It reads the value again on every resume,
 * so a value written while the fragment was paused still shows.
 */
package id.quadador.cariparkir.consumer.modules.parkingrules

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.R

/**
 * The parking rules tab of ParkingRulesActivity: the text the activity stores under "tnc_lokasi" once the location's terms load, shown as
 * HTML and updated when it arrives.
 */
class RulesFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_parking_rules_text, container, false)

    override fun onResume() {
        super.onResume()
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Registered here and removed in onPause, so callbacks, which call requireView, only
        // arrive while the view exists. The read follows the registration.
        prefs.registerOnSharedPreferenceChangeListener(this)
        showText(prefs)
    }

    override fun onPause() {
        super.onPause()
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // Changes to any other key in the same preferences are ignored.
        if (key == "tnc_lokasi") showText(prefs)
    }

    private fun showText(prefs: SharedPreferences) {
        requireView().findViewById<TextView>(R.id.tvRulesText).text =
            HtmlCompat.fromHtml(prefs.getString("tnc_lokasi", "") ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
