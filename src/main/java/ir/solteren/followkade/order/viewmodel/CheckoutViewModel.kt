/*
 * Submits a link order through ApiRepository on an io thread and delivers the result on the main
 * looper, with loading true while the call runs. A success copies the server message into message
 * and successMessage and its url into navigation, and a failure sets errorMessage. The
 * subscription is held in a CompositeDisposable that onCleared clears.
 */
package ir.solteren.followkade.order.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ariana.booster.R
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import ir.solteren.followkade.member.entity.ErrorResponse
import ir.solteren.followkade.order.entity.SubmitOrderRequest
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.util.SingleLiveEvent
import retrofit2.HttpException

/**
 * message and loading replay their last value to each new observer; the other three are
 * SingleLiveEvent-backed and exposed only as read-only LiveData.
 */
class CheckoutViewModel(application: Application): AndroidViewModel(application) {

    private val orderDataSource = ApiRepository()
    /**
     * Holds each order subscription so onCleared can dispose any that is still pending.
     */
    private val disposables = CompositeDisposable()

    private val messageData = MutableLiveData<String>()
    val message: LiveData<String>
        get() = messageData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingData

    private val errorEvent = SingleLiveEvent<String>()
    val errorMessage: LiveData<String>
        get() = errorEvent

    private val successEvent = SingleLiveEvent<String>()
    val successMessage: LiveData<String>
        get() = successEvent

    private val navigateEvent = SingleLiveEvent<String>()
    val navigation: LiveData<String>
        get() = navigateEvent

    /**
     * Submits the link order. The server's answer fills message and success; its url goes to
     * navigation. A failure shows the server's message, or the general error text.
     */
    fun openLink(appId: Int, packageId: Int, link: String, appIdForPages: Int, catId: Int, serviceId: Int, packageIsPost: Boolean) {
        // Setting value must happen on the main thread, so openLink must be called from it;
        // doFinally sets loading back to false after success or error.
        loadingData.value = true
        disposables += orderDataSource.submitLinkOrder(SubmitOrderRequest(appId, catId, serviceId, packageId, link))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
            .doFinally { loadingData.value = false }
            .subscribe({
                // A null server message becomes an empty string in both message and
                // successMessage.
                messageData.value = it.message ?: ""
                successEvent.value = it.message ?: ""
                navigateEvent.value = it.url
            }, {
                // Only an HttpException yields a body; other failures, such as network errors,
                // leave body null and fall through to the general error text.
                val body = (it as? HttpException)?.response()?.errorBody()?.string()
                // An unparsable body or a parsed response with a null message also falls back to
                // the general error text.
                errorEvent.value = body?.let { text -> runCatching { Gson().fromJson(text, ErrorResponse::class.java) }.getOrNull()?.message }
                    ?: getApplication<Application>().getString(R.string.general_error_text)
            })
    }

    override fun onCleared() {
        // clear disposes a pending order, so its callbacks no longer set any LiveData.
        disposables.clear()
        super.onCleared()
    }
}
