/*
 * Shared status and message for responses. The getters turn null into -1 and "", and success means
 * status 200.
 */
package com.ixvevio.libext.model.response.base

open class Base {
    var status: Int? = -1
        get() {
            return field ?: -1
        }
    var message: String? = ""
        get() {
            return field ?: ""
        }

    /**
     * Compares the getter's value, so a null status reads as -1 and gives false.
     */
    fun isSuccess() = status == 200
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the isSuccess()
     * function.
     */
    @get:JvmName("isSuccessValue") val isSuccess: Boolean get() = isSuccess()

    override fun toString(): String {
        return "Base(status=$status, message='$message')"
    }
}
