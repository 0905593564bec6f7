package ir.solteren.followkade.checkout.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.util.SingleLiveEvent

/**
 * message and loading replay their last value to each new observer; the other three are
 * SingleLiveEvent-backed and exposed only as read-only LiveData.
 */
class CheckoutViewModel(application: Application): AndroidViewModel(application) {

    private val orderDataSource = ApiRepository()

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

    fun openLink(start: Int, count: Int, after: Int, before: Int, separateAt: Int, inputIsValid: Boolean, link: String) {

    }
}
