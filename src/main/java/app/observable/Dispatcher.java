package app.observable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Subscription registry for a {@link ListSource}, holding the {@link LiveData} instances it observes.
 */
public final class Dispatcher {
   /**
    * A copy-on-write set lets subscriptions change during iteration without
    * ConcurrentModificationException, because iterators see a snapshot.
    */
   public final CopyOnWriteArraySet subscriptions = new CopyOnWriteArraySet();
   public boolean dispatching;

   /**
    * Delivers the current value of each subscribed {@link LiveData} to the observers
    * registered for this dispatcher that have not received it yet. Runs only once.
    */
   public final boolean isDispatching() {
      return dispatching;
   }

   public final void setDispatching(boolean dispatching) {
      this.dispatching = dispatching;
   }

   /** Delivers what changed while dispatching was off (the name screens use). */
   public final void flush() {
      dispatchChanges();
   }

   public final void dispatchChanges() {
      if (!dispatching) {
         dispatching = true;
         Iterator iterator = subscriptions.iterator();
         while (iterator.hasNext()) {
            LiveData liveData = (LiveData) iterator.next();
            for (Map.Entry entry : (Set<Map.Entry>) liveData.observers.entrySet()) {
               Reference key = (WeakReference) entry.getKey();
               Reference value = (WeakReference) entry.getValue();
               // Only observers registered with this dispatcher as their key are delivered. A
               // cleared observer reference is skipped.
               if (Objects.equals(key.get(), this)) {
                  Subscriber observer = (Subscriber) value.get();
                  if (observer != null) {
                     LinkedHashMap lastVersions = liveData.lastVersions;
                     // Marks are keyed by the observer's WeakReference, and TRUE means delivered.
                     // Clearing lastVersions, as DeferredTask kind 1 does, allows redelivery.
                     Object delivered = lastVersions.get(value);
                     Boolean done = Boolean.TRUE;
                     if (!Objects.equals(delivered, done)) {
                        observer.accept(liveData.value);
                        lastVersions.put(value, done);
                     }
                  }
               }
            }
         }
      }
   }
}
