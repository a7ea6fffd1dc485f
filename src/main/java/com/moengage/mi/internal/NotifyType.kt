package com.moengage.mi.internal

/**
 * The kind of Mi Push callback a non-MoEngage push is passed to.
 */
internal enum class NotifyType {
    NOTIFICATION_CLICK,
    PASS_THROUGH_MESSAGE
}
