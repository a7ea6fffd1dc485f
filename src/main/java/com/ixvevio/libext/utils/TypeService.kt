/*
 * Restricts a String annotated with @TypeService to three service type values, which lint checks
 * at compile time.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

/***
 * untuk Service
 *
 */

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    TypeService.TWOW,
    TypeService.FOURW,
    TypeService.SEMUA
)
annotation class TypeService {
    companion object {
        const val TWOW = "2w"
        const val FOURW = "4w"
        const val SEMUA = "Semua"
    }
}
