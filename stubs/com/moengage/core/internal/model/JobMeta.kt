// Stand-in for the MoEngage SDK: what a finished background job hands back to its JobService.
package com.moengage.core.internal.model

import android.app.job.JobParameters

class JobMeta(val jobParameters: JobParameters, val isRescheduleRequired: Boolean)
