// Stand-in for the MoEngage SDK: kinds of push token.
package com.moengage.core.internal.model

enum class PushTokenType {
    OEM_TOKEN
}
