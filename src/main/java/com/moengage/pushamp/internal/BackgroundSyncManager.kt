package com.moengage.pushamp.internal

import android.Manifest
import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.JobMeta
import com.moengage.core.internal.model.MoEJobParameters
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentMillis
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * Schedules and runs the periodic background sync of Push Amp campaigns for all the SDK instances.
 */
internal object BackgroundSyncManager {

    private val TAG = MODULE_TAG + "BackgroundSyncManager"

    /**
     * Serialises scheduling so concurrent callers (app background, end of a sync run) do not race
     * while building and submitting the same job id.
     */
    private val lock = Any()

    /**
     * It configures the [PushAmpSyncJob] for background. A job will be scheduled only if the feature is enabled for
     * at least one instance.
     *
     * @param context The application context.
     */
    fun scheduleBackgroundSync(context: Context) {
        synchronized(lock) {
            try {
                val instances = SdkInstanceManager.getAllInstances()
                if (isFeatureEnabledForAnyInstance(context, instances)) {
                    // The largest interval across instances is used, so one job serves all
                    // instances and no instance syncs more often than its own configured interval.
                    scheduleSyncJob(context, getBackgroundSyncInterval(instances))
                }
            } catch (exception: Exception) {
                Logger.print(1, exception) { "$TAG scheduleBackgroundSync() : " }
            }
        }
    }

    /**
     * This method uses [JobScheduler] & [JobInfo] to submit the job with providing all the required
     * parameters for a successful job run.
     * @param minimumDelayDuration the minimum delay duration to run job
     */
    @SuppressLint("MissingPermission")
    private fun scheduleSyncJob(context: Context, minimumDelayDuration: Long) {
        Logger.print { "$TAG scheduleSyncJob() : " }
        val componentName = ComponentName(context, PushAmpSyncJob::class.java)
        // A fixed job id means each schedule call replaces the pending job instead of adding
        // another one.
        val builder = JobInfo.Builder(
            20002,
            componentName
        )
        // schedule the periodic job which will maintain latency minimum between two interval.
        // however, if networkType is not available at the moment we have an extra buffer of 1 hour
        // from [minimumDelayDuration]
        builder.setOverrideDeadline(currentMillis() + minimumDelayDuration + 3600000)
        // The job never runs before the interval has elapsed; the override deadline above lets it
        // run up to one hour later even without a network.
        builder.setMinimumLatency(minimumDelayDuration)
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        if (CoreUtils.hasPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            // Persisting across reboot is only requested when the boot permission is held, since
            // JobScheduler rejects persisted jobs without it.
            builder.setPersisted(true)
        }
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val scheduleResult = jobScheduler.schedule(builder.build())
        Logger.print { "$TAG scheduleSyncJob() : Schedule Result $scheduleResult" }
    }

    /**
     * This method is called from [PushAmpSyncJob] to act on pending operations like sync campaigns.
     */
    fun onBackgroundSync(context: Context, jobParameters: MoEJobParameters) {
        GlobalResources.executor.submit {
            syncCampaigns(context)
            // Rescheduling after the sync keeps the job periodic; it is skipped naturally when the
            // feature is disabled for every instance.
            scheduleBackgroundSync(context)
            // Reported only after all instances finish, because syncCampaigns blocks until every
            // instance completes.
            jobParameters.jobCompleteListener.jobComplete(
                JobMeta(
                    jobParameters.jobParameters,
                    false
                )
            )
        }
    }

    private fun syncCampaigns(context: Context) {
        val instances = SdkInstanceManager.getAllInstances()
        // At least five threads, or one per instance when there are more, so every instance syncs
        // in parallel. With zero instances the latch count is zero and await returns at once.
        val executorService = Executors.newFixedThreadPool(max(instances.size, 5))
        val latch = CountDownLatch(instances.size)
        for (instance in instances.values) {
            executorService.submit {
                try {
                    PushAmpInstanceProvider.getControllerForInstance(instance)
                        .onBackgroundSync(context)
                } finally {
                    latch.countDown()
                }
            }
        }
        latch.await()
        executorService.shutdown()
    }
}
