/*
 * Response wrapper that adds a two-wheel order detail as results next to the shared Base fields.
 */
package com.ixvevio.libext.model.response.order

import com.ixvevio.libext.model.response.base.Base

class DetailOrderTwoW : Base() {
    var results: resutltDetailOrder = resutltDetailOrder()
}
