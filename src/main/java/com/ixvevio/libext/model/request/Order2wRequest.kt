/*
 * Carries five identifying strings for a request, each empty until it is assigned.
 */
package com.ixvevio.libext.model.request

class Order2wRequest {
    var advertisingId: String = ""
    var platform: String = ""
    /**
     * This field and userUuid are private and no other member reads or writes them, so the
     * five-argument constructor is the only way to set them.
     */
    private var securePlatformId: String = ""
    private var userUuid: String = ""

    constructor()

    constructor(
        advertisingId: String,
        platform: String,
        securePlatformId: String,
        userUuid: String,
        serialNumber: String
    ) {
        this.advertisingId = advertisingId
        this.platform = platform
        this.securePlatformId = securePlatformId
        this.userUuid = userUuid
        this.serialNumber = serialNumber
    }

    /**
     * Although it is declared after the constructors, its empty initializer runs before any
     * constructor body, so the serial number passed in is kept.
     */
    var serialNumber: String = ""

}
