/*
 * Limits String parameters annotated with HomeMenu to these four values through the StringDef lint
 * check; SOURCE retention leaves the annotation out of compiled classes.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    HomeMenu.PROMO,
    HomeMenu.MEMBERSHIP2W,
    HomeMenu.MEMBERSHIP4W,
    HomeMenu.LOCKEY,
)
annotation class HomeMenu {
    companion object {
        const val PROMO : String = "Promo"
        const val MEMBERSHIP2W : String = "MotoPass"
        const val MEMBERSHIP4W : String = "MobiPass"
        const val LOCKEY : String = "LOCKEY"
    }
}
