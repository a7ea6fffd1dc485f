/*
 * Gson request body made of a brand and a list of vehicle entries.
 */
package id.quadador.cariparkir.consumer.domain.model.ahass_model.request

import com.google.gson.annotations.Expose

class AddVehicleRequest {

    @Expose
    var source_brand: String? = ""

    @Expose
    var consumer_vehicle_list: ArrayList<ConsumerVehicleReq>? = ArrayList()

}
