/*
 * Defines the bookmark screen's view and presenter pair. The presenter loads pages of bookmarked
 * news and toggles a bookmark by id, and the view receives lists, failures and result messages.
 */
package id.quadador.cariparkir.consumer.modules.news

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.NewsPromo as BookmarkPromo

import java.util.ArrayList

interface BookmarkContract {

    interface View : BaseView {
        fun showData(data: ArrayList<BookmarkPromo>)
        fun addData(data: ArrayList<BookmarkPromo>)
        fun failedGetData()
        fun resultBookmark(message: String)
    }

    interface Presenter {
        fun getBookmark(page: Int)
        fun bookmarkItem(infoId: String)
        fun unBookmarkItem(infoId: String)
    }
}
