package ru.belrinix.lab.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that hands each value set to one observer once; a re-subscribing observer does not get
 * it again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // compareAndSet lets only the first observer to see a value consume it. Other observers,
        // and later re-subscriptions, skip it.
        super.observe(owner, Observer { if (pending.compareAndSet(true, false)) observer.onChanged(it) })
    }

    override fun setValue(value: T?) {
        // The flag is set before super.setValue, because that call dispatches to active observers
        // at once.
        pending.set(true)
        super.setValue(value)
    }
}
