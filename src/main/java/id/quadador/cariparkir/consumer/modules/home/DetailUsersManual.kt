/*
 * Shows one user manual entry passed in through the launching Intent. newIntent stores the entry
 * as a serializable extra, and onBindView reads it back to fill the title and render the content
 * as HTML.
 */
package id.quadador.cariparkir.consumer.modules.home

import android.content.Context
import android.content.Intent

import com.ixvevio.libext.utils.IntentKey

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.UserManual

import kotlinx.android.synthetic.main.activity_webview_users_manual.*

class DetailUsersManual : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_webview_users_manual

    override fun onBindView() {
        // If there is no Intent or no extra, the title is left blank.
        tvTitleUsersManual.text = getData()?.title ?: ""

        getData()?.content?.let {
            // The content is loaded as HTML data with no base URL. When the content is null,
            // nothing is loaded.
            web_view.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
        }

        ic_back.setOnClickListener {
            super.onBackPressed()
        }
    }

    // This is read again on each call. It returns null when the activity has no Intent.
    private fun getData(): UserManual? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.USERS_MANUAL_DATA) as UserManual?
    }

    companion object {

        private const val TAG = "DetailUsersManual"

        @JvmStatic
        fun newIntent(context: Context, data: UserManual): Intent {
            val intent = Intent(context, DetailUsersManual::class.java)
            intent.putExtra(IntentKey.USERS_MANUAL_DATA, data)
            return intent
        }
    }
}
