// Stand-in for the MoEngage SDK: Mi Push credentials and whether the SDK registers for a token.
package com.moengage.core.config

class MiPushConfig(val appId: String, val appKey: String, val isRegistrationEnabled: Boolean)
