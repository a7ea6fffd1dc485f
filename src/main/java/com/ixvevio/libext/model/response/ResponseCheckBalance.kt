package com.ixvevio.libext.model.response

/**
 * Answer of the wallet balance check; the balance itself is in results.
 */
class ResponseCheckBalance {
    /**
     * Defaults to an empty result, so a newly built instance never has a null results.
     */
    var results = ResultResponseCheckBalance()
}
