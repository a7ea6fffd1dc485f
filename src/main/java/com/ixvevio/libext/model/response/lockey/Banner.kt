/*
 * Declares a Serializable class with no fields.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class Banner : Serializable
