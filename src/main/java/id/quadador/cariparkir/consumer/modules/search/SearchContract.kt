/*
 * Links the search screen to its presenter: the view calls search with a name, page, size and
 * "lat,long", and results come back through updateSearch or allLoaded.
 */
package id.quadador.cariparkir.consumer.modules.search

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem

interface SearchContract : BaseView {
    interface View : BaseView {
        fun updateSearch(response: List<SearchItem>, query: String, page:Int)
        fun allLoaded(page:Int)
    }
    interface Presenter {
        fun search(name: String, page: Int, size: Int, latlong: String)
    }
}
