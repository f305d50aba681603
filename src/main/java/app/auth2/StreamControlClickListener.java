/*
 * Handles the stream screen's controls, chosen by the action code. Code 0 pauses or starts the
 * stream, code 1 applies the selected options by submitting a settings task, code 2 clears the
 * selection, and any other code stops the stream. Codes 0, 1 and the default act through the
 * screen's MediaPlaybackService and do nothing when it is null. Code 1 also needs the stream mix
 * controller, an API client and loaded settings, and the loading flag it sets blocks another
 * submission while true.
 */
package app.auth2;

import android.view.View;

import app.album.AudioCollection;
import app.callbacks.ScreenCallback;
import app.observable.LiveData;
import app.playback.MediaPlaybackService;
import app.playback.MixStreamController;
import app.playback.PrepareSettingsTask;
import app.playback.StreamCategory;
import app.playback.StreamOption;
import app.playback.StreamSettings;
import app.playback.StreamState;
import api.VkApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import java.util.Collections;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StreamControlClickListener implements View.OnClickListener {
   public final int action;
   public final StreamScreen player;

   public StreamControlClickListener(StreamScreen player, int action) {
      this.action = action;
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0: {
         StreamScreen player = this.player;
         MediaPlaybackService service = player.service;
         if (service != null) {
            // The stream pauses only when the current collection's codeName is "VK_STREAM" and the
            // stream player is playing. Otherwise, including when there is no current collection,
            // the mix is started unless the service is destroyed.
            AudioCollection current = (AudioCollection)player.main.player.getCurrentCollection().value;
            if (Intrinsics.areEqual(current != null ? current.codeName : null, "VK_STREAM") && service.getStreamPlayer().playing) {
               service.getStreamPlayer().pause();
            } else {
               ScreenCallback callback = new ScreenCallback(12, player);
               if (!service.destroyed) {
                  MixStreamController streamMix = service.streamMix;
                  // streamMix is late-initialised; reaching it before it is set throws.
                  if (streamMix == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("streamMix");
                     throw null;
                  }

                  streamMix.start(null, callback);
               }
            }
         }
         return;
      }
      case 1: {
         StreamScreen player = this.player;
         Map selected = player.selectedOptions;
         // appliedOptions becomes a snapshot in which each category's selection is copied into a
         // set. The snapshot is taken before the service checks, so it is updated even when no
         // request is sent.
         LinkedHashMap applied = new LinkedHashMap<>(MapsKt.mapCapacity(selected.size()));
         for (Map.Entry entry : (Set<Map.Entry>)selected.entrySet()) {
            applied.put(entry.getKey(), CollectionsKt.toSet((Iterable)entry.getValue()));
         }

         player.appliedOptions = applied;
         MediaPlaybackService service = player.service;
         if (service != null) {
            Map values = player.selectedOptions;
            Intrinsics.checkNotNullParameter(values, "values");
            if (!service.destroyed) {
               MixStreamController streamMix = service.streamMix;
               if (streamMix == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("streamMix");
                  throw null;
               }

               // With no API client, no settings, an apply already running or a load in progress,
               // the click sends nothing.
               VkApiClient session = streamMix.ensureApi();
               if (session != null) {
                  LiveData state = streamMix.getState();
                  StreamState currentState = (StreamState)state.value;
                  StreamSettings settings = currentState.settings;
                  if (settings != null && !currentState.applying && !streamMix.loading) {
                     Iterable categories = settings.categories;
                     // The map is sized from the category count, taking 10 when categories is not
                     // a collection, with a floor of 16.
                     int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(categories, 10));
                     int initialCapacity = capacity < 16 ? 16 : capacity;
                     LinkedHashMap request = new LinkedHashMap<>(initialCapacity);
                     for (StreamCategory category : (Iterable<StreamCategory>)categories) {
                        Iterable options = category.options;
                        ArrayList chosen = new ArrayList<>();
                        Iterator iterator = options.iterator();
                        String categoryId;
                        // Options are scanned in the category's own order and kept when their id
                        // is in that category's selected set. categoryId is read on every pass, so
                        // it is still set after the loop ends.
                        while (true) {
                           boolean hasNext = iterator.hasNext();
                           categoryId = category.id;
                           if (!hasNext) {
                              break;
                           }

                           Object next = iterator.next();
                           StreamOption option = (StreamOption)next;
                           Set chosenIds = (Set)values.get(categoryId);
                           if (chosenIds != null && chosenIds.contains(option.id)) {
                              chosen.add(next);
                           }
                        }

                        ArrayList optionIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chosen, 10));
                        int size = chosen.size();
                        int index = 0;
                        while (index < size) {
                           Object item = chosen.get(index);
                           index++;
                           optionIds.add(((StreamOption)item).id);
                        }

                        // Only the first chosen id is sent per category. Example: options [a, b,
                        // c] with selected {c, a} give chosen [a, c] and send {a}, while a
                        // category with no selection sends an empty set.
                        request.put(categoryId, CollectionsKt.toSet(CollectionsKt.take(optionIds, 1)));
                     }

                     // The pending flag and current track are read before cancelPending, so the
                     // task receives their values from before the cancel.
                     boolean hadPending = streamMix.pending;
                     AudioCollection collection = streamMix.currentTrack;
                     streamMix.cancelPending();
                     // The generation is bumped before requestId is read and the task submitted.
                     streamMix.generation++;
                     int requestId = streamMix.requestId;
                     // The new state is published through StreamState.a and loading is set before
                     // the task is submitted; the future is kept in loadFuture.
                     state.setValue(StreamState.a((StreamState)state.value, null, false, false, true, null, 5));
                     streamMix.loading = true;
                     PrepareSettingsTask task = new PrepareSettingsTask(streamMix, session, request, requestId, collection, hadPending, settings);
                     streamMix.loadFuture = streamMix.executor.submit(task);
                  }
               }
            }
         }
         return;
      }
      case 2: {
         StreamScreen player = this.player;
         // The reset maps every category id to an empty set, or uses an empty map when there are
         // no settings, then redraws; appliedOptions is left unchanged.
         StreamSettings settings = player.streamState.settings;
         Map options;
         if (settings != null) {
            Iterable categories = settings.categories;
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(categories, 10));
            int initialCapacity = capacity < 16 ? 16 : capacity;
            options = new LinkedHashMap<>(initialCapacity);
            for (StreamCategory category : (Iterable<StreamCategory>)categories) {
               options.put(category.id, EmptySet.INSTANCE);
            }
         } else {
            options = null;
         }

         player.selectedOptions = options == null ? Collections.emptyMap() : options;
         player.renderOptions();
         return;
      }
      default: {
         MediaPlaybackService service = this.player.service;
         if (service != null) {
            // The default branch stops the stream through the service, if there is one.
            service.stopStream();
         }
         return;
      }
      }
   }
}
