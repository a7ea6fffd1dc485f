/*
 * Defines the invoice payment method codes as String constants, which lint checks against
 * parameters annotated with @TypePaymentInvoice.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

/***
 * untuk invoice
 *
 */

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    TypePaymentInvoice.DANA,
    TypePaymentInvoice.GOPAY,
    TypePaymentInvoice.OVO,
    TypePaymentInvoice.VIRTUALACCOUNT,
    TypePaymentInvoice.CASH,
    TypePaymentInvoice.CREDITCARD
)
annotation class TypePaymentInvoice {
    companion object {
        const val NONE = "NONE"
        const val DANA = "DANA"
        const val GOPAY = "GOPAY"
        const val OVO = "OVO"
        const val VIRTUALACCOUNT = "VA"
        const val CASH = "CASH"
        const val CREDITCARD = "CC"
    }
}
