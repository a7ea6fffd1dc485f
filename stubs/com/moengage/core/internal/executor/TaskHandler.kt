// Stand-in for the MoEngage SDK: runs an instance's jobs on the shared executor.
package com.moengage.core.internal.executor

import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import java.util.Collections

class TaskHandler(private val logger: Logger) {
    private val runningTags: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun execute(job: Job) {
        if (job.isSynchronous && !runningTags.add(job.tag)) {
            logger.log { "TaskHandler execute() : ${job.tag} is already running, not adding it." }
            return
        }
        GlobalResources.executor.execute {
            try {
                job.runnable()
            } finally {
                if (job.isSynchronous) runningTags.remove(job.tag)
            }
        }
    }
}
