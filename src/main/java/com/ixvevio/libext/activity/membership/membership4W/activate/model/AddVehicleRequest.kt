/*
 * Gson request body that carries a source brand together with the list of consumer vehicles to
 * add.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.model

import com.google.gson.annotations.Expose

class AddVehicleRequest {
    @Expose
    var source_brand : String =""
    @Expose
    var consumer_vehicle_list : ArrayList<ConsumerVehicleReq> = arrayListOf()
}
