/*
 * LiveData that delivers each set value at most once. setValue raises the pending flag, and the
 * wrapping observer clears it before forwarding. With several observers only the first to run
 * receives the value, and an observer attached later does not get it again.
 */
package ir.solteren.followkade.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T?) {
                // Only one observer callback per setValue call passes; the rest see pending already
                // false.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    @MainThread
    fun call() {
        // Emits null as a bare event with no payload.
        setValue(null)
    }
}
