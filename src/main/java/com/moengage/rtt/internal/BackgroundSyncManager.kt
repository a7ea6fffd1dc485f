package com.moengage.rtt.internal

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.JobMeta
import com.moengage.core.internal.model.MoEJobParameters
import com.moengage.core.internal.utils.hasPermission
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * Class responsible for handling background data sync work.
 */
internal object BackgroundSyncManager {
    private const val TAG = "RTT_2.1.1_BackgroundSyncManager"
    private const val BACKGROUND_SYNC_JOB_ID = 91001
    /**
     * One hour in milliseconds. It is also the width of the window between the earliest run and
     * the deadline.
     */
    private const val MINIMUM_JOB_LATENCY = 3600000L
    private val lock = Any()

    /**
     * Schedules background data sync job on a valid intervals.
     *
     * @param context the context is used to perform any function on the context.
     */
    fun scheduleBackgroundSync(context: Context) {
        // Serialises scheduling. The job id is fixed, so each schedule call replaces any pending
        // sync job.
        synchronized(lock) {
            try {
                val sdkInstances = SdkInstanceManager.getAllInstances()
                // Skip when no instance has the feature on, or when any single instance has
                // background sync turned off.
                if (!isFeatureEnabledForAnyInstance(context, sdkInstances) ||
                    !isBackgroundDataSyncEnabled(sdkInstances)
                ) {
                    Logger.print { "$TAG scheduleBackgroundSync() : Not scheduling background sync." }
                    return
                }
                // Uses the largest interval, so no instance is synced sooner than its own
                // interval.
                val minimumDelayDuration = getBackgroundSyncInterval(sdkInstances)
                scheduleFetchJob(context, minimumDelayDuration)
            } catch (e: Exception) {
                Logger.print(LogLevel.ERROR, e) { "$TAG scheduleBackgroundSync() : " }
            }
        }
    }

    private fun scheduleFetchJob(context: Context, minimumDelayDuration: Long) {
        val componentName = ComponentName(context, RttSyncJob::class.java)
        val jobBuilder = JobInfo.Builder(BACKGROUND_SYNC_JOB_ID, componentName)
        // The deadline is a delay relative to scheduling time.
        jobBuilder.setOverrideDeadline(
            minimumDelayDuration + MINIMUM_JOB_LATENCY
        )
        // For example, an interval of 900000 gives a run window of 900000 to 4500000 ms after
        // scheduling.
        jobBuilder.setMinimumLatency(minimumDelayDuration)
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        // JobScheduler rejects persisted jobs without this permission, so persisting is requested
        // only when it is granted.
        if (hasPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED))
            jobBuilder.setPersisted(true)
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val scheduleResult = jobScheduler.schedule(jobBuilder.build())
        Logger.print { "$TAG scheduleFetchJob() : Scheduling result: $scheduleResult" }
    }

    /**
     * Method executed when a background sync is triggered. Syncs data for all instances and
     * schedules the next sync.
     *
     * @param context the context is used to perform any function on the context.
     * @param jobParameters the params for current task set while scheduling the job.
     */
    fun onBackgroundSync(context: Context, jobParameters: MoEJobParameters) {
        // Work runs on the shared executor. Completion is reported only after every instance has
        // synced and the next job is scheduled.
        GlobalResources.executor.submit {
            syncCampaigns(context)
            scheduleBackgroundSync(context)
            jobParameters.jobCompleteListener
                .jobComplete(JobMeta(jobParameters.jobParameters, false))
        }
    }

    private fun syncCampaigns(context: Context) {
        val sdkInstances = SdkInstanceManager.getAllInstances()
        // Uses at least five threads, or one per instance when there are more, so all instances
        // sync in parallel.
        val executorService = Executors.newFixedThreadPool(max(sdkInstances.size, 5))
        // An empty instance map gives a zero count, and await then returns at once.
        val countDownLatch = CountDownLatch(sdkInstances.size)
        for (instance in sdkInstances.values) {
            executorService.submit {
                try {
                    RttInstanceProvider.getControllerForInstance(instance)
                        .onBackgroundSync(context)
                } finally {
                    countDownLatch.countDown()
                }
            }
        }
        // Blocks until every submitted sync has counted down, then shuts the pool down so its
        // threads don't outlive the call.
        countDownLatch.await()
        executorService.shutdown()
    }
}
