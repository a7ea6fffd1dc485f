package id.quadador.cariparkir.consumer.base

import id.quadador.cariparkir.consumer.utils.Const

/**
 * Service addresses are settings, not fixed hosts: each is read once from a system property (set by
 * the start command or a test) and may be reassigned before first use. The defaults are local.
 */
object Constants {
    /** Ends with '/'; Retrofit resolves the API paths against it. */
    @JvmField
    var baseUrl: String = System.getProperty("consumer.baseUrl", "http://127.0.0.1:8080/")

    /**
     * Returns the current field, so a reassignment made before ApiModule is built takes effect.
     */
    fun getBaseUrl(): String = baseUrl

    /**
     * Read once when Constants loads; later property changes need a reassignment.
     */
    var BASE_URL_UV: String = System.getProperty("consumer.uvUrl", "http://127.0.0.1:8080/uv")

    var urlFaq: String = System.getProperty("consumer.faqUrl", "http://127.0.0.1:8080/faq")

    /** The view-news page that notification links open; "?id=<id>" is appended to it. One setting with Const.URL_NEWS. */
    val urlViewNews: String get() = Const.URL_NEWS.removeSuffix("?id=")

    /** Path parts of the payment callback pages that end a payment web view. */
    val arraylistCallback = arrayListOf(
        "callback/create-ovo",
        "callback/create-gopay",
        "callback/create-cc",
        "callback/create-dana",
        "create-shopeepay",
        "create-linkaja"
    )
}
