/*
 * Presents the bookmarked news screen by calling ApiHelper with the saved session token and
 * reporting results to the view. getBookmark fetches a page of ten items and turns the untyped
 * result into a NewsPromo list. bookmarkItem and unBookmarkItem each send a BookmarkRequest for
 * one id. Every call shows loading first, stores its Disposable in the same field, and sorts
 * failures into server errors, timeouts, then the error body message.
 */
package id.quadador.cariparkir.consumer.modules.news

import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.NewsPromo as BookmarkPromo
import id.quadador.cariparkir.consumer.domain.model.request.BookmarkRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException

import retrofit2.HttpException

class BookmarkPresenter(private var view: BookmarkContract.View, private var apiHelper: ApiHelper) : BasePresenter(), BookmarkContract.Presenter {

    /**
     * Holds only the subscription from the latest request, because each call overwrites it.
     */
    private var disposable: Disposable? = null
    private var realm: Realm? = null

    override fun getBookmark(page: Int) {
        // A missing or null TOKEN preference becomes an empty string, and the request is still
        // sent.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""
        view.showLoading()
        disposable = apiHelper.getNews(token, page, 10, true, "",object : ApiDataSource.Callback<Response>{

            override fun onSuccess(response: Response) {
                // Only a message equal to OK, ignoring case, counts as success; any other message
                // leaves the view untouched.
                if (response.message.equals("OK", true)) {
                    // The result has no static type, so it is turned back into a JSON tree and
                    // read as an array; a result that is not an array throws here.
                    val body = Gson().toJsonTree(response.result).asJsonArray
                    // TypeToken keeps the generic element type, so Gson builds NewsPromo items
                    // rather than untyped maps.
                    val listType = object : TypeToken<ArrayList<BookmarkPromo>>() {}.type
                    val data = Gson().fromJson<ArrayList<BookmarkPromo>>(body, listType)
                    view.showData(data)
                }
            }

            override fun onFailure(throwable: Throwable) {
                // Any HTTP status of 500 or more shows the server-problem screen; the cast
                // requires the view to be a BaseActivity.
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // On page 0 a failure is shown as a toast; on later pages view.failedGetData
                    // is called instead.
                    if (page == 0) {
                        // DATA_NOT_FOUND on the first page means no bookmarks yet, so it gets its
                        // own fixed message instead of the raw error text.
                        if (throwable.getErrorBodyMessage().equals("DATA_NOT_FOUND", true)) {
                            Toast.makeText(Application.instance, "Belum ada berita tertandai", Toast.LENGTH_SHORT).show()
                        } else {
                            val error = throwable.getErrorBodyMessage()
                            Toast.makeText(Application.instance, error, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        view.failedGetData()
                    }
                }
                // Loading is dismissed after every failure branch.
                view.dismissLoading()
            }
        })
    }

    override fun unBookmarkItem(infoId: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""
        val param = BookmarkRequest(infoId)
        view.showLoading()
        disposable = apiHelper.unBookmarkItem(token, param, object : ApiDataSource.Callback<Response>{

            override fun onSuccess(response: Response) {
                if (response.message.equals("OK", true)) {
                    Toast.makeText(Application.instance, "Tanda terhapus", Toast.LENGTH_SHORT).show()
                    // The result field is cast to String before it reaches the view, so it must be
                    // a string on success.
                    view.resultBookmark(response.result as String)
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // Client errors and other failures show the error body message as a toast and
                    // then report failedGetData.
                    val message = throwable.getErrorBodyMessage()
                    Toast.makeText(Application.instance, message, Toast.LENGTH_SHORT).show()
                    view.failedGetData()
                }
                view.dismissLoading()
            }
        })
    }

    override fun bookmarkItem(infoId: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""
        val param = BookmarkRequest(infoId)
        view.showLoading()
        disposable = apiHelper.bookmarkItem(token, param, object : ApiDataSource.Callback<Response>{

            override fun onSuccess(response: Response) {
                if (response.message.equals("OK", true)) {
                    Toast.makeText(Application.instance, "Tandai Berhasil", Toast.LENGTH_SHORT).show()
                    // Unlike unBookmarkItem, this passes the response message to the view, which
                    // the check above has matched to OK.
                    view.resultBookmark(response.message!!)
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    val message = throwable.getErrorBodyMessage()
                    Toast.makeText(Application.instance, message, Toast.LENGTH_SHORT).show()
                    view.failedGetData()
                }
                view.dismissLoading()
            }
        })
    }
}
