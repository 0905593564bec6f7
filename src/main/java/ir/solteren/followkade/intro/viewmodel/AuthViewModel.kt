/*
 * Decides where the app goes at startup: straight to home when a token is stored, and otherwise it
 * asks the server for intro settings, then either requires authentication or registers silently.
 * Network calls run on the io scheduler and report on the main looper, toggling loading around
 * each request and firing one-off events for home, registered and authRequired. All subscriptions
 * go into one CompositeDisposable, which is disposed when the view model is cleared.
 */
package ir.solteren.followkade.intro.viewmodel

import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import ir.solteren.followkade.App
import ir.solteren.followkade.login.data.LoginRepository
import ir.solteren.followkade.member.entity.IntroResponse
import ir.solteren.followkade.member.entity.RegisterResponse
import ir.solteren.followkade.util.SingleLiveEvent

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()
    private val memberRemoteDataSource = LoginRepository()

    /**
     * Each event is held in a private mutable field and exposed only as read-only LiveData, so
     * observers cannot post to it.
     */
    private val homeEvent = SingleLiveEvent<Unit>()
    val home: LiveData<Unit>
        get() = homeEvent

    private val registeredEvent = SingleLiveEvent<Unit>()
    val registered: LiveData<Unit>
        get() = registeredEvent

    private val authRequiredEvent = SingleLiveEvent<Unit>()
    val authRequired: LiveData<Unit>
        get() = authRequiredEvent

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingState

    private val messageEvent = SingleLiveEvent<String>()
    val message: LiveData<String>
        get() = messageEvent

    private fun register() {
        loadingState.value = true
        // retry(2) resubscribes after up to two errors, so registration is tried at most three
        // times before the error consumer runs.
        memberRemoteDataSource.register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                .retry(2)
                .doFinally(object : Action {
                    override fun run() {
                        loadingState.value = false
                    }
                })
                .subscribe(object : Consumer<RegisterResponse> {
                    override fun accept(response: RegisterResponse) {
                        // The token is saved before registered fires, so an observer that reacts
                        // by reading the token store already finds it.
                        App.instance().tokenStore.saveToken(response.token)
                        registeredEvent.call()
                    }
                }, object : Consumer<Throwable> {
                    // Any registration failure that remains after the retries falls back to asking
                    // the user to authenticate.
                    override fun accept(e: Throwable) {
                        authRequiredEvent.call()
                    }
                }).addTo(disposables)
    }

    override fun onCleared() {
        // Disposing stops pending requests from delivering results after the view model ends;
        // doFinally also runs on dispose.
        disposables.dispose()
        super.onCleared()
    }

    fun checkIntro() {
        // A stored token skips the intro request entirely and leaves loading unchanged.
        if (App.instance().tokenStore.hasToken()) {
            homeEvent.call()
            return
        }

        loadingState.value = true
        memberRemoteDataSource.fetchIntro()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
                .doFinally(object : Action {
                    override fun run() {
                        loadingState.value = false
                    }
                })
                .subscribe(object : Consumer<IntroResponse> {
                    override fun accept(response: IntroResponse) {
                        // Either flag from the server forces authentication, and a silent
                        // registration is attempted only when both are false.
                        if (response.forceToLogin || response.needToAuth) {
                            authRequiredEvent.call()
                        } else {
                            register()
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Unlike register, fetchIntro has no retry, so its first failure goes straight
                    // to authRequired.
                    override fun accept(e: Throwable) {
                        authRequiredEvent.call()
                    }
                }).addTo(disposables)
    }

}
