// Stand-in for the MoEngage SDK: thrown instead of a request when the SDK may not reach its back end.
package com.moengage.core.internal.exception

class NetworkRequestDisabledException(message: String = "Network requests are disabled.") : Exception(message)
