/*
 * Response holder whose status and message never read as null: a null status reads as -1 and a
 * null message as "". isSuccess is true only for status 200.
 */
package id.quadador.cariparkir.consumer.base

open class Base {
    var status: Int? = -1
        get() = field ?: -1
    var message: String? = ""
        get() = field ?: ""

    val isSuccess: Boolean get() = status == 200

    override fun toString(): String {
        return "Base(status=$status, message='$message')"
    }


}
