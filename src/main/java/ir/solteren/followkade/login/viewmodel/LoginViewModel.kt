package ir.solteren.followkade.login.viewmodel

import android.app.Application
import android.os.Looper
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import h.a.t.a

import ir.solteren.followkade.App
import ir.solteren.followkade.login.data.LoginRepository
import ir.solteren.followkade.member.entity.ErrorResponse
import ir.solteren.followkade.util.SingleLiveEvent

import retrofit2.HttpException

/**
 * All LiveData writes in this class use setValue, which is only legal on the main thread, so every
 * result must be delivered on the main looper.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = h.a.p.a()
    private val memberRemoteDataSource = LoginRepository()

    private val finishEvent = SingleLiveEvent<Unit>()
    val finishEventData = finishEvent as LiveData<Unit>
    private val errorEvent = SingleLiveEvent<String>()
    val errorMessageData = errorEvent as LiveData<String>

    private val loadingState = MutableLiveData<Boolean>()
    val loadingData = loadingState as LiveData<Boolean>
    private val messageEvent = SingleLiveEvent<String>()
    val messageData = messageEvent as LiveData<String>
    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }

    fun register(phone: String, code: String) {
        // Set before the request starts and cleared only in the block below, which runs for
        // success and error alike.
        loadingState.value = true
        memberRemoteDataSource.confirmLogin(phone, code)
                .k(h.a.u.a.a())
                .g(h.a.o.b.a.a(Looper.getMainLooper(), true))
                .c {
                    loadingState.value = false
                }
                .i({ response ->
                    App.graph.tokenRemoteInfoRepository().token = response.token
                    // Fired only after the token is stored, so whatever reacts to it already sees
                    // the new token.
                    finishEvent.call()
                }, {
                    if (it is HttpException) {
                        Log.e("message", it.message())
                        Log.e("message", it.code().toString())
                        // An HTTP failure body is parsed as ErrorResponse; if parsing yields null,
                        // the generic text is shown instead.
                        val errorMessageType = object : TypeToken<ErrorResponse>() {}.type
                        val gson = Gson()
                        val errorMessage = gson.fromJson<ErrorResponse>(it.response().errorBody()!!.a(), errorMessageType)
                        messageEvent.value = errorMessage?.message ?: "خطا در برقراری ارتباط"
                        // Ends only this lambda, so the generic message below is not posted as
                        // well.
                        return@i
                    }
                    Log.e("message", it.message)
                    Log.e("message", "خطا در برقراری ارتباط")
                    messageEvent.value = "خطا در برقراری ارتباط"
                })
                .a(disposables)
    }

    /**
     * Sends the same login request as requestCode and differs only in what a success posts.
     */
    fun resendCode(phone: String) {
        loadingState.value = true
        memberRemoteDataSource.login(phone)
                .h(h.a.u.a.a())
                .d(h.a.o.b.a.a(Looper.getMainLooper(), true))
                .b {
                    loadingState.value = false
                }
                .f({
                    messageEvent.value = "کد تایید مجددا ارسال شد."
                }, {
                    messageEvent.value = "خطا در برقراری ارتباط با سرور"
                    Log.e("error", it.message)
                })
                .a(disposables)
    }


    fun requestCode(phone: String) {
        loadingState.value = true
        memberRemoteDataSource.login(phone)
                .h(h.a.u.a.a())
                .d(h.a.o.b.a.a(Looper.getMainLooper(), true))
                .b {
                    loadingState.value = false
                }
                .f({
                    // On success the phone number, not a message, is posted to errorEvent, so
                    // observers of errorMessageData receive it.
                    errorEvent.value = phone
                }, {
                    messageEvent.value = "خطا در برقراری ارتباط با سرور"
                    Log.e("error", it.message)

                })
                .a(disposables)
    }

}
