/*
 * Response wrapper that adds a four-wheel order detail as results next to the shared Base fields.
 */
package com.ixvevio.libext.model.response.order

import com.ixvevio.libext.model.response.base.Base

/**
 * Results start as an empty instance, so they are never null before being filled.
 */
class DetailOrderFourW : Base() {
    var results: resutltDetailOrder4W = resutltDetailOrder4W()
}
