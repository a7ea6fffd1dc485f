// Stand-in for the MoEngage SDK: whether the SDK works for an instance.
package com.moengage.core.internal.model

class SdkStatus(val isEnabled: Boolean)
