package com.ixvevio.libext.utils

@Retention(AnnotationRetention.SOURCE)
annotation class DeepLinkConstant {
    companion object {
        /**
         * Ends in "id=", so a news id is appended to it to build the full link.
         */
        val CONST_URL = "https://infoview-prod.appservice.example/#/view-news?id="

        /**
         * These two are plain words rather than URIs, so they never match an incoming link.
         */
        val NOTHING = "nothing"
        val FAILED = "failed"

        val PARKING = "cariparkir://parking"
        val SERVICE = "cariparkir://cariservice"
        val BERITA = "cariparkir://cariberita"

        val ETIKETMOTOR = "cariparkir://eticket_motor"
        val ETIKETMOBIL = "cariparkir://eticket_mobil"

        val VOUCHER_CARIPARKIR = "cariparkir://voucher_cariparkir"
        val MEMBERSHIP2W = "cariparkir://carimembership2w"
        val MEMBERSHIP4W = "cariparkir://carimembership4w"

        val SWIPELOCKEY = "cariparkir://swipe_lockey"
        val LOCKEY = "cariparkir://lockey"
        val ORDER_LOCKEY = "cariparkir://lockey_order"

        val HOME = "cariparkir://home"

        val CARIMOTOR = "cariparkir://carimotor"

        val CARIPROMO = "cariparkir://caripromo"
        val CARIPROMO_PAGE = "cariparkir://caripromo_page"
        val CARIPROMO_UV_VOUCHER = "cariparkir://caripromo_uv_voucher"
        val CARIPROMO_UV_TRANS_HISTORY = "cariparkir://caripromo_uv_trans"
        val CARIPROMO_UV_DETAIL_PRODUCT = "cariparkir://caripromo_detail_product"
        val CARIPROMO_UV_CATALOG = "cariparkir://caripromo_uv"
        val CARIPROMO_DETAIL_PRODUCT = "cariparkir://caripromo_detail"
        val CARIPROMO_CATEGORY = "cariparkir://caripromo_category"
        val CARIPROMO_CART = "cariparkir://caripromo_cart"
        val CARIPROMO_PAYMENT_CONFIRM = "cariparkir://caripromo_payment_confirmation"
        val CARIPROMO_PAYMENT_PAGE = "cariparkir://caripromo_payment"
        val CARIPROMO_ETICKET = "cariparkir://caripromo_eticket"
        val CARIPROMO_DETAIL_ETICKET = "cariparkir://caripromo_eticket_detail"
        val CARIPROMO_DETAIL_BANNER = "cariparkir://banner"

        val RECOVER_ACCOUNT = "cariparkir://recover_account"

    }
}
