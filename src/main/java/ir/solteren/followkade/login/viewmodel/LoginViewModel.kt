/*
 * Drives a phone-and-code login: requestCode and resendCode both call the repository's login, and
 * register sends the code to confirmLogin and stores the returned token. Each call sets
 * loadingState to true on the calling thread, runs the request on the io scheduler and delivers
 * the result asynchronously on the main looper, where doFinally clears the flag. The screen learns
 * of outcomes through one-shot events: codeSentData after a first request, finishEventData after
 * confirmation, and messageData for notices and errors. Every subscription goes into one
 * CompositeDisposable, which onCleared disposes.
 */
package ir.solteren.followkade.login.viewmodel

import android.app.Application
import android.os.Looper
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import ir.solteren.followkade.App
import ir.solteren.followkade.login.data.LoginRepository
import ir.solteren.followkade.member.entity.ErrorResponse
import ir.solteren.followkade.util.SingleLiveEvent

import retrofit2.HttpException

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Once disposed in onCleared, any later addTo disposes the new subscription at once, so no
     * callback reaches the events afterwards.
     */
    private val disposables = CompositeDisposable()
    private val memberRemoteDataSource = LoginRepository()

    /**
     * Fires only after the token has been passed to saveToken.
     */
    private val finishEvent = SingleLiveEvent<Unit>()
    val finishEventData: LiveData<Unit> = finishEvent
    private val codeSentEvent = SingleLiveEvent<String>()
    val codeSentData: LiveData<String> = codeSentEvent

    /**
     * Plain LiveData keeps its last value for new observers, while the SingleLiveEvent fields are
     * meant for one delivery.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> = loadingState
    private val messageEvent = SingleLiveEvent<String>()
    val messageData: LiveData<String> = messageEvent
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Success runs saveToken before finishEvent.call(), so finishEventData observers see the event
     * only after the token was handed to the store.
     */
    fun register(phone: String, code: String) {
        loadingState.value = true
        memberRemoteDataSource.confirmLogin(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                .doFinally {
                    // doFinally runs after success or error, so the loading flag is cleared either
                    // way.
                    loadingState.value = false
                }
                .subscribe({ response ->
                    App.instance().tokenStore.saveToken(response.token)
                    finishEvent.call()
                }, {
                    // Server-side HTTP errors may carry their own text; any other failure, such as
                    // a network error, falls through to the fixed connection-error message below.
                    if (it is HttpException) {
                        Log.e("message", it.message())
                        Log.e("message", it.code().toString())
                        // An HTTP failure body is parsed as ErrorResponse; if parsing fails or
                        // yields null, the generic text is shown instead.
                        val errorMessageType = object : TypeToken<ErrorResponse>() {}.type
                        val gson = Gson()
                        // The !! sits inside runCatching, so a missing error body ends up as null
                        // rather than a crash.
                        val errorMessage = runCatching { gson.fromJson<ErrorResponse>(it.response().errorBody()!!.string(), errorMessageType) }.getOrNull()
                        messageEvent.value = errorMessage?.message ?: "خطا در برقراری ارتباط"
                        // Returning here skips the generic logging and message below.
                        return@subscribe
                    }
                    Log.e("message", it.message)
                    Log.e("message", "خطا در برقراری ارتباط")
                    messageEvent.value = "خطا در برقراری ارتباط"
                })
                .addTo(disposables)
    }

    /**
     * Uses the same login call as requestCode, but success only posts a notice and never fires
     * codeSentEvent, so the screen does not move on.
     */
    fun resendCode(phone: String) {
        loadingState.value = true
        memberRemoteDataSource.login(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                .doFinally {
                    loadingState.value = false
                }
                .subscribe({
                    messageEvent.value = "کد تایید مجددا ارسال شد."
                }, {
                    messageEvent.value = "خطا در برقراری ارتباط با سرور"
                    Log.e("error", it.message)
                })
                .addTo(disposables)
    }


    /**
     * Differs from resendCode only in its success outcome.
     */
    fun requestCode(phone: String) {
        loadingState.value = true
        memberRemoteDataSource.login(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                .doFinally {
                    loadingState.value = false
                }
                .subscribe({
                    // On success the phone number is posted, for the code screen to confirm.
                    codeSentEvent.value = phone
                }, {
                    messageEvent.value = "خطا در برقراری ارتباط با سرور"
                    Log.e("error", it.message)

                })
                .addTo(disposables)
    }

}
