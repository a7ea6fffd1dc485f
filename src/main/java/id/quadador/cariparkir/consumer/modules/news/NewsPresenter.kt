/*
 * Loads paged news items and news categories from the API for a news screen and reports the
 * outcome to its view. Each public method checks connectivity, reads the stored token, shows
 * loading, then starts a request. The request's callback either parses the result into a model
 * list for the view or turns the error into a view message. getNews and getNewsChange share one
 * disposable, so starting either cancels any news request still running. Category loading keeps
 * its own disposable and can overlap with them. The failure paths cast the view to BaseActivity,
 * so the view must be one.
 */
package id.quadador.cariparkir.consumer.modules.news

import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.LibextSDK

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.CategoryNewsPromo
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException

import retrofit2.HttpException

class NewsPresenter(
  private var view: NewsContract.View,
  private var apiHelper: ApiHelper
) : BasePresenter(),
  NewsContract.Presenter {
  /**
   * Shared by getNews and getNewsChange; it holds only the most recent news request.
   */
  private var disposable: Disposable? = null
  /**
   * Kept apart from the news disposable so that a news load never cancels a category request.
   */
  private var categoryDisposable: Disposable? = null
  private var realm: Realm? = null

  override fun getNews(page: Int) {
    // When offline, no request starts and loading is never shown; the view only receives
    // noConnection.
    if (LibextSDK.getInstance().isConnectedInternet) {
      val preferences =
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
      // A missing token falls back to an empty string, which is still sent with the request.
      val token = preferences.getString("TOKEN", "") ?: ""
      view.showLoading()

      // Each call cancels the news request still in flight and holds the new one.
      disposable?.dispose()
      // Pages are requested ten at a time; an empty category string is passed here, whereas
      // getNewsChange passes the chosen category id.
      disposable =
        apiHelper.getNews(
          token,
          page,
          10,
          false,
          "",
          object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
              // A reply whose message is not "OK" (case ignored) shows nothing and only dismisses
              // loading.
              if (value.message.equals("OK", true)) {
                // The untyped result is round-tripped through a Gson tree so it can be read as a
                // typed list; it must be a JSON array, or asJsonArray throws inside the callback.
                val dataGson = Gson().toJsonTree(value.result)
                // The anonymous TypeToken subclass keeps the element type NewsPromo, which erasure
                // would drop from a plain ArrayList class token.
                val listType = object : TypeToken<ArrayList<NewsPromo>>() {}.type
                val events: ArrayList<NewsPromo> = Gson().fromJson(
                  dataGson.asJsonArray,
                  listType
                )

                view.showData(events)
              } else {
                view.dismissLoading()
              }
            }

            override fun onFailure(e: Throwable) {
              // Server errors are checked first. A 503 shows the server problem screen, a timeout
              // shows the timeout notice, and any other error, such as a 404, falls through to the
              // page check.
              if (e is HttpException && e.code() >= 500) {
                (view as BaseActivity).showProblemServer()
              } else if (e is SocketTimeoutException) {
                (view as BaseActivity).showTimeoutRequest()
              } else {
                // Only a failure on the first page is reported as failed data; a failure on page 2
                // just stops loading and leaves the items already shown.
                if (page == 0) {
                  view.failedGetData()
                }
              }
              // Runs after every failure branch, so loading is always dismissed after an error.
              view.dismissLoading()
            }
          }
        )
    } else {
      view.noConnection()
    }
  }

  override fun getNewsChange(page: Int, categoryId: String) {
    if (LibextSDK.getInstance().isConnectedInternet) {
      val preferences =
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
      val token = preferences.getString("TOKEN", "") ?: ""
      view.showLoading()

      // Because this shares the news disposable, choosing a category cancels the earlier filtered
      // or unfiltered request before it can call showData.
      disposable?.dispose()
      disposable =
        apiHelper.getNews(
          token,
          page,
          10,
          false,
          categoryId,
          object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
              if (value.message.equals("OK", true)) {
                val dataGson = Gson().toJsonTree(value.result)
                val listType = object : TypeToken<ArrayList<NewsPromo>>() {}.type
                val events: ArrayList<NewsPromo> = Gson().fromJson(
                  dataGson.asJsonArray,
                  listType
                )

                view.showData(events)
              } else {
                view.dismissLoading()
              }
            }

            override fun onFailure(e: Throwable) {
              if (e is HttpException && e.code() >= 500) {
                (view as BaseActivity).showProblemServer()
              } else if (e is SocketTimeoutException) {
                (view as BaseActivity).showTimeoutRequest()
              } else {
                if (page == 0) {
                  view.failedGetData()
                }
              }
              view.dismissLoading()
            }
          }
        )
    } else {
      view.noConnection()
    }
  }

  override fun getCategoryNews(page: Int) {
    if (LibextSDK.getInstance().isConnectedInternet) {
      val preferences =
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
      val token = preferences.getString("TOKEN", "") ?: ""
      view.showLoading()

      categoryDisposable?.dispose()
      categoryDisposable =
        apiHelper.getCategoryNews(
          token,
          page,
          10,
          object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
              if (value.message.equals("OK", true)) {
                val dataGson = Gson().toJsonTree(value.result)
                val listType =
                  object : TypeToken<ArrayList<CategoryNewsPromo>>() {}.type
                val categories: ArrayList<CategoryNewsPromo> = Gson().fromJson(
                  dataGson.asJsonArray,
                  listType
                )

                view.showDataCategory(categories)
              } else {
                view.dismissLoading()
              }
            }

            override fun onFailure(e: Throwable) {
              if (e is HttpException && e.code() >= 500) {
                (view as BaseActivity).showProblemServer()
              } else if (e is SocketTimeoutException) {
                (view as BaseActivity).showTimeoutRequest()
              } else {
                // Toasts appear only for the first page: a "Data Not Found" body gets a fixed
                // message, and any other body text is shown as it is.
                if (page == 0) {
                  if (getErrorBodyMessage(e) == "Data Not Found") {
                    Toast.makeText(
                      Application.getInstance(),
                      "Kategori Belum Ada",
                      Toast.LENGTH_SHORT
                    ).show()
                  } else {
                    Toast.makeText(
                      Application.getInstance(),
                      getErrorBodyMessage(e),
                      Toast.LENGTH_SHORT
                    ).show()
                  }
                }
                // Unlike the news loaders, this calls failedGetData on every page, not only on
                // page 0.
                view.failedGetData()
              }
              view.dismissLoading()
            }
          }
        )
    } else {
      view.noConnection()
    }
  }
}
