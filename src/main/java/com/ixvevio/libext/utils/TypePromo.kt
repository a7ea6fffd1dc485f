/*
 * Restricts an annotated String to three promo kinds, with NONE included in the allowed set.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

/***
 * untuk promo
 *
 */

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    TypePromo.NONE,
    TypePromo.PROMO,
    TypePromo.VOUCHER
)
annotation class TypePromo {
    companion object {
        const val NONE = "NONE"
        const val PROMO = "PROMO"
        const val VOUCHER = "VOUCHER"
    }
}
