// Stand-in for the MoEngage SDK: the push tokens stored for an instance ("" when none).
package com.moengage.core.internal.model

class PushTokens(val fcmToken: String, val oemToken: String)
