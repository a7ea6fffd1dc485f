/*
 * Presenter for the edit-profile screen that sends account deletion, deletion survey, ticket list,
 * membership and logout requests through ApiHelper and passes each result back to the view. Every
 * method follows the same path: it reads the auth token stored under "TOKEN" in the default shared
 * preferences, starts one ApiHelper call with an anonymous ApiDataSource.Callback, and adds the
 * returned subscription to one shared CompositeDisposable. On success the loading indicator is
 * hidden and the response goes to a view callback for that request. On failure an HTTP status of
 * 500 or higher calls showProblemServer, a socket timeout calls showTimeoutRequest, and any other
 * error shows a toast or calls a view failure callback. The three filtered ticket queries also
 * open the default Realm to read the stored profile's QR code and send it with the filters.
 */
package id.quadador.cariparkir.consumer.modules.editprofile.presenter

import android.widget.Toast

import androidx.preference.PreferenceManager

import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.utils.getErrorResultsAny

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.RequestDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.CheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResponseCheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.ResponseDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.TicketsNewResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.editprofile.view.EditProfileContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Implements EditProfileContract.Presenter for the given view and sends every request through
 * apiHelper. In the server-error and timeout branches the view is cast to BaseActivity, so a view
 * that is not a BaseActivity would throw ClassCastException there, while success and the other
 * failure paths use only the contract interface.
 */
