package ir.solteren.followkade.intro.viewmodel

import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.o

import h.a.q.c

import ir.solteren.followkade.App
import ir.solteren.followkade.login.data.LoginRepository
import ir.solteren.followkade.member.entity.IntroResponse
import ir.solteren.followkade.member.entity.RegisterResponse
import ir.solteren.followkade.util.SingleLiveEvent

/**
 * Picks the startup route. A logged-in user goes home. Otherwise the intro is fetched, and it
 * leads either to auth or to automatic registration.
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = h.a.p.a()
    private val memberRemoteDataSource = LoginRepository()

    /**
     * Navigation signals use SingleLiveEvent, so an event is delivered once and not replayed to a
     * new observer.
     */
    private val homeEvent = SingleLiveEvent<Unit>()
    private val homeLiveData: LiveData<Unit> = homeEvent
    val home: LiveData<Unit>
        get() = homeLiveData

    private val registeredEvent = SingleLiveEvent<Unit>()
    private val registeredLiveData: LiveData<Unit> = registeredEvent
    val registered: LiveData<Unit>
        get() = registeredLiveData

    private val authRequiredEvent = SingleLiveEvent<Unit>()
    private val authRequiredLiveData: LiveData<Unit> = authRequiredEvent
    val authRequired: LiveData<Unit>
        get() = authRequiredLiveData

    private val loadingState = o<Boolean>()
    private val loadingLiveData: LiveData<Boolean> = loadingState
    val loading: LiveData<Boolean>
        get() = loadingLiveData

    private val messageEvent = SingleLiveEvent<String>()
    private val messageLiveData: LiveData<String> = messageEvent
    val message: LiveData<String>
        get() = messageLiveData

    private fun register() {
        loadingState.j(true)
        h.a.t.a.a(
            memberRemoteDataSource.register()
                .k(h.a.u.a.a())
                .g(h.a.o.b.a.a(Looper.getMainLooper(), true))
                .h(2)
                .c(object : h.a.q.a {
                    override fun run() {
                        loadingState.j(false)
                    }
                })
                .i(object : c<RegisterResponse> {
                    override fun c(response: RegisterResponse) {
                        // The token is stored before registered fires, so observers that navigate
                        // on it already see a logged-in state.
                        App.getInstance().createApiComponent()
                            .setUserToken(response.token)
                        registeredEvent.call()
                    }
                }, object : c<Throwable> {
                    // Any registration failure routes to authRequired rather than showing an
                    // error.
                    override fun c(e: Throwable) {
                        authRequiredEvent.call()
                    }
                }), disposables
        )
    }

    /**
     * Releases what disposables holds when the model is cleared, so late responses do not fire
     * events afterwards.
     */
    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }

    fun checkIntro() {
        // A logged-in user gets home with no request and no loading change.
        if (App.getInstance().createApiComponent().isLoggedIn()) {
            homeEvent.call()
            return
        }

        loadingState.j(true)
        h.a.t.a.a(
            memberRemoteDataSource.fetchIntro()
                .k(h.a.u.a.a())
                .g(h.a.o.b.a.a(Looper.getMainLooper(), true))
                .c(object : h.a.q.a {
                    override fun run() {
                        loadingState.j(false)
                    }
                })
                .i(object : c<IntroResponse> {
                    override fun c(response: IntroResponse) {
                        // Either flag forces auth. Registration, a second request, runs only when
                        // both are false.
                        if (response.forceToLogin || response.needToAuth) {
                            authRequiredEvent.call()
                        } else {
                            register()
                        }
                    }
                }, object : c<Throwable> {
                    // A failed intro request also routes to authRequired.
                    override fun c(e: Throwable) {
                        authRequiredEvent.call()
                    }
                }), disposables
        )
    }

}
