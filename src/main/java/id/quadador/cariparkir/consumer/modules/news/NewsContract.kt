/*
 * Defines the news screen's view and presenter pair. The presenter loads news pages, categories,
 * and news filtered by a category id. The view shows or appends items and categories and reports
 * failed loads or a lost connection.
 */
package id.quadador.cariparkir.consumer.modules.news

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.CategoryNewsPromo
import id.quadador.cariparkir.consumer.domain.model.NewsPromo

import java.util.ArrayList

interface NewsContract {

    interface View : BaseView {
        fun showData(data: ArrayList<NewsPromo>)
        fun addData(data: ArrayList<NewsPromo>)
        fun failedGetData()
        fun showDataCategory(data: ArrayList<CategoryNewsPromo>)
        fun noConnection()
    }

    interface Presenter {
        fun getNews(page: Int)
        fun getCategoryNews(page: Int)
        fun getNewsChange(page: Int, categoryId: String)
    }
}
