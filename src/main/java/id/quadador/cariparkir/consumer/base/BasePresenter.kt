/*
 * Lets presenters record one user action for the logging endpoint. initLog reads the current
 * profile from the default Realm to build the entry, and setLog hands the held entry to
 * ApiHelper.logging. Because the two share logPostModel, initLog must run first, and each initLog
 * replaces the previous entry.
 */
package id.quadador.cariparkir.consumer.base

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.domain.model.LogPostModel
import id.quadador.cariparkir.consumer.domain.model.response.Result
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import io.realm.Realm

/**
 * Shared base of the presenters: initLog fills a log entry, setLog posts the last one filled.
 */
open class BasePresenter {

    /**
     * Starts as an empty LogPostModel, so a setLog before any initLog posts that empty entry.
     */
    private var logPostModel = LogPostModel()

    fun initLog(action: String, label: String) {
        val user = UserProfileRepository(Realm.getDefaultInstance()).userProfile
        logPostModel = LogPostModel(
            Helpers.getUniqueId(Application.instance),
            user.username,
            "",
            user.defaultRegCode,
            action,
            "Android",
            label
        )
    }

    fun setLog() {
        // Both callbacks are empty: the reply and any failure are dropped, and the caller is never
        // told.
        ApiHelper.getInstance(Application.instance).logging(logPostModel, object : ApiDataSource.Callback<Result> {
            override fun onSuccess(value: Result) {}

            override fun onFailure(e: Throwable) {}
        })
    }
}
