/*
 * Multi-purpose holder whose four Object slots take different types per constructor, and each
 * method casts them to what it needs, so a method only works on an instance built for it. The
 * default kind holds three ArrayDeques of network calls: finishCall removes a running call and
 * promoteAsyncCalls runs next, while ensureExecutor builds the pool lazily. Kind 7 holds a user's
 * music collections, with public alias fields pointing at the same objects, and resolveAudio looks
 * tracks up in its map. The no-argument instance forwards media load events: each callback runs
 * updateSelection to remap ids through the CompositeSource in calls, then clampTimes, then
 * dispatches through the EventDispatcher in listener.
 */
package app.skin;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import app.kotlin.KotlinPreconditions;
import app.media.EventDispatcher; // written qualified below: the inherited DrmSessionEventListener.EventDispatcher shadows the import
import app.media.events.SessionEventListener;
import app.worker.MediaUtils;
import app.source.CompositeSource;
import app.source.DataSpec;
import app.source.ItemCallback;
import app.source.ItemConsumer;
import app.source.MediaSourceEventDelegate;
import app.net.HexTable;
import app.net.ThreadFactory2;
import app.net.call.NetCall;
import app.playlist.Callback;
import app.worker.Format;

// The four slots (executor, listener, secondary, calls) hold different objects depending on which
// constructor built the instance.
public final class CallDispatcher implements ItemConsumer, SessionEventListener {
   /**
    * Call-queue instances keep their lazily built ThreadPoolExecutor here; the event-forwarding
    * path treats it as the child id passed to the CompositeSource.
    */
   public Object executor;
   public Object listener;
   public Object secondary;
   public Object calls;
   // Kind 7 (a user's music: Main.dataCaches) under the names its readers use, set with the slots.
   /** The user's tracks ("my music"), the first slot. */
   public Object liked, favorites, defaultCollection, libraryPlaylist, currentCollection;
   /** The user's playlists, the second slot. */
   public Object playlists, general;
   /** The offline cache's playlists (its "CACHE" collection holds every cached track). */
   public Object offline, playlistCache, cacheSource, library;
   /** The sound-text panel over the main screen's "soundTextLay" view (TaskRunner kind 25 makes it). */
   public app.sound.SoundTextPanel soundPanel;
   /** Key of the collection whose cover this loader fetches (the single-track page sets it). */
   public String compositeId;

   /**
    * Stores the context, url and callback in the first three slots and an empty string in calls.
    * currentStyle is checked non-null before each color lookup, so a skin without a current style
    * fails here.
    */
   public CallDispatcher(SkinManager skin, Context ctx, String url, Callback callback) {
      KotlinPreconditions.checkParameterNotNull(skin, "skin");
      KotlinPreconditions.checkParameterNotNull(ctx, "ctx");
      KotlinPreconditions.checkParameterNotNull(url, "url");
      this.executor = ctx;
      this.listener = url;
      this.secondary = callback;
      this.calls = "";
      SkinNode currentStyle = skin.currentStyle;
      KotlinPreconditions.checkNotNull(currentStyle);
      SkinManager.resolveColor("playlist_card_gradient_start", currentStyle);
      currentStyle = skin.currentStyle;
      KotlinPreconditions.checkNotNull(currentStyle);
      SkinManager.resolveColor("playlist_card_gradient_end", currentStyle);
   }

   @Override
   public void onUpstreamDiscarded(int windowIndex, MediaSourceEventDelegate mediaPeriodId, ItemCallback loadData) {
      if (this.updateSelection(windowIndex, mediaPeriodId)) {
         ((app.media.EventDispatcher)this.listener).dispatchUpstreamDiscarded(this.clampTimes(loadData));
      }

   }

   /**
    * Works only on a kind 7 instance, whose calls slot is the track map.
    */
   public AudioTrack2 resolveAudio(AudioTrack2 audio) {
      KotlinPreconditions.checkParameterNotNull(audio, "audio");
      LinkedHashMap tracks = (LinkedHashMap)this.calls;
      // Lookup by release key wins; idKey is tried only when that misses, and null comes back when
      // neither key is present.
      AudioTrack2 found = (AudioTrack2)tracks.get(audio.getReleaseKey());
      if (found == null) {
         return (AudioTrack2)tracks.get(audio.idKey);
      }

      return found;
   }

