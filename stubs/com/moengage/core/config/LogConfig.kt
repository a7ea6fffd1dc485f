// Stand-in for the MoEngage SDK: the highest LogLevel an instance logs.
package com.moengage.core.config

class LogConfig(val level: Int, val isEnabledForReleaseBuild: Boolean)
