// Stand-in for the MoEngage SDK: whether this launch is a fresh install or an update.
package com.moengage.core.model

enum class AppStatus {
    INSTALL,
    UPDATE
}