   /** resolveAudio under the name the delete action uses. */
   public AudioTrack2 findTrack(AudioTrack2 audio) {
      return resolveAudio(audio);
   }

   /**
    * Synchronized so two threads cannot both build a pool. The pool has zero core threads, no
    * upper bound, a 60-second keep-alive and a SynchronousQueue, so each task is handed straight
    * to a thread, reused or new, instead of waiting in a queue.
    */
   public synchronized void ensureExecutor() {
      if ((ThreadPoolExecutor)this.executor == null) {
         TimeUnit unit = TimeUnit.SECONDS;
         SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
         // Worker threads are named after the client name plus " Dispatcher".
         String name = HexTable.clientName + " Dispatcher";
         KotlinPreconditions.checkParameterNotNull(name, "name");
         ThreadFactory2 threadFactory = new ThreadFactory2(name, false);
         this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
      }

      KotlinPreconditions.checkNotNull((ThreadPoolExecutor)this.executor);
   }

   @Override
   public void onLoadError(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData, IOException error, boolean wasCanceled) {
      if (this.updateSelection(windowIndex, mediaPeriodId)) {
         ((app.media.EventDispatcher)this.listener).dispatchLoadErrorEvent(loadInfo, this.clampTimes(loadData), error, wasCanceled);
      }

   }

   /**
    * Removal happens under the instance lock, and a call that is not in the deque raises
    * AssertionError. Promotion runs after the lock is released.
    */
   public void finishCall(NetCall call) {
      KotlinPreconditions.checkParameterNotNull(call, "call");
      ArrayDeque runningSyncCalls = (ArrayDeque)this.calls;
      synchronized(this) {
         if (!runningSyncCalls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
         }
      }

      this.promoteAsyncCalls();
   }

   // Maps the child's window index and period id and refreshes both dispatchers when they change.
   public boolean updateSelection(int windowIndex, MediaSourceEventDelegate mediaPeriodId) {
      // Here calls holds the CompositeSource and executor the child id it uses for mapping.
      CompositeSource source = (CompositeSource)this.calls;
      Object childId = this.executor;
      MediaSourceEventDelegate mappedPeriodId;
      if (mediaPeriodId != null) {
         // A null period id skips mapping and stays null; a non-null one that maps to null means
         // the event is not for this child.
         mappedPeriodId = source.mapPeriodId(childId, mediaPeriodId);
         if (mappedPeriodId == null) {
            return false;
         }
      } else {
         mappedPeriodId = null;
      }

      // The window index is always mapped, even when the period id is null.
      int mappedIndex = source.mapWindowIndex(windowIndex, childId);
      app.media.EventDispatcher dispatcher = (app.media.EventDispatcher)this.listener;
      // Dispatchers are rebuilt only when the index or period id differ, so a run of events for
      // the same window reuses one object. The new ones share the composite's listener lists.
      if (dispatcher.windowIndex != mappedIndex || !MediaUtils.areEqual(dispatcher.mediaPeriodId, mappedPeriodId)) {
         this.listener = new app.media.EventDispatcher(source.eventDispatcher.listeners, mappedIndex, mappedPeriodId);
      }

      app.media.EventDispatcher sessionDispatcher = (app.media.EventDispatcher)this.secondary;
      if (sessionDispatcher.windowIndex != mappedIndex || !MediaUtils.areEqual(sessionDispatcher.mediaPeriodId, mappedPeriodId)) {
         this.secondary = new app.media.EventDispatcher(source.sessionEventDispatcher.listeners, mappedIndex, mappedPeriodId);
      }

      return true;
   }

   /**
    * Maps the start and end media times through the composite for this child. When both come back
    * unchanged the same object is returned and nothing is allocated; otherwise a new ItemCallback
    * copies the other five fields with the mapped times.
    */
   public ItemCallback clampTimes(ItemCallback loadData) {
      CompositeSource source = (CompositeSource)this.calls;
      Object childId = this.executor;
      long startTime = loadData.mediaStartTimeMs;
      long mappedStart = source.mapMediaTime(startTime, childId);
      long endTime = loadData.mediaEndTimeMs;
      long mappedEnd = source.mapMediaTime(endTime, childId);
      if (mappedStart == startTime && mappedEnd == endTime) {
         return loadData;
      } else {
         int trackType = loadData.trackType;
         Format format = loadData.trackFormat;
         int dataType = loadData.dataType;
         int selectionReason = loadData.trackSelectionReason;
         Object selectionData = loadData.trackSelectionData;
         return new ItemCallback(dataType, trackType, format, selectionReason, selectionData, mappedStart, mappedEnd);
      }
   }

