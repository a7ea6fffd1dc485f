/*
 * Restricts a String annotated with @TypeValidationPromo to three promo validation kinds.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

/***
 * untuk validation promo
 *
 */

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    TypeValidationPromo.Percentage,
    TypeValidationPromo.Cashback,
    TypeValidationPromo.FIX
)
annotation class TypeValidationPromo {
    companion object {
        /**
         * The constant names here differ in case from their uppercase values, so compare against
         * the constant, not its name.
         */
        const val Percentage = "PERCENTAGE"
        const val Cashback = "CASHBACK"
        const val FIX = "FIX"
    }
}
