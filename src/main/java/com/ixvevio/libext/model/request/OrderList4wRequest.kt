/*
 * Holds paging, search and type values for a list request; the constructor leaves type empty, so
 * it must be assigned afterwards.
 */
package com.ixvevio.libext.model.request

class OrderList4wRequest {
	var limit = 100
	var offset = 0
	var search = ""
	var type = ""

	constructor()

	constructor(search: String, limit: Int, offset: Int) {
		this.search = search
		this.limit = limit
		this.offset = offset
	}

}
