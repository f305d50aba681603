/*
 * Holds one value and hands it to subscribers whose owning Dispatcher is currently dispatching, on
 * the main thread. observe ties a subscriber to a ListSource's dispatcher. setValue and postValue
 * replace the value, clear the delivered marks and dispatch again, and a mark stops a repeated
 * dispatchValue from resending the same value. Subscribers skipped while their dispatcher is not
 * dispatching stay unmarked, so a later dispatchValue reaches them.
 */
package app.observable

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

open class LiveData<T>(@JvmField var value: T) {

    companion object {
        @JvmField
        val MAIN_LOOPER: Looper = Looper.getMainLooper()
        @JvmField
        val MAIN_HANDLER: Handler = Handler(MAIN_LOOPER)
    }

    @JvmField
    val observers = LinkedHashMap<WeakReference<Dispatcher>, WeakReference<Subscriber>>()
    @JvmField
    val lastVersions = LinkedHashMap<WeakReference<Subscriber>, Boolean>()

    fun dispatchValue() {
        val iterator = observers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val keyRef = entry.key
            val obsRef = entry.value

            val registry = keyRef.get()
            val subscriber = obsRef.get()

            // Entries whose registry or subscriber has been collected are removed during the pass.
            if (registry == null || subscriber == null) {
                iterator.remove()
                continue
            }

            if (registry.isDispatching) {
                val lastVersion = lastVersions[obsRef]
                if (lastVersion != true) {
                    subscriber.accept(value)
                    lastVersions[obsRef] = true
                }
            }
        }
        // onActive runs after every pass, whether or not anything was delivered.
        onActive()
    }

    @Suppress("UNCHECKED_CAST")
    fun observe(observer: ListSource, subscriber: Subscriber) {
        if (observer.key == null) {
            observer.setItems(ArrayList<Any>())
        }

        // The owner's key list is the only strong reference to the subscriber that this code
        // makes, so the subscriber stays reachable while that list holds it.
        val observerKey = observer.key as ArrayList<Any>
        observerKey.add(subscriber)

        val registry = observer.dispatcher
        val keyRef = WeakReference(registry)
        val obsRef = WeakReference(subscriber)

        observers[keyRef] = obsRef
        registry.subscriptions.add(this)

        // An owner that is already dispatching gets the current value at once, marked so the next
        // dispatchValue skips it.
        if (registry.isDispatching) {
            subscriber.accept(value)
            lastVersions[obsRef] = true
        }
    }

    open fun onActive() {
    }

    fun removeObserver(observer: ListSource) {
        val registry = observer.dispatcher
        
        // Cleanup dead references
        val iterator = observers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key.get() == null || entry.value.get() == null) {
                lastVersions.remove(entry.value)
                iterator.remove()
            }
        }

        val entryIterator = observers.entries.iterator()
        var removed = false
        
        @Suppress("UNCHECKED_CAST")
        val observerKey = observer.key as? MutableList<Any>

        while (entryIterator.hasNext()) {
            val entry = entryIterator.next()
            val keyRef = entry.key
            val obsRef = entry.value

            val key = keyRef.get()
            val subscriber = obsRef.get()

            if (key == null || subscriber == null) {
                lastVersions.remove(obsRef)
                entryIterator.remove()
                continue
            }

            if (key === registry) {
                observerKey?.remove(subscriber)
                lastVersions.remove(obsRef)
                entryIterator.remove()
                removed = true
            }
        }

        // The LiveData drops itself from the registry's subscriptions only once no entry for that
        // registry remains.
        if (removed) {
            val registryWeak = observers.keys.any { it.get() === registry }
            if (!registryWeak) {
                registry.subscriptions.remove(this)
            }
        }
    }

    /** The name some callers use for {@link #removeObserver}. */
    fun removeObservers(observer: ListSource) = removeObserver(observer)

    fun setValue(value: T) {
        // Values equal by equals are ignored here, unlike postValue, which always redelivers.
        // Delivery runs inline on the main thread; calls from other threads are posted to the
        // main handler, which applies the value there.
        if (Looper.myLooper() == MAIN_LOOPER) {
            if (value != this.value) {
                this.value = value
                lastVersions.clear()
                dispatchValue()
            }
        } else {
            MAIN_HANDLER.post {
                if (value != this.value) {
                    this.value = value
                    lastVersions.clear()
                    DeferredTask(this, 2).run()
                }
            }
        }
    }

    fun postValue(value: T) {
        if (Looper.myLooper() == MAIN_LOOPER) {
            this.value = value
            lastVersions.clear()
            dispatchValue()
        } else {
            MAIN_HANDLER.post {
                this.value = value
                lastVersions.clear()
                DeferredTask(this, 0).run()
            }
        }
    }
}
