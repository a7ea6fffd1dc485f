/*
 * Registers a recent-search suggestions provider under AUTHORITY that saves past query strings
 * only, for a search UI to suggest again.
 */
package id.quadador.cariparkir.consumer.modules.search

import android.content.SearchRecentSuggestionsProvider

class MySuggestionProvider : SearchRecentSuggestionsProvider() {
    init {
        this.setupSuggestions(AUTHORITY, MODE)
    }

    companion object {
        const val AUTHORITY =
            "com.example.MySuggestionProvider"
        const val MODE: Int = DATABASE_MODE_QUERIES
    }
}
