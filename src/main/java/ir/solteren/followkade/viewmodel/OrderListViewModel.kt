/*
 * Loads the order history for a screen and exposes it as LiveData. loadOrders fetches through
 * ApiRepository on the IO thread, maps each OrderItem to an OrderItemModel whose click callback
 * pushes a URL into the one-shot link event, and updates the loading, error and message states on
 * the main thread. The first call also subscribes to token store changes, so each later change
 * starts another load. All subscriptions go into one CompositeDisposable, which is disposed in
 * onCleared.
 */
package ir.solteren.followkade.viewmodel

import android.app.Application
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.kotlinandroidextensions.Item
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import ir.solteren.followkade.App
import ir.solteren.followkade.history.view.OrderItemModel
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.util.SingleLiveEvent

class OrderListViewModel(application: Application) : AndroidViewModel(application) {

    private val ordersState = MutableLiveData<List<Item>>()
    val orders: LiveData<List<Item>> = ordersState

    private val linkEvent = SingleLiveEvent<String>()
    val link: LiveData<String> = linkEvent

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    private val errorState = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> = errorState

    private val messageState = MutableLiveData<String>()
    val message: LiveData<String> = messageState

    private val disposables = CompositeDisposable()
    private var loaded = false

    private val repository = ApiRepository()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun loadOrders() {
        // Only the first call subscribes; without the flag each reload would add another listener
        // and multiply the fetches.
        if (!loaded) {
            App.instance().tokenStore.changes.subscribe({ loadOrders() }, {}
            ).addTo(disposables)
        }

        loadingState.postValue(true)
        // setValue is used here, so loadOrders must run on the main thread.
        errorState.value = false
        messageState.value = ""

        repository.fetchOrders()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
            .doFinally(Action {
                // Runs after both success and error, so loading always ends.
                loadingState.postValue(false)
            }).subscribe({ result ->
                if (!result.orderList.isNullOrEmpty()) {
                    ordersState.value = result.orderList.map { OrderItemModel(it) { url -> linkEvent.value = url } }
                } else {
                    // A null list is treated like an empty one, and the previous list is cleared.
                    ordersState.value = emptyList()
                    messageState.value = "Submit first order now."
                }
                errorState.value = false
            }, {
                Log.e("error", it.message)
                // On failure, orders keeps its previous list and only the error flag changes.
                errorState.value = true
            })
            .addTo(disposables)

        loaded = true
    }
}
