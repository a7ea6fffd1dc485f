/*
 * Carries eight request strings, all starting empty, which callers set one by one after the empty
 * constructor or pass all at once to the eight-argument constructor.
 */
package com.ixvevio.libext.model.request

class Order4WRequest {
	var advertisingId: String = ""
	var platform: String = ""
	var securePlatformId: String = ""
	var userUuid: String = ""
	var serialNumber: String = ""
	var packageId: String = ""

	var macAddress: String = ""
	var referal: String = ""

	constructor()

	/**
	 * All parameters are strings matched by position, so swapping two arguments still compiles and
	 * stores the values under the wrong fields.
	 */
	constructor(
		advertisingId: String,
		platform: String,
		securePlatformId: String,
		userUuid: String,
		serialNumber: String,
		packageId: String,
		macAddress: String,
		referal: String
	) {
		this.advertisingId = advertisingId
		this.platform = platform
		this.securePlatformId = securePlatformId
		this.userUuid = userUuid
		this.serialNumber = serialNumber
		this.packageId = packageId
		this.macAddress = macAddress
		this.referal = referal
	}

}
