/*
 * Restricts a String annotated with @StatusItemLowkey to three item status values, which Android
 * lint checks at compile time.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    StatusItemLowkey.OPEN,
    StatusItemLowkey.TERSEDIA,
    StatusItemLowkey.TIDAK_TERSEDIA
)
annotation class StatusItemLowkey {
    companion object {
        const val OPEN = "Open"
        const val TERSEDIA = "Tersedia"
        const val TIDAK_TERSEDIA = "Tidak_Tersedia"
    }
}
