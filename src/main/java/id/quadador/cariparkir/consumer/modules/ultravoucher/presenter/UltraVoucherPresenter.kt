/*
 * Requests and refreshes voucher tokens through ApiHelper and reports each outcome to the
 * activity. Each request adds its subscription to one shared CompositeDisposable. A reply counts
 * as success only when its message equals "Success". Failures go to a server-error, timeout or
 * message-text callback on the view.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.presenter

import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import id.quadador.cariparkir.consumer.modules.ultravoucher.view.UltraVoucherContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Takes the activity it calls back into and the helper that issues the token requests.
 */
class UltraVoucherPresenter constructor(
    private val view: UltraVoucherActivity,
    private val apiHelper: ApiHelper
) : BasePresenter(), UltraVoucherContract.View {
    /**
     * Collects every subscription these methods start, so they can be disposed together.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun generateTokenMember(token: String) {
        disposable.add(apiHelper.generateTokenMemeberUV(token, object :
                ApiDataSource.Callback<UVGenerateTokenResponse> {
                override fun onSuccess(value: UVGenerateTokenResponse) {
                    // This is an exact, case-sensitive match, and any other message, including
                    // null, reaches no view callback.
                    if (value.message == "Success") {
                        view.succesgenerateTokenMember(value)
                    }
                }

                // HTTP 5xx and socket timeouts get their own view callbacks, while 4xx and other
                // errors are passed on with their message text.
                override fun onFailure(e: Throwable) {
                    if (e is HttpException) {
                        // For example, a 503 goes to showProblemServer, while a 401 or 404 goes to
                        // the failure message.
                        if (e.code() >= 500) {
                            view.showProblemServer()
                        } else {
                            // Kotlin's toString on a null message yields the text "null", so the
                            // view always receives a string.
                            view.failedGenerateTokenMember(e.message.toString())
                        }
                    } else if (e is SocketTimeoutException) {
                        view.showTimeoutRequest()
                    } else {
                        view.failedGenerateTokenMember(e.message.toString())
                    }
                }
            })
        )
    }

    override fun refreshTokenUV(token: String) {
        disposable.add(apiHelper.refreshTokenUV(token, object :
                ApiDataSource.Callback<UVGenerateTokenResponse> {
                override fun onSuccess(value: UVGenerateTokenResponse) {
                    // The same exact "Success" check applies here, and other replies are dropped
                    // silently.
                    if (value.message == "Success") {
                        view.succesgenerateRefreshTokenUV(value)
                    }
                }

                // As in generateTokenMember, any failure that is not a 5xx or a timeout is passed
                // on with its message text.
                override fun onFailure(e: Throwable) {
                    // A 4xx HttpException fails this combined test and ends in the final branch.
                    if (e is HttpException && e.code() >= 500) {
                        view.showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        view.showTimeoutRequest()
                    } else
                        view.failedGenerateTokenMember(e.message.toString())
                }
            })
        )
    }
}
