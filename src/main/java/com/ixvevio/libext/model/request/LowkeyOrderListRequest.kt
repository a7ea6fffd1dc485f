/*
 * Declares an empty class with no fields, so an instance carries no data.
 */
package com.ixvevio.libext.model.request

class LowkeyOrderListRequest
