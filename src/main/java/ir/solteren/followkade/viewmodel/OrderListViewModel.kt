package ir.solteren.followkade.viewmodel

import android.app.Application
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.o
import ir.solteren.followkade.App
import ir.solteren.followkade.history.view.OrderItemModel
import ir.solteren.followkade.repository.ApiRepository
import ir.solteren.followkade.util.SingleLiveEvent

class OrderListViewModel(application: Application) : AndroidViewModel(application) {

    private val ordersState = o<List<f.c.a.k.a>>()
    val orders: LiveData<List<f.c.a.k.a>> = ordersState

    private val linkEvent = SingleLiveEvent<String>()
    val link: LiveData<String> = linkEvent

    private val loadingState = o<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    private val errorState = o<Boolean>()
    val error: LiveData<Boolean> = errorState

    private val messageState = o<String>()
    val message: LiveData<String> = messageState

    private val disposables = h.a.p.a()
    private var loaded = false

    private val repository = ApiRepository()

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }

    fun loadOrders() {
        // Only the first call registers the change hook, whose handler reloads the orders. Later
        // reloads skip it, so handlers do not pile up.
        if (!loaded) {
            App.getInstance().memberManager.observeChanges().h({ loadOrders() }, {}
            ).also { h.a.t.a.a(it, disposables) }
        }

        loadingState.h(true)
        errorState.j(false)
        // Errors and messages are reset before each fetch so stale state from an earlier run is
        // not shown.
        messageState.j("")

        repository.fetchOrders()
            .k(h.a.u.a.a())
            .g(h.a.o.b.a.a(Looper.getMainLooper(), true))
            .c(h.a.q.a {
                loadingState.h(false)
            }).i({ result ->
                if (!result.orderList.isNullOrEmpty()) {
                    // Each item forwards its link URL to linkEvent.
                    ordersState.j(result.orderList.map { OrderItemModel(it) { url -> linkEvent.j(url) } })
                } else {
                    // A null list is treated like an empty one. The previous list is left as it
                    // was.
                    messageState.j("Submit first order now.")
                }
                errorState.j(false)
            }, {
                Log.e("error", it.message)
                errorState.j(true)
            })
            .also { h.a.t.a.a(it, disposables) }

        // Set whether or not the fetch succeeds, so a failed load does not register the change
        // hook again.
        loaded = true
    }
}
