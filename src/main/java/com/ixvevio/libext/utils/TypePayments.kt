/*
 * Defines the transaction payment method strings. Only CASH, CREDITORDEBIT and VIRTUALACCOUNT are
 * in the @StringDef set, so lint flags NONE on annotated parameters.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

/***
 * untuk transaksi
 *
 */

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    TypePayments.CASH,
    TypePayments.CREDITORDEBIT,
    TypePayments.VIRTUALACCOUNT
)
annotation class TypePayments {
    companion object {
        const val NONE = "NONE"
        const val CASH = "CASH"
        const val CREDITORDEBIT = "CREDITorDEBIT"
        /**
         * This value differs from the "VA" that TypePaymentInvoice uses.
         */
        const val VIRTUALACCOUNT = "VIRTUALACCOUNT"
    }
}
