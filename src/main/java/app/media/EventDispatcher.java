/*
 * Sends media load events to every registered ListenerHolder, posting each event through
 * Util.postOrRun with that holder's handler. Each raw-field dispatchLoadX method first builds an
 * ItemCallback, converting its start and end times with usToMs, then delegates to the matching
 * dispatchLoadXEvent method. That method walks the shared CopyOnWriteArrayList. The list is stored
 * as given, so holders added or removed elsewhere affect later dispatches, while a loop already
 * running works from its own snapshot and cannot throw ConcurrentModificationException.
 */
package app.media;

import app.worker.BackgroundTask;
import app.worker.ErrorEvent;
import app.worker.Format;

import app.source.DataSpec;
import app.source.ItemCallback;
import app.source.ItemConsumer;
import app.source.Listener;
import app.source.ListenerHolder;
import app.source.MediaSourceEventDelegate;

import api.RequestTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Util;

public final class EventDispatcher {
   public final int windowIndex;
   public final MediaSourceEventDelegate mediaPeriodId;
   public final CopyOnWriteArrayList listeners;

   /**
    * Every raw-field dispatch method passes both startUs and endUs through here before building
    * the ItemCallback.
    */
   public final long usToMs(long timeUs) {
      long timeMs = Util.toMillis(timeUs);
      return timeMs == -9223372036854775807L?-9223372036854775807L:timeMs;
   }

   public final void dispatchMediaPeriodCreated(ItemCallback loadData) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ListenerHolder holder = (ListenerHolder)iterator.next();
         Util.postOrRun(holder.handler, new BackgroundTask(this, holder.listener, loadData, 9));
      }

   }

   public final void dispatchLoadStarted(DataSpec dataSpec, int type, int trackType, Format format, int reason, Object data, long startUs, long endUs) {
      // The trailing int given to each task differs by event: Listener gets 1 for started, 0 for
      // completed and 2 for canceled, ErrorEvent gets 1, BackgroundTask 9 and RequestTask 4.
      this.dispatchLoadStartedEvent(dataSpec, new ItemCallback(type, trackType, format, reason, data, this.usToMs(startUs), this.usToMs(endUs)));
   }

   public final void dispatchLoadStartedEvent(DataSpec dataSpec, ItemCallback loadData) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ListenerHolder holder = (ListenerHolder)iterator.next();
         // Listener takes an ItemConsumer, so every registered listener must implement it;
         // otherwise this cast throws ClassCastException during dispatch.
         Util.postOrRun(holder.handler, new Listener(this, (ItemConsumer)holder.listener, dataSpec, loadData, 1));
      }

   }

   public final void dispatchLoadCompleted(DataSpec dataSpec, int type, int trackType, Format format, int reason, Object data, long startUs, long endUs) {
      this.dispatchLoadCompletedEvent(dataSpec, new ItemCallback(type, trackType, format, reason, data, this.usToMs(startUs), this.usToMs(endUs)));
   }

   public final void dispatchLoadCompletedEvent(DataSpec dataSpec, ItemCallback loadData) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ListenerHolder holder = (ListenerHolder)iterator.next();
         Util.postOrRun(holder.handler, new Listener(this, (ItemConsumer)holder.listener, dataSpec, loadData, 0));
      }

   }

   public final void dispatchLoadError(DataSpec dataSpec, int type, int trackType, Format format, int reason, Object data, long startUs, long endUs, IOException error, boolean canceled) {
      this.dispatchLoadErrorEvent(dataSpec, new ItemCallback(type, trackType, format, reason, data, this.usToMs(startUs), this.usToMs(endUs)), error, canceled);
   }

   public final void dispatchLoadErrorEvent(DataSpec dataSpec, ItemCallback loadData, IOException error, boolean canceled) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ListenerHolder holder = (ListenerHolder)iterator.next();
         // Every listener's task receives the same error and canceled values unchanged.
         Util.postOrRun(holder.handler, new ErrorEvent(this, holder.listener, dataSpec, loadData, error, canceled, 1));
      }

   }

   public final void dispatchLoadCanceled(DataSpec dataSpec, int type, int trackType, Format format, int reason, Object data, long startUs, long endUs) {
      this.dispatchLoadCanceledEvent(dataSpec, new ItemCallback(type, trackType, format, reason, data, this.usToMs(startUs), this.usToMs(endUs)));
   }

   public final void dispatchLoadCanceledEvent(DataSpec dataSpec, ItemCallback loadData) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ListenerHolder holder = (ListenerHolder)iterator.next();
         Util.postOrRun(holder.handler, new Listener(this, (ItemConsumer)holder.listener, dataSpec, loadData, 2));
      }

   }

   public final void dispatchUpstreamDiscarded(ItemCallback loadData) {
      MediaSourceEventDelegate periodId = this.mediaPeriodId;
      // Throws NullPointerException before any listener is notified if this dispatcher was built
      // without a mediaPeriodId; this method is the only one here that reads it.
      Objects.requireNonNull(periodId);
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ListenerHolder holder = (ListenerHolder)iterator.next();
         Util.postOrRun(holder.handler, new RequestTask(this, holder.listener, periodId, loadData, 4));
      }

   }

   /**
    * Nothing is copied, so several dispatchers can share one listener list and see each other's
    * registrations.
    */
   public EventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, MediaSourceEventDelegate mediaPeriodId) {
      this.listeners = listeners;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
   }
}
