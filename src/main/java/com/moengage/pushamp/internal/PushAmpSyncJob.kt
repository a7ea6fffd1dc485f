package com.moengage.pushamp.internal

import android.app.job.JobParameters
import android.app.job.JobService
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.JobMeta
import com.moengage.core.internal.model.MoEJobParameters
import com.moengage.core.internal.model.OnJobComplete

/**
 * The job BackgroundSyncManager schedules. The sync runs on the shared executor, so the job stays
 * running until it reports completion.
 */
class PushAmpSyncJob : JobService(), OnJobComplete {

    private val tag = MODULE_TAG + "PushAmpSyncJob"

    override fun onStartJob(params: JobParameters): Boolean {
        Logger.print { "$tag onStartJob() : " }
        BackgroundSyncManager.onBackgroundSync(applicationContext, MoEJobParameters(params, this))
        // true tells the system the work goes on after return, and jobFinished in jobComplete ends
        // it.
        return true
    }

    /**
     * false means a job stopped by the system is not rescheduled from here.
     */
    override fun onStopJob(params: JobParameters): Boolean = false

    override fun jobComplete(jobMeta: JobMeta) {
        // isRescheduleRequired decides whether the system runs the job again.
        jobFinished(jobMeta.jobParameters, jobMeta.isRescheduleRequired)
    }
}
