/*
 * Carries package and identity strings for a request, all starting empty. The referal,
 * securePlatformId and userUuid fields are private and no other member touches them, so the
 * seven-argument constructor is the only way to set them.
 */
package com.ixvevio.libext.model.request

class OrderMembership4WRequest {
    var packageId: String = ""
    private var referal: String = ""

    var advertisingId: String = ""
    var platform: String = ""
    var serialNumber: String = ""
    private var securePlatformId: String = ""
    private var userUuid: String = ""

    constructor()

    /**
     * Parameters begin with packageId and referal and otherwise differ from the declaration order,
     * so match arguments by position here.
     */
    constructor(
        packageId: String,
        referal: String,
        advertisingId: String,
        platform: String,
        serialNumber: String,
        securePlatformId: String,
        userUuid: String
    ) {
        this.packageId = packageId
        this.referal = referal
        this.advertisingId = advertisingId
        this.platform = platform
        this.serialNumber = serialNumber
        this.securePlatformId = securePlatformId
        this.userUuid = userUuid
    }

}
