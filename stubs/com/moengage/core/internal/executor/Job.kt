// Stand-in for the MoEngage SDK: a unit of background work. A synchronous job does not start while
// another job with its tag runs.
package com.moengage.core.internal.executor

class Job(val tag: String, val isSynchronous: Boolean, val runnable: () -> Unit)
