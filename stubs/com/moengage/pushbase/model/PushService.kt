// Stand-in for the MoEngage SDK: push services that hand out tokens.
package com.moengage.pushbase.model

enum class PushService {
    MI_PUSH
}
