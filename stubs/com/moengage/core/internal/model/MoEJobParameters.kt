// Stand-in for the MoEngage SDK: a JobService's parameters and its completion callback.
package com.moengage.core.internal.model

import android.app.job.JobParameters

class MoEJobParameters(val jobParameters: JobParameters, val jobCompleteListener: OnJobComplete)

fun interface OnJobComplete {
    fun jobComplete(jobMeta: JobMeta)
}
