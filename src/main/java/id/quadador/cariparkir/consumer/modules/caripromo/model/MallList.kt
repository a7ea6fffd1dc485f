/*
 * Wraps a status, a message and a list of malls, each with id, name, address, image and
 * coordinates kept as strings.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import com.google.gson.annotations.Expose

import java.util.ArrayList

class MallList {

    @Expose
    val status: String = ""
    @Expose
    val message: String = ""

    @Expose
    private val results: List<ItemMall> = ArrayList()

    /**
     * Gives read access to the private results list under the name result.
     */
    val result: List<ItemMall>
        get() = results

    class ItemMall {

        var id: String = ""

        var address: String = ""

        var image: String = ""

        var lat: String = ""

        var lng: String = ""

        var name: String = ""
    }

}