class EditProfilePresenter(private val view: EditProfileContract.View, private val apiHelper: ApiHelper):BasePresenter(),
    EditProfileContract.Presenter{

    /**
     * Collects the subscription of every request started by this presenter, across all methods, so
     * they can be disposed together as one group.
     */
    private val disposable = CompositeDisposable()


    /**
     * Sends the deletion survey and, on success, passes the server response to
     * successDeleteAccAddSurvey.
     */
    override fun deleteAccountAddSurvey(request: RequestDelAccAddSurvey) {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        // With the "" default, a missing key produces an empty token, and that empty token is
        // still sent. toString() turns the nullable platform String into a non-null value for
        // ApiHelper.
        val token = sharedPreferences.getString("TOKEN", "")

        // Loading is shown before the call starts, and each callback hides it as its first step,
        // so the indicator clears on both outcomes.
        view.showLoading()
        disposable.add(apiHelper.deleteAccountAddSurvey(token.toString(), request, object :
            ApiDataSource.Callback<ResponseDelAccAddSurvey> {
            override fun onSuccess(response: ResponseDelAccAddSurvey) {
                view.dismissLoading()
                view.successDeleteAccAddSurvey(response)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // HttpException alone is not enough: only codes of 500 and above count as a server
                // problem. A 503, for example, calls showProblemServer, while a 404 or 422 falls
                // through to the toast built from getErrorBodyMessage. A timeout is not an
                // HttpException, so it reaches the second branch.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(
                        Application.getInstance(),
                        getErrorBodyMessage(e),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }))
    }

    /**
     * Calls the same apiHelper.deleteAccountAddSurvey endpoint with the same request and the same
     * error handling as deleteAccountAddSurvey. The only difference is that success is reported
     * through successDeleteAccAddSurveyPermanent, so the view can tell which flow finished.
     */
    override fun deleteAccountAddSurveyPermanent(request: RequestDelAccAddSurvey) {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")

        view.showLoading()
        disposable.add(apiHelper.deleteAccountAddSurvey(token.toString(), request, object :
            ApiDataSource.Callback<ResponseDelAccAddSurvey> {
            override fun onSuccess(response: ResponseDelAccAddSurvey) {
                view.dismissLoading()
                view.successDeleteAccAddSurveyPermanent(response)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(
                        Application.getInstance(),
                        getErrorBodyMessage(e),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }))
    }

    /**
     * Deletes the account identified by the given email. Unlike the survey methods, a client-side
     * error is sent to the view instead of a toast.
     */
    override fun deleteAccountPermanent(email: String) {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")

        view.showLoading()
        disposable.add(apiHelper.deleteAccountPermanent(token.toString(), email , object : ApiDataSource.Callback<Response> {
            override fun onSuccess(response: Response) {
                view.dismissLoading()
                view.successDeletePermanentAccount(response)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // Passes the raw exception message, which may be null, not the message parsed
                    // from the error body that other methods use through getErrorBodyMessage.
                    view.failedDeletePermanentAccount(e.message)
                }
            }
        }))
    }

    /**
     * Sends only the token, with no email or body. Success and failure reuse the view callbacks of
     * deleteAccountPermanent, so the view receives the same signals from either request.
     */
    override fun deleteAccountPermanent30DaysMode() {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")

        view.showLoading()
        disposable.add(apiHelper.deleteAccountPermanent30DaysMode(token.toString(), object : ApiDataSource.Callback<Response> {
            override fun onSuccess(response: Response) {
                view.dismissLoading()
                view.successDeletePermanentAccount(response)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedDeletePermanentAccount(e.message)
                }
            }
        }))
    }

    /**
     * Cancels the pending deletion. On success it calls successCancelDeleteAccount, and its error
     * handling matches the survey methods, with a toast for non-server errors.
     */
    override fun deleteAccountCancelSurvey() {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")

        view.showLoading()
        disposable.add(apiHelper.deleteAccountCancelSurvey(token.toString(), object :
            ApiDataSource.Callback<Response> {
            override fun onSuccess(response: Response) {
                view.dismissLoading()
                view.successCancelDeleteAccount(response)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(
                        Application.getInstance(),
                        getErrorBodyMessage(e),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }))
    }



    /**
     * Shared by the three filtered ticket methods. Each call replaces it with a newly opened
     * default instance, so it always holds the instance from the latest call.
     */
    private var realm: Realm? = null
    /**
     * Queries tickets with the given filters and sends the result to
     * onRetrieveBookingListComplete. The six string arguments go to apiHelper unchanged, in the
     * order type, filter, date, product, search, location, after the token and QR code.
     */
    override fun getFilteredTicketNewComplete(
        type: String,
        filter: String,
        date: String,
        product: String,
        search: String,
        location: String
    ) {
        // Realm.getDefaultInstance opens a Realm on the calling thread. The non-null assertion on
        // the next line holds because the field was assigned just before it.
        realm = Realm.getDefaultInstance()
        val userRepo = UserProfileRepository(realm!!)
        // The QR code comes from the locally stored user profile, not from shared preferences.
        // This Realm read happens before loading is shown and before the request starts.
        val qrCode = userRepo.getUserProfile().qrCode

        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        view.showLoading()
        disposable.add(
            apiHelper.getMyTicketsNewConioCheck(token.toString(),qrCode,type, filter, date, product, search, location, object : ApiDataSource.Callback<TicketsNewResponse> {
                override fun onSuccess(response: TicketsNewResponse) {
                    view.dismissLoading()
                    view.onRetrieveBookingListComplete(response)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        Toast.makeText(
                            Application.getInstance(),
                            getErrorBodyMessage(e),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }))
    }

    /**
     * Same endpoint, same argument order and same error handling as getFilteredTicketNewComplete.
     * Success goes to onRetrieveBookingListMotor, so the kind of vehicle listed depends only on
     * the arguments the caller passes.
     */
    override fun getFilteredTicketNewMotor(
        type: String,
        filter: String,
        date: String,
        product: String,
        search: String,
        location: String
    ) {
        realm = Realm.getDefaultInstance()
        val userRepo = UserProfileRepository(realm!!)
        val qrCode = userRepo.getUserProfile().qrCode

        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        view.showLoading()
        disposable.add(
            apiHelper.getMyTicketsNewConioCheck(
                token.toString(),
                qrCode,
                type,
                filter,
                date,
                product,
                search,
                location,
                object : ApiDataSource.Callback<TicketsNewResponse> {
                    override fun onSuccess(response: TicketsNewResponse) {
                        view.dismissLoading()
                        view.onRetrieveBookingListMotor(response)
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            Toast.makeText(
                                Application.getInstance(),
                                getErrorBodyMessage(e),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        )
    }

    /**
     * Counterpart of the motor query that sends its result to onRetrieveBookingListMobil.
     * Everything else, including the Realm lookup of the QR code, is the same.
     */
    override fun getFilteredTicketNewMobil(
        type: String,
        filter: String,
        date: String,
        product: String,
        search: String,
        location: String
    ) {
        realm = Realm.getDefaultInstance()
        val userRepo = UserProfileRepository(realm!!)
        val qrCode = userRepo.getUserProfile().qrCode

        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        view.showLoading()
        disposable.add(
            apiHelper.getMyTicketsNewConioCheck(
                token.toString(),
                qrCode,
                type,
                filter,
                date,
                product,
                search,
                location,
                object : ApiDataSource.Callback<TicketsNewResponse> {
                    override fun onSuccess(response: TicketsNewResponse) {
                        view.dismissLoading()
                        view.onRetrieveBookingListMobil(response)
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()

                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            Toast.makeText(
                                Application.getInstance(),
                                getErrorBodyMessage(e),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        )
    }

    /**
     * Requests the e-tickets with the fixed status value "waiting" and the caller's search text.
     * Here loading is shown before the token is read, which makes no difference because both steps
     * are synchronous.
     */
    override fun getTicketWaiting(search: String) {
        view.showLoading()
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        disposable.add(
            apiHelper.getETicketWaitingCariPromo(
                token.toString(),
                "waiting",
                search,
                object : ApiDataSource.Callback<ListTicketWaiting> {
                    override fun onSuccess(value: ListTicketWaiting) {
                        view.dismissLoading()
                        view.successTicketWaiting(value)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // e.toString() gives the exception class name followed by its message,
                            // not a message from the error body.
                            view.failedTicketWaiting(e.toString())
                        }
                        // In this group of methods loading is hidden after the error has been
                        // handled, not before, but it is still hidden on every failure branch.
                        view.dismissLoading()
                    }

                })
        )
    }

    /**
     * Sends the fixed status value "success" with the search text and location. The callback is
     * typed ListTicketUsed, and that result is passed to successTicketActive.
     */
    override fun getTicketActive(search: String, location: String) {
        view.showLoading()
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        disposable.add(
            apiHelper.getETicketActiveCariPromo(
                token.toString(), "success", search, location,
                object : ApiDataSource.Callback<ListTicketUsed> {
                    override fun onSuccess(value: ListTicketUsed) {
                        view.dismissLoading()
                        view.successTicketActive(value)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedTicketActive(e.toString())
                        }
                        view.dismissLoading()
                    }
                })
        )
    }

    /**
     * Requests this user's four-wheel memberships (the "4W" in the name). The integer arguments
     * 100 and 0 are the same on every call, and nothing in this method changes them.
     */
    override fun getMembership4WMine() {
        view.showLoading()
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        disposable.add(
            apiHelper.getMemberships4WMine(
                token.toString(), 100, 0,
                object : ApiDataSource.Callback<Membership4WMines> {
                    override fun onSuccess(value: Membership4WMines) {
                        view.dismissLoading()
                        view.successget4WMine(value)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // Unlike the ticket methods, the failure text here is the message
                            // parsed from the error body.
                            view.failedGet4WMine(getErrorBodyMessage(e))
                        }
                        view.dismissLoading()
                    }
                })
        )
    }

    /**
     * Passes the caller's MembershipRequest through unchanged and returns the Memberships result
     * to successGetMembershipMine.
     */
    override fun getMembershipMine(request : MembershipRequest) {
        view.showLoading()
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        disposable.add(
            apiHelper.getMemberships(
                token.toString(), request,
                object : ApiDataSource.Callback<Memberships> {
                    override fun onSuccess(value: Memberships) {
                        view.dismissLoading()
                        view.successGetMembershipMine(value)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedGetMembershipMine(getErrorBodyMessage(e))
                        }
                        view.dismissLoading()
                    }
                })
        )
    }

    /**
     * Sends the fixed status value "active" with the search text. The callback is typed
     * ListTicketActive, and that result goes to successTicketUsed.
     */
    override fun getTicketUsed(search: String) {
        view.showLoading()
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        disposable.add(
            apiHelper.getETicketUsedCariPromo(
                token.toString(), "active", search,
                object : ApiDataSource.Callback<ListTicketActive> {
                    override fun onSuccess(value: ListTicketActive) {
                        view.dismissLoading()
                        view.successTicketUsed(value)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedTicketUsed(e.toString())
                        }
                        view.dismissLoading()
                    }
                })
        )
    }

    /**
     * Asks the server whether the user still has active e-tickets, sending only the token. On
     * success the full response goes to successCheckEticketsActive.
     */
    override fun checkEticketsActive() {
        view.showLoading()
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")
        disposable.add(
            apiHelper.checkEticketsActive(
                token.toString(),
                object : ApiDataSource.Callback<ResponseCheckEticketsActive> {
                    override fun onSuccess(value: ResponseCheckEticketsActive) {
                        view.dismissLoading()
                        view.successCheckEticketsActive(value)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // For a non-5xx, non-timeout error, getErrorResultsAny extracts the
                            // result part of the error, and it is cast to CheckEticketsActive. The
                            // view therefore receives the server's structured answer, not a text
                            // message.
                            view.failedCheckEticketsActive(
                                getErrorResultsAny(e) as CheckEticketsActive
                            )
                        }
                        view.dismissLoading()
                    }
                })
        )
    }


    /**
     * Logs the user out with the given request through logOutNewFlow. The view is told about
     * success only when the server reports status "200".
     */
    override fun logoutUser(request: LogoutRequest) {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")

        view.showLoading()
        disposable.add(
            apiHelper.logOutNewFlow(token.toString(),request, object :
                ApiDataSource.Callback<Response> {
                override fun onSuccess(response: Response) {
                    view.dismissLoading()
                    // The status is compared as the string "200". A response that reaches
                    // onSuccess with any other status, such as "400", only hides loading and sends
                    // nothing to the view.
                    if (response.status == "200") {
                        view.successLogOut(response.result)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        Toast.makeText(
                            Application.getInstance(),
                            getErrorBodyMessage(e),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        )
    }

    /**
     * Calls the same logOutNewFlow endpoint with the same request handling as logoutUser. A "200"
     * status is reported through successLogOut30DaysMode instead, so the view can continue the
     * 30-day deletion flow separately.
     */
    override fun logoutUser30DaysMode(request: LogoutRequest) {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = sharedPreferences.getString("TOKEN", "")

        view.showLoading()
        disposable.add(
            apiHelper.logOutNewFlow(token.toString(),request, object :
                ApiDataSource.Callback<Response> {
                override fun onSuccess(response: Response) {
                    view.dismissLoading()
                    // The same string check as in logoutUser applies: a non-"200" status produces
                    // no view callback beyond hiding loading.
                    if (response.status == "200") {
                        view.successLogOut30DaysMode(response.result)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        Toast.makeText(
                            Application.getInstance(),
                            getErrorBodyMessage(e),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        )
    }
}
