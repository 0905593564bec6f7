/*
 * Backs the order details form: the selected package, username and email fields prefilled from
 * saved details, their validation errors, and a loading flag. initPackages must run before
 * loadOrderDetails, which reads packageSelected. validateAndUpdateUser checks input locally, then
 * looks up the user. On success it stores the entered values for the next prefill and publishes
 * userInfo and verifiedUsername. On failure it routes the message to the username error or the
 * general error. All RxJava work is held in one CompositeDisposable that onCleared disposes.
 */
package ir.solteren.followkade.orderdetails.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ariana.booster.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.member.entity.ErrorResponse
import ir.solteren.followkade.orderdetails.data.OrderDetailsStore
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.util.SingleLiveEvent
import ir.solteren.followkade.util.isValidEmail
import retrofit2.HttpException

class OrderDetailsViewModel(application: Application): AndroidViewModel(application) {
    /**
     * Reading this before initPackages throws UninitializedPropertyAccessException.
     */
    lateinit var packageSelected: PackageEntity
    lateinit var packageListPageEntity: PackageListPageEntity
    private val disposables = CompositeDisposable()
    private val orderDataSource = ApiRepository()
    private val orderDetailsDataSource = OrderDetailsStore(application)
    private val selectedPackageData = MutableLiveData<PackageEntity>()
    private val usernameErrorData = MutableLiveData<String>()
    private val emailErrorData = MutableLiveData<String>()

    fun publishSelectedPackage(packageEntity: PackageEntity) {
        selectedPackageData.value = packageEntity
    }
    val selectedPackageLive: LiveData<PackageEntity>
        get() = selectedPackageData

    val usernameError: LiveData<String>
        get() = usernameErrorData

    private val usernameData = SingleLiveEvent<String>()
    val username: LiveData<String>
        get() = usernameData

    private val emailData = SingleLiveEvent<String>()
    val email: LiveData<String>
        get() = emailData

    val emailError: LiveData<String>
        get() = emailErrorData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingData

    private val userInfoData = MutableLiveData<UserInfoResponse>()
    val userInfo: LiveData<UserInfoResponse>
        get() = userInfoData

    private val verifiedUsernameEvent = SingleLiveEvent<String>()
    val verifiedUsername: LiveData<String>
        get() = verifiedUsernameEvent

    private val generalErrorEvent = SingleLiveEvent<String>()
    val generalError: LiveData<String>
        get() = generalErrorEvent

    /**
     * Only the first call assigns each field. A ViewModel kept across rotation therefore keeps its
     * original package even if new ones are passed. It returns this for chaining.
     */
    fun initPackages(packageEntity: PackageEntity, packageListPageEntity: PackageListPageEntity): OrderDetailsViewModel {
        if(!this::packageSelected.isInitialized) {
            this.packageSelected = packageEntity
        }
        if(!this::packageListPageEntity.isInitialized) {
            this.packageListPageEntity = packageListPageEntity
        }
        return this
    }

    fun loadOrderDetails() {
        // selectedPackageData starts empty, so the first call proceeds. Later calls, as after a
        // rotation, skip rereading preferences. A prior publishSelectedPackage makes this a no-op.
        if(selectedPackageData.value != null) return
        selectedPackageData.value = packageSelected
        disposables.add(orderDetailsDataSource.loadDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
            .subscribe(Consumer { details ->
                if(details != null) {
                    // A missing or non-string entry becomes "" and is not published, leaving that
                    // field as it was.
                    val username = details["USER_NAME"] as? String ?: ""
                    val email = details["EMAIL"] as? String ?: ""
                    if(username != "") {
                        usernameData.value = username
                    }
                    if(email != "") {
                        emailData.value = email
                    }
                }
            }, IgnoreErrorConsumer))
    }

    /**
     * Clearing sets "" rather than null, so observers receive an empty string.
     */
    fun clearUsernameError() {
        usernameErrorData.value = ""
    }

    fun clearEmailError() {
        emailErrorData.value = ""
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Both checks run before deciding, so both errors can show at once. For example, "ab" with "x"
     * sets both and sends no request, while "abc" passes the length check.
     */
    fun validateAndUpdateUser(username: String, email: String) {
        var userIsValid = true
        var emailIsValid = true
        if(username.length < 3) {
            usernameErrorData.value = "Username must be at least 3 length."
            userIsValid = false
        }
        if(!email.isValidEmail()) {
            emailErrorData.value = "Email format is invalid."
            emailIsValid = false
        }

        if(userIsValid && emailIsValid) {
            // Loading goes true before the request. doFinally resets it on success, error or
            // disposal.
            loadingData.value = true
            disposables.add(orderDataSource.fetchUserInfo(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                .doFinally {
                    // doFinally sits after observeOn, so this setValue runs on the main thread as
                    // LiveData requires.
                    loadingData.value = false
                }
                .subscribe(Consumer { response ->
                    //If request is successfully executed store data
                    orderDetailsDataSource.loadDetails()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                        .flatMapCompletable { details ->
                            details["EMAIL"] = email
                            // The stored map is reloaded and then changed, so keys other than
                            // EMAIL and USER_NAME survive the save.
                            details["USER_NAME"] = username
                            orderDetailsDataSource.saveDetails(details)
                        }
                        .subscribe({}, IgnoreErrorConsumer)
                        .apply {
                            // The nested save is tracked too, so onCleared cancels it if still
                            // running.
                            disposables.add(this)
                        }
                    // The entered username replaces the one in the response. userInfo is published
                    // without waiting for the save to finish.
                    userInfoData.value = response.copy(username = username)
                    verifiedUsernameEvent.value = username
                }, Consumer { err ->
                    //Request is failed
                    val defaultMsg = getApplication<Application>().getString(R.string.general_error_text)
                    // A 404 puts the server message on the username field; other HTTP codes go to
                    // the general error. Both fall back to defaultMsg when no message parses, as
                    // from an empty or non-JSON body.
                    if(err is HttpException) {
                        val type = object : TypeToken<ErrorResponse>() {}.type
                        // The `!!` on a missing body and any Gson failure both end up as null
                        // here, which then falls back to defaultMsg.
                        val errorResponse = runCatching { Gson().fromJson<ErrorResponse>(err.response()?.errorBody()!!.charStream(), type) }.getOrNull()
                        if(err.code() == 404) {
                            usernameErrorData.value = errorResponse?.message ?: defaultMsg
                        } else {
                            generalErrorEvent.value = errorResponse?.message ?: defaultMsg
                        }
                    } else {
                        // Any failure that is not an HTTP error, such as an I/O exception, shows
                        // only the default message.
                        generalErrorEvent.value = defaultMsg
                    }
                }))
        }
    }

    /**
     * A failed read or save of saved details is dropped silently; a failed read leaves the form
     * empty.
     */
    private object IgnoreErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }
}
