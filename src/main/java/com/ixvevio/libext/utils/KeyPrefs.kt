/*
 * Holds string constants in a companion object, each with a value equal to its own name, so
 * callers can write KeyPrefs.NAME without creating an instance; apart from one mutable entry there
 * is no state and no required call order.
 */
package com.ixvevio.libext.utils

/**
 * Global Preference Manager Storage Key
 */
class KeyPrefs {
    /**
     * These properties are plain val rather than const, so Java callers reach them through the
     * Companion getters instead of as static fields.
     */
    companion object {
        val USER_NAME = "USER_NAME"
        val KEY_IS_WAITING_CARI_PROMO = "KEY_IS_WAITING_CARI_PROMO"
        val KEY_IS_ACTIVE_CARI_PROMO = "KEY_IS_ACTIVE_CARI_PROMO"
        val KEY_IS_USED_CARI_PROMO = "KEY_IS_USED_CARI_PROMO"
        val KEY_IS_EXPIRED_CARI_PROMO = "KEY_IS_EXPIRED_CARI_PROMO"
        val PASSWORD = "PASSWORD"
        val LOCKEY_ID = "LOCKEY_ID"
        val TRANSACTION_ID = "TRANSACTION_ID"
        val START_ADDRESS = "START_ADDRESS"
        val END_ADDRESS = "END_ADDRESS"
        val LOCKEY_NAME = "LOCKEY_NAME"
        val PACKET_NAME = "PACKET_NAME"
        val CHECKINTIME = "CHECKINTIME"
        val PACKET_NAME_TYPE = "PACKET_NAME_TYPE"
        val PUSH_NOTIF_LOCKEY = "PUSH_NOTIF_LOCKEY"
        val PUSH_NOTIF_MOTOPAY = "PUSH_NOTIF_MOTOPAY"
        val PUSH_NOTIF_CAR_PARKING = "PUSH_NOTIF_CAR_PARKING"
        val PUSH_NOTIF_MOBIPAY = "PUSH_NOTIF_MOBIPAY"
        val PUSH_NOTIF_MOTOPASS = "PUSH_NOTIF_MOTOPASS"
        val PUSH_NOTIF_MOBIPASS = "PUSH_NOTIF_MOBIPASS"
        @JvmField var DEVICE_ADDRESS = "DEVICE_ADDRESS"
        val DEFAULT_VEHICLE_TYPE = "DEFAULT_VEHICLE_TYPE"
        val PAYMENT_METHOD = "PAYMENT_METHOD"
        val MOBIPASS_PAYMENT:String = "MOBIPASS_PAYMENT"
        val PACKET_TYPE = "PACKET_TYPE"
        val PLAT_NUMBER = "PLAT_NUMBER"
        val DIRECT_LOCKEY = "DIRECT_LOCKEY"
        val PACKET_PRICE = "PACKET_PRICE"

        val PAYMENT_TYPE = "PAYMENT_TYPE"
        val TIME_FILTER_MOTOR = "TIME_FILTER_MOTOR"
        val ID_SUBSCRIPTION_MOTOPASS = "ID_SUBSCRIPTION_MOTOPASS"
        val TIME_FILTER_MOBIL = "TIME_FILTER_MOBIL"
        val PRODUCT_MOTOR = "PRODUCT_MOTOR"
        val PRODUCT_MOBIL = "PRODUCT_MOBIL"

        val STATUS_TYPE_MOBIL = "STATUS_TYPE_MOBIL"
    }
}
