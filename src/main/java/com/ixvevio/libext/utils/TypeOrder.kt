/*
 * Lists the five transaction status strings allowed wherever @TypeOrder annotates a String, and
 * lint flags any other literal.
 */
package com.ixvevio.libext.utils

import androidx.annotation.StringDef

/***
 * status transaksi
 *
 */

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    TypeOrder.LUNAS,
    TypeOrder.KADALUARSA,
    TypeOrder.BATAL,
    TypeOrder.TRANSAKSI_KADALUARSA,
    TypeOrder.MENUNGGU
)
annotation class TypeOrder {
    companion object {
        const val LUNAS = "Transaksi Berhasil"
        /**
         * KADALUARSA and TRANSAKSI_KADALUARSA are distinct values, so a comparison must match the
         * exact text.
         */
        const val KADALUARSA = "Kadaluarsa"
        const val BATAL = "Transaksi Batal"
        const val TRANSAKSI_KADALUARSA = "Transaksi Kadaluarsa"
        const val MENUNGGU = "Menunggu Pembayaran"
    }
}
