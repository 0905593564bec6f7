package ir.solteren.followkade.util

import androidx.annotation.MainThread
import androidx.lifecycle.j_2
import androidx.lifecycle.o
import androidx.lifecycle.p
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : o<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun e(owner: j_2, observer: p<in T>) {
        super.e(owner, object : p<T> {
            override fun a(t: T?) {
                // Only one observer callback per j call passes; the rest see pending already
                // false.
                if (pending.compareAndSet(true, false)) {
                    observer.a(t)
                }
            }
        })
    }

    @MainThread
    override fun j(t: T?) {
        pending.set(true)
        super.j(t)
    }

    @MainThread
    fun call() {
        // Observers receive null.
        j(null)
    }
}
