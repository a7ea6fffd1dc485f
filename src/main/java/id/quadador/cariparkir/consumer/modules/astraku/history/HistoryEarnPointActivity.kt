/*
 * Screen that lists the user's earned-point history. On bind it fills in the username from the
 * stored Realm profile and a balance read from shared preferences, then attaches an adapter over a
 * list owned here. It then asks AstrakuViewModel for the history. Each emitted result replaces
 * that list's contents and redraws the adapter, while error reports with status 500 or 408 show
 * matching notices.
 */
package id.quadador.cariparkir.consumer.modules.astraku.history

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.HistoryEarnAstraku
import id.quadador.cariparkir.consumer.modules.astraku.AstrakuViewModel
import id.quadador.cariparkir.consumer.modules.astraku.adapter.HistoryAstrakuAdapter
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.currencyFormatterLong
import io.realm.Realm

class HistoryEarnPointActivity : BaseActivity() {

    private lateinit var viewModel: AstrakuViewModel
    /**
     * Backing list shared with the adapter; its contents are replaced on each emission.
     */
    private val arrayHistory = arrayListOf<HistoryEarnAstraku>()

    override fun onBindView() {
        // The connection check only shows a notice; setup carries on, so the history request below
        // is still made while offline.
        if (!isInternetConnected()) {
            this@HistoryEarnPointActivity.showConnLost()
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            this@HistoryEarnPointActivity.onBackPressed()
        }

        val realm = Realm.getDefaultInstance()!!
        val repositoryProfile = UserProfileRepository(realm)
        val dataProfile = repositoryProfile.getUserProfile()

        findViewById<TextView>(R.id.user_astraku).text = dataProfile.username
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        // The balance defaults to 0 when the CURRENT_BALANCE key is absent; it is stored as an Int
        // and widened to Long for the currency formatter.
        val point = sharedPref.getInt("CURRENT_BALANCE", 0)
        findViewById<TextView>(R.id.total_point_earn).text = point.toLong().currencyFormatterLong()

        // The adapter holds this same arrayHistory instance, so the observer below must change
        // this list in place rather than give the adapter a new one.
        findViewById<RecyclerView>(R.id.rv_history_astraku).adapter = HistoryAstrakuAdapter(arrayHistory)
        findViewById<RecyclerView>(R.id.rv_history_astraku).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        viewModel = ViewModelProviders.of(this).get(AstrakuViewModel::class.java)
        viewModel.getHistoryPoint()

        // Results replace the list, so a repeated emission does not add the same entries again.
        viewModel.transEarnHistory.observe(this) {
            arrayHistory.clear()
            arrayHistory.addAll(it)
            (findViewById<RecyclerView>(R.id.rv_history_astraku).adapter as HistoryAstrakuAdapter).notifyDataSetChanged()
        }

        // Only HTTP-style codes 500 and 408 produce a notice; any other error code is ignored on
        // this screen.
        viewModel.errorReporter.observe(this) {
            if (it.code == 500) {
                this@HistoryEarnPointActivity.showProblemServer()
            } else if (it.code == 408) {
                this@HistoryEarnPointActivity.showTimeoutRequest()
            }
        }
    }

    override fun getActivityView(): Int = R.layout.activity_history_astraku
}
