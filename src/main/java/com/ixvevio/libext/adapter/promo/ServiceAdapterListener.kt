/*
 * Callback through which ServiceAdapter hands the tapped service to its host.
 */
package com.ixvevio.libext.adapter.promo

import com.ixvevio.libext.model.response.service.Service

interface ServiceAdapterListener {
    fun onClickService(service:Service)
}
