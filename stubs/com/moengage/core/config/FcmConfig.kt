// Stand-in for the MoEngage SDK: whether the SDK registers for the FCM token itself.
package com.moengage.core.config

class FcmConfig(val isRegistrationEnabled: Boolean)