   public void promoteAsyncCalls() {
      byte[] emptyBytes = HexTable.emptyBytes;
      ArrayList executableCalls = new ArrayList<>();
      synchronized(this) {
         Iterator iterator = ((ArrayDeque)this.listener).iterator();
         KotlinPreconditions.checkExpressionNotNull(iterator, "readyAsyncCalls.iterator()");
         if (iterator.hasNext()) {
            if (iterator.next() != null) {
               throw new ClassCastException();
            }

            if (((ArrayDeque)this.secondary).size() < 64) {
               throw null;
            }
         }

         this.runningCallsCount();
      }

      if (executableCalls.size() <= 0) {
         return;
      }

      if (executableCalls.get(0) == null) {
         this.ensureExecutor();
         throw null;
      }

      throw new ClassCastException();
   }

   /**
    * Adds the sizes of the deques in secondary and calls, under the same lock finishCall takes.
    */
   public synchronized int runningCallsCount() {
      return ((ArrayDeque)this.secondary).size() + ((ArrayDeque)this.calls).size();
   }

   @Override
   public void onLoadCompleted(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData) {
      if (this.updateSelection(windowIndex, mediaPeriodId)) {
         ((app.media.EventDispatcher)this.listener).dispatchLoadCompletedEvent(loadInfo, this.clampTimes(loadData));
      }

   }

   @Override
   public void onLoadCanceled(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData) {
      if (this.updateSelection(windowIndex, mediaPeriodId)) {
         ((app.media.EventDispatcher)this.listener).dispatchLoadCanceledEvent(loadInfo, this.clampTimes(loadData));
      }

   }

   @Override
   public void onLoadStarted(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData) {
      if (this.updateSelection(windowIndex, mediaPeriodId)) {
         ((app.media.EventDispatcher)this.listener).dispatchLoadStartedEvent(loadInfo, this.clampTimes(loadData));
      }

   }

   @Override
   public void onDownstreamFormatChanged(int windowIndex, MediaSourceEventDelegate mediaPeriodId, ItemCallback loadData) {
      // Format changes go out through dispatchMediaPeriodCreated with the clamped data.
      if (this.updateSelection(windowIndex, mediaPeriodId)) {
         ((app.media.EventDispatcher)this.listener).dispatchMediaPeriodCreated(this.clampTimes(loadData));
      }

   }

   /** Kind 7: the page the playlist loader fills (TrackParser.loadPlaylist), the executor slot. */
   public Object getResult() {
      return this.executor;
   }

   /**
    * Kind 4 fills three slots with two HashMaps and a HashSet and leaves calls null. Any kind
    * other than 4 or 7 creates the three deques the call methods use: listener is iterated as the
    * ready queue, and finishCall removes from calls.
    */
   public CallDispatcher(int kind) {
      switch (kind) {
         case 4:
            this.executor = new HashMap<>();
            this.listener = new HashSet<>();
            this.secondary = new HashMap<>();
            return;
         case 7:
            // Callers read the playlist from listener and the first collection from executor.
            this.listener = new Playlist("Liked", "\u041c\u043d\u0435 \u043d\u0440\u0430\u0432\u0438\u0442\u0441\u044f");
            this.executor = new AudioCollection();
            this.secondary = new AudioCollection();
            this.calls = new LinkedHashMap<>();
            // All five names point to the one AudioCollection in executor, so a change made
            // through any of them is seen through all.
            this.liked = this.favorites = this.defaultCollection = this.libraryPlaylist = this.currentCollection = this.executor;
            // The playlist aliases share the Liked Playlist in listener.
            this.playlists = this.general = this.listener;
            // The four offline names share one new empty Playlist, separate from the Liked one.
            this.offline = this.playlistCache = this.cacheSource = this.library = new Playlist();
            return;
         default:
            this.listener = new ArrayDeque<>();
            this.secondary = new ArrayDeque<>();
            this.calls = new ArrayDeque<>();
            return;
      }
   }

   /**
    * Leaves every slot null. The event-forwarding methods need executor, listener, secondary and
    * calls set to a child id, two EventDispatchers and a CompositeSource first.
    */
   public CallDispatcher() {
   }
}
