/*
 * Holds SharedPreferences key names and some fixed label strings as companion properties of a
 * source-retained annotation class, so callers read them as PreferenceKey.USERNAME and the like.
 * No @StringDef is attached, so lint does not check which strings are passed where these keys are
 * expected.
 */
package com.ixvevio.libext.utils

/**
 * untuk key2 menggunakan SharedPreference
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PreferenceKey {
    companion object {
        /**
         * Each entry is a var, not a const, so it is not a compile-time constant, and a
         * reassignment anywhere changes the key that every later read and write uses.
         */
        var USERNAME = "username"
        var AUTH_TOKEN = "TOKEN"
        var REFRESH_TOKEN = "refresh_token"
        var QR_CODE = "QRCODE"
        var LAST_LATITUDE = "last_latitude"
        var LAST_LONGITUDE = "last_longitude"
        var TAG_CONSUMER = "consumer"
        var TRANSACTION_CHECK_IN_JOB_ID = "transaction_check_in_job_id"
        var TAG_LOGIN_SOCIAL_MEDIA = "tag_login_social_media"
        var TAG_LOGIN_SOCIAL_MEDIA_TYPE = "tag_login_social_media_type"
        var CURRENT_CHECK_IN = "current_check_in"
        var TAG_FIRST_INSTALL = "tag_first_install"
        var TAG_FROM_UPDATE_VEHICLE = "tag_from_update_vehicle"
        var TAG_TICKETS_SIZE = "tag_tickets_size"
        var TAG_TNC_OPENED = "tag_tnc_opened"
        var TAG_CURRENT_LOCATION = "tag_current_location"
        var TAG_DEVICE_ID = "tag_device_id"
        var TAG_CURRENT_VEHICLE = "tag_current_vehicle"
        var TAG_ANONYMOUS_LABEL = "Anonymous"
        var TAG_SOCIAL_MEDIA = "tag_social_media"
        var TAG_TNC = "tag_tnc"
        var TAG_TNC_TIME = "tag_tnc_time"
        var TAG_FB = "FACEBOOK"
        var TAG_GOOGLE = "GOOGLE"
        var TAG_ALL_VEHICLE_TYPE = "Semua Jenis Kendaraan"
        var TAG_MOTOR_ONLY = "Hanya Motor"
        var TAG_CAR_ONLY = "Hanya Mobil"
        var TAG_PUSH_MESSAGE_NEWS = "NEWS"
        var TAG_PUSH_MESSAGE_PROMO = "PROMO"
        var TAG_CONSUMER_LABEL = "Consumer"
        var TAG_ANDROID_LABEL = "android"
        var TAG_GO_TO_NEWS = "GoToNews"
    }
}
