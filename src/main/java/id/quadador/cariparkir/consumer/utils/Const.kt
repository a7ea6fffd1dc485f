package id.quadador.cariparkir.consumer.utils

/**
 * Process-wide values shared between screens. URL_NEWS is a setting (system property), not a
 * fixed host; a news id is appended to it.
 */
object Const {
    /**
     * The property is read once, when Const is first used. Setting it later leaves this value
     * unchanged.
     */
    var URL_NEWS: String = System.getProperty("consumer.newsUrl", "http://127.0.0.1:8080/#/view-news?id=")

    /** Nearby type chosen on the home menu ("M" or "CV"). */
    var TYPE_NEARBY: String = ""

    var currentQuery: String = ""

    /** Cached by Helpers.getUniqueId; null until first read. */
    var uniqueID: String? = null
}
