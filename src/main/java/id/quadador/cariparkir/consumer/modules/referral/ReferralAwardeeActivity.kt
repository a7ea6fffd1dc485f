/*
 * Lists the user's referral point history, requested through ReferralViewModel.getHistoryReferral
 * when the view binds. An empty history_point list hides the RecyclerView and shows the not-found
 * card. Otherwise the total points label, adapter and vertical layout manager are set and the list
 * is shown. Errors with codes 500 and 408 show their dialogs, other codes are ignored, and the
 * loading LiveData is not observed here.
 */
package id.quadador.cariparkir.consumer.modules.referral

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.AdapterReferral

import kotlinx.android.synthetic.main.activity_referral_awardee.*

class ReferralAwardeeActivity : BaseActivity() {

    private lateinit var viewModel: ReferralViewModel

    override fun getActivityView(): Int {
        return R.layout.activity_referral_awardee
    }

    override fun onBindView() {
        observeViewModel()
    }

    private fun observeViewModel() {
        // ViewModelProviders scopes this instance to this activity, so it is separate from the one
        // ReferralActivity uses.
        viewModel = ViewModelProviders.of(this).get(ReferralViewModel::class.java)

        viewModel.getHistoryReferral()

        imageView19.setOnClickListener {
            onBackPressed()
        }

        viewModel.responseHistory.observe(this, Observer {

            if (it.history_point.size == 0) {
                rv_referral.visibility = View.GONE
                card_not_found.visibility = View.VISIBLE
            } else {
                // Total points are written only when there is history; an empty result leaves the
                // label untouched.
                total_point.text = "Poin Anda: ${it.total_point}"
                rv_referral.adapter = AdapterReferral(it.history_point)
                rv_referral.layoutManager = LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false)

                rv_referral.visibility = View.VISIBLE
                card_not_found.visibility = View.GONE
            }

        })

        viewModel.errorReporter.observe(this, Observer {
            if (it.code == 500) {
                showProblemServer()
            } else if (it.code == 408) {
                showTimeoutRequest()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverses the slide_bottom entrance that ReferralActivity uses when opening this screen.
        overridePendingTransition(R.anim.stay, R.anim.slider_top_bottom)
    }
}
