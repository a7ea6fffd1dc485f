/*
 * Holds fixed string values in one companion object. Unlike HomeMenu, this annotation has no
 * StringDef, so it restricts nothing and serves only as a namespace. The values are plain vals
 * rather than const vals, so Kotlin reads them through the companion instance, Java through
 * Companion getters, and none can be used as an annotation argument.
 */
package com.ixvevio.libext.utils

@Retention(AnnotationRetention.SOURCE)
annotation class IntentKey {
    companion object {
        val DEEPLINK : String = "deeplink_result_key"

        val ISPROMO: String = "is_promo"
        val ISAVAILABLE: String = "is_available"

        /**
         * Some values repeat the constant name in upper case while others are lower case; string
         * comparison is case-sensitive, so copy the exact value when matching a writer to a
         * reader.
         */
        val DETAIL_PROMO_VOUCHER: String = "DETAIL_PROMO_VOUCHER"
        val RESULT_DETAIL_PROMO: String = "result_detail_promo"

        /**
         * With no declared type the value is still inferred as String, the same as the typed
         * entries.
         */
        val IS_MOTOPAY_PROMO = "is_motopay_promo"

        val SERVICE_MEMBERSHIP: String = "service_membership"
        val DETAIL_MEMBERSHIP: String = "DETAIL_MEMBERSHIP"
        val DETAIL_MEMBERSHIP_HOME: String = "DETAIL_MEMBERSHIP_HOME"
        val ORDER_TYPE_MEMBERSHIP: String = "ORDER_TYPE_MEMBERSHIP"
        val DATA_FROM: String = "DATA_FROM"

        val ID_DEEP_LINk: String = "id_deep_link"
        val MY_DETAIL_MEMBERSHIP: String = "MY_DETAIL_MEMBERSHIP"
        val DETAIL_MEMBERSHIP_USE: String = "DETAIL_MEMBERSHIP_USE"
        val FROM_HOME: String = "FROM_HOME"

        val RESULT_DETAIL_MEMBERSHIP: String = "result_detail_membership"
        val RESULT_DETAIL_MY_MEMBERSHIP: String = "result_detail_my_membership"
        /**
         * The value is wrapped only for line length and is a single string.
         */
        val RESULT_DETAIL_MEMBERSHIP_AVAILABLE: String =
            "result_detail_membership_available"
        val RESULT_DETAIL_MEMBERSHIP4W_AVAILABLE: String =
            "result_detail_membership4w_available"

        val REQUEST_PAY_MEMBERSHIP: String = "request_pay_membership"
        val VALUE_PAY_MEMBERSHIP: String = "value_pay_membership"
        val VALUE_PAY_LOCKEY: String = "value_pay_lockey"
        val DETAIL_PROMO_INVOICE_VOUCHER = "DETAIL_PROMO_INVOICE_VOUCHER"

        /**
         * Names and values here spell "lowkey", while the LOCKEY_* entries use "lockey"; the two
         * spellings are distinct strings.
         */
        val LOWKEY_DATA: String = "lowkey_data"
        val USERS_MANUAL_DATA: String = "Users_Manual_Data"
        val LOWKEY_PROMO: String = "lowkey_promo"
        val MEMBERSHIP_DATA: String = "membership_data"
        val LOWKEY_DETAIL_DATA: String = "lowkey_detail_data"
        val RESERVE_LOWKEY_DATA: String = "reserve_lowkey_data"
        val POI_DATA: String = "poi_data"
        val ORDER_NOW_CARIPROMO: String = "order_now_caripromo"
        val PAY_CARIPROMO_RESERVE: String = "pay_caripromo_reserve"
        val PAY_CARIPROMO_CONTINUE = "pay_caripromo_continue"
        val DATA_SEND_INVOICE: String = "data_send_invoice"
        val DATA_REQUEST_INVOICE: String = "data_request_invoice"
        val TOTAL_QUANTITY_CARIPROMO: String = "total_quantity_caripromo"
        val REQUEST_ADD_ORDER: String = "request_add_order"
        val PAY_LOWKEY_RESERVE_REQUEST: String = "pay_lowkey_reserve_request"
        val PAY_CARIPROMO_RESERVE_REQUEST: String = "pay_caripromo_reserve_request"
        val PAY_MEMBERSHIP_RESERVE_REQUEST: String = "pay_membership_reserve_request"
        val PAY_INVOICE_RESERVE_REQUEST: String = "pay_invoice_reserve_request"

        val ORDER_MEMBERSHIP_4W_DATA: String = "order_membership_4w_data"
        val ORDER_MEMBERSHIP_DATA: String = "order_membership_data"
        val LOCATION_LOCKEY: String = "location_lockey"
        val LOCATION_ID: String = "location_id"

        val LOCATION_NAME: String = "location_name"
        val ORIGINAL_PRICE: String = "original_price"
        val PICK_LOCKEY: String = "pick_lockey"
        val REQUEST_ORDER: String = "request_order"
        /**
         * These values do not follow their names word for word: TIME_OPEN_LOCKEY holds
         * "transaction_time_lockey" and TIME_CHECKIN_LOCKEY holds "transaction_check_in_lockey",
         * so search by value rather than by name.
         */
        val TRANSCTION_ID_LOCKEY: String = "transaction_id_lockey"
        val TIME_OPEN_LOCKEY: String = "transaction_time_lockey"
        val TIME_CLOSE_LOCKEY: String = "transaction_time_close_lockey"
        val TIME_CHECKIN_LOCKEY: String = "transaction_check_in_lockey"
        val NAME_LOCKEY: String = "name_lockey"
        val PRICE_LOCKEY: String = "price_lockey"
        val PAYMENT_METHOD_LOCKEY: String = "payment_method_lockey"

        val LATITUDE_LOCKEY: String = "latitude_lockey"
        val LONGITUDE_LOCKEY: String = "longitude_lockey"
        val OPEN_RANGE: String = "open_range"

        val TRANSCTION_ID_M4W: String = "transaction_id_m4w"
        val TRANSCTION_V_CODE_M4W: String = "transaction_v_code_m4w"
        /**
         * Holds the same string as TRANSCTION_V_CODE_M4W, so a value written under either constant
         * is read back under both.
         */
        val TRANSCTION_DATA_M4W: String = "transaction_v_code_m4w"

        val EDIT_MODE_MOBIPASS: String = "edit_mode_mobipass"

        val IS2W: String = "is2w"
        val IS4W: String = "is4w"
        val LOCKEY_ID: String = "lockey_id"

        val PRODUCT_TYPE: String = "product_type"

        /**
         * Unlike its neighbours, this value is upper case, matching its name exactly.
         */
        val URL: String = "URL"
        val PACKAGE_ID: String = "package_id"
    }
}
