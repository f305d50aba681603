/*
 * Bundles several unrelated helpers around two untyped slots, host and store, whose types are
 * fixed by whichever constructor built the instance. Each instance method casts those slots to the
 * types it expects: a ViewHolder-to-InfoRecord map with a long-keyed holder list, a
 * ProgressReporter with a reusable BoundsMatcher, a pair of SparseIntArrays, a
 * MediaPlaybackService with a LoadCallback, or an AuthFlow. Calling a method on an instance built
 * for a different use fails with a ClassCastException. Two static helpers build a podcast episode
 * track and count complete rows.
 */
package app.layout2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.q_2;
import android.util.SparseIntArray;
import android.view.View;

import api.ApiTask;
import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.album.VAlbum;
import app.auth.AuthFlow;
import app.catalog2.CacheEntry;
import app.catalog2.LookupTask;
import app.catalog2.LruCache;
import app.catalog2.RadioInfoCache;
import app.catalog2.TextNormalizer;
import app.catalog2.TrackQuery;
import app.clock.FrameClock;
import app.clock.LongObjectList;
import app.clock.Tombstone;
import app.collections2.ListUtils2;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.welritia.util.LkmpUtils;
import app.music.browse.PageConstants;
import app.observable.LiveData;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackEngine;
import app.playback.PlaybackFlagListener;
import app.playback.PlaylistLoadTask2;
import app.settings.PlayerSettings;
import app.util.CharsetKit.StringUtils;
import app.util.ExecutorKit.ExecutorHolder;
import app.functions.LoadCallback;
import app.util.KotlinPreconditions.Intrinsics;
import app.worker.MediaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ViewStateHelper {
   public Object host;
   public Object store;
   public ViewStateHelper() {
   }

   /**
    * Case 3 sizes the list by finding the first n from 4 with (1 << n) - 12 at least 80. The
    * values run 4, 20, 52, 116, so the result is 116, and 116 / 8 gives 14 key and value slots.
    * Any other argument builds two SparseIntArrays instead.
    */
   public ViewStateHelper(int var1) {
      switch (var1) {
         case 3:
            FrameClock var5 = new FrameClock();
            this.host = var5;
            LongObjectList var4 = new LongObjectList();
            var1 = 4;

            int var2;
            while(true) {
               if (var1 >= 32) {
                  var2 = 80;
                  break;
               }

               var2 = (1 << var1) - 12;
               if (80 <= var2) {
                  break;
               }

               ++var1;
            }

            var4.keys = new long[var2 / 8];
            var4.values = new Object[var2 / 8];
            this.store = var4;
            break;
         default:
            this.host = new SparseIntArray();
            this.store = new SparseIntArray();
      }

   }

   /**
    * The BoundsMatcher is created once and overwritten on every check, so these lookups are not
    * meant to run concurrently on one instance.
    */
   public ViewStateHelper(ProgressReporter var1) {
      this.host = var1;
      BoundsMatcher var2 = new BoundsMatcher();
      var2.flags = 0;
      this.store = var2;
   }

   public ViewStateHelper(Object var1, Object var2) {
      this.host = var1;
      this.store = var2;
   }

   /**
    * Parses the JSON into a track and, only when var2 is set, the track has no album and the
    * collection photo is non-empty, attaches an album built from the collection. That album uses
    * the collection photo for all three image fields. In every other case the track is returned
    * exactly as parsed.
    */
   public static final AudioTrack2 parseEpisode(AuthFlow var0, PlayerSettings var1, boolean var2, AudioCollection var3, JSONObject var4) {
      ArrayList var5 = PageConstants.photoSizes;
      AudioTrack2 var8 = MediaUtils.parseAudio(var4, var0, var1.miniAudioGraphics, var1.albumGraphics);
      AudioTrack2 var6 = var8;
      if (var2) {
         label32: {
            if (var8.album == null) {
               String var7 = var3.photo;
               if (var7.length() > 0) {
                  var6 = var8;
                  break label32;
               }
            }

            var6 = var8;
            return var6;
         }

         String var9 = var3.photo;
         var6.album = new VAlbum("", var3.playlistId, var3.ownerId, var9, var9, var9, var3.title);
      }

      return var6;
   }

   /**
    * Counts only completed rows of var1 items each. For 7 items in rows of 3, the counter resets
    * at items 3 and 6, leaving 1 over, so the result is 2; the leftover partial row is not
    * counted.
    */
   public static int calculateRowCount(int var0, int var1) {
      int var3 = 0;
      int var2 = 0;

      int var4;
      for(var4 = 0; var2 < var0; ++var2) {
         ++var4;
         if (var4 == var1) {
            ++var3;
            var4 = 0;
         } else if (var4 > var1) {
            ++var3;
            var4 = 1;
         }
      }

      // With var1 of at least 1, var4 is always below var1 here, so this extra count applies only
      // when var1 is zero or negative.
      if (var4 + 1 > var1) {
         ++var3;
      }

      return var3;
   }

   /**
    * Reuses the holder's record if one exists, otherwise takes one from the pool. Bit 8 marks that
    * post-layout info is present, which popInfo later reads and clears.
    */
   public final void setPostInfo(ViewHolder var1, ItemHolderInfo var2) {
      FrameClock var5 = (FrameClock)this.host;
      InfoRecord var3 = (InfoRecord)var5.get(var1);
      if (var3 == null) {
         var3 = InfoRecord.obtain();
         var5.put(var1, var3);
      }

      var3.post = var2;
      var3.flags |= 8;
   }

   /**
    * True only while the service is not destroyed and its equalizer accepts the engine returned by
    * the LoadCallback in store.
    */
   public final boolean isReady() {
      MediaPlaybackService var1 = (MediaPlaybackService)this.host;
      boolean var2 = !var1.destroyed;
      boolean var3 = false;
      if (var2) {
         PlaybackEngine var4 = (PlaybackEngine)((LoadCallback)this.store).invoke();
         if (var1.equalizer.isApplicable(var4)) {
            var3 = true;
         }
      }

      return var3;
   }

   /**
    * Walks child indexes from var1 toward var2, excluding var2 and stepping by 1 or -1. A child
    * matching the var3 flags is returned at once. A child matching the var4 flags is only
    * remembered, and the last one seen is returned if no var3 match appears. Equal var1 and var2
    * give null, and a zero flag value disables that test.
    */
   public final View findViewInRange(int var1, int var2, int var3, int var4) {
      ProgressReporter var7 = (ProgressReporter)this.host;
      int var5 = var7.getStart();
      int var6 = var7.getEnd();
      short var12;
      if (var2 > var1) {
         var12 = 1;
      } else {
         var12 = -1;
      }

      View var13 = null;

      for(; var1 != var2; var1 += var12) {
         View var15;
         switch (var7.orientation) {
            case 0:
               var15 = var7.layout.getChildAt(var1);
               break;
            default:
               var15 = var7.layout.getChildAt(var1);
         }

         int var8 = var7.getViewStart(var15);
         int var9 = var7.getViewEnd(var15);
         BoundsMatcher var14 = (BoundsMatcher)this.store;
         var14.viewStart = var5;
         var14.viewEnd = var6;
         var14.boundsStart = var8;
         var14.boundsEnd = var9;
         if (var3 != 0) {
            var14.flags = var3;
            if (var14.matches()) {
               return var15;
            }
         }

         if (var4 != 0) {
            var14.flags = var4;
            if (var14.matches()) {
               var13 = var15;
            }
         }
      }

      return var13;
   }

   /**
    * Clears only the host array; store keeps its contents.
    */
   public final void clear2() {
      ((SparseIntArray)this.host).clear();
   }

   /**
    * Uses the same bounds test as findViewInRange, with a fixed flag mask and the layout's start
    * and end as the container.
    */
   public final boolean isViewVisible(View var1) {
      ProgressReporter var2 = (ProgressReporter)this.host;
      int var3 = var2.getStart();
      int var4 = var2.getEnd();
      int var5 = var2.getViewStart(var1);
      int var6 = var2.getViewEnd(var1);
      BoundsMatcher var7 = (BoundsMatcher)this.store;
      var7.viewStart = var3;
      var7.viewEnd = var4;
      var7.boundsStart = var5;
      var7.boundsEnd = var6;
      var7.flags = 24579;
      return var7.matches();
   }

   /**
    * Podcasts always get false for var4 and a value of 100, while other types pass var2 through
    * with 500. A hidden collection is loaded by a background task that gets a main-thread handler
    * for its results. A visible one reports true to the listener at once without loading.
    */
   public final void loadPlaylist(AudioCollection var1, boolean var2, PlaybackFlagListener var3) {
      boolean var8 = Intrinsics.areEqual(var1.type, "podcast");
      boolean var4;
      if (!var8) {
         var4 = var2;
      } else {
         var4 = false;
      }

      int var5;
      if (var8) {
         var5 = 100;
      } else {
         var5 = 500;
      }

      if (!var1.visible) {
         AuthFlow var7 = (AuthFlow)this.host;
         Handler var6 = new Handler(Looper.getMainLooper());
         ExecutorHolder.executor.submit(new PlaylistLoadTask2(var1, this, var6, var8, var4, var5, var7, var3));
      } else {
         var3.onFlagChanged(true);
      }

   }

   /** loadPlaylist under the name the search screen calls (SearchController.openPlaylist). */
   public final void open(AudioCollection playlist, boolean details, PlaybackFlagListener listener) { loadPlaylist(playlist, details, listener); }

   /** updateTitle under the name the HLS listener calls (stream titles). */
   public final void setTitle(String title) {
      updateTitle(title);
   }

   /**
    * Does nothing unless isReady holds and the current track is a radio stream. An unchanged
    * cleaned title also stops here, so repeated identical stream titles trigger no updates or
    * lookups.
    */
   public final void updateTitle(String title) {
      if (this.isReady()) {
         MediaPlaybackService var2 = (MediaPlaybackService)this.host;
         if (var2.getPlaySession().currentAudio.isRadio()) {
            // drop control characters, then keep at most 300 characters
            StringBuilder var3 = new StringBuilder();
            int var4 = title.length();

            for(int var5 = 0; var5 < var4; ++var5) {
               char var6 = title.charAt(var5);
               if (var6 >= ' ') {
                  var3.append(var6);
               }
            }

            String var7 = StringUtils.trim(StringUtils.take(300, var3.toString())).toString();
            AudioTrack2 var8 = var2.getPlaySession().currentAudio;
            if (!Intrinsics.areEqual(var8.title, var7)) {
               var8.title = var7;
               // A new title makes the old details, subtitle and looked-up song stale, so all are cleared.
               var8.details = null;
               var8.subtitle = "";
               var8.metadata = null;
               // The service is updated first, then the remote controller's LiveData if it exists,
               // then listeners are notified.
               var2.updateTrack(var8);
               AudioState var9 = var2.remoteController;
               if (var9 != null) {
                  LiveData var10 = var9.trackData;
                  if (var10 != null) {
                     var10.setValue(var8);
                  }
               }

               var2.notifyTrackChanged();
               // Receives the lookup result, either straight from the cache or later from the
               // LookupTask.
               ApiTask var11 = new ApiTask(7, var2, var8, var7);
               RadioInfoCache var12 = var2.artworkLoader;
               if (!var12.disabled) {
                  // split the title at the separator into two parts
                  int var13 = var7.length();
                  TrackQuery var14 = null;
                  // A lookup is tried only for titles of 5 to 300 characters that contain no
                  // "://". Titles without a separator match, or whose parts fail the checks below,
                  // leave var14 null.
                  if (5 <= var13 && var13 < 301 && !StringUtils.contains(var7, "://", false)) {
                     Matcher var15 = ((Pattern)TextNormalizer.SEPARATOR.g).matcher(var7);
                     q_2 var16;
                     if (!var15.find(0)) {
                        var16 = null;
                     } else {
                        var16 = new q_2(var15, var7);
                     }

                     if (var16 != null) {
                        Matcher var17 = (Matcher)var16.f;
                        // Takes the trimmed text before the separator match as the artist and the
                        // trimmed text after it as the title.
                        String var18 = StringUtils.trim(var7.substring(0, LkmpUtils.until(var17.start(), var17.end()).getFirst())).toString();
                        String var19 = StringUtils.trim(var7.substring(LkmpUtils.until(var17.start(), var17.end()).getLast() + 1)).toString();
                        List var20 = ListUtils2.listOf(new String[]{var18, var19});
                        boolean var21 = true;
                        if (!var20.isEmpty()) {
                           Iterator var22 = var20.iterator();

                           while(var22.hasNext()) {
                              String var23 = TextNormalizer.normalize((String)var22.next());
                              // Both halves must normalise to something non-empty and not be a
                              // stop word. Otherwise no query is made.
                              if (var23.length() == 0 || TextNormalizer.STOP_WORDS.contains(var23)) {
                                 var21 = false;
                                 break;
                              }
                           }
                        }

                        if (var21) {
                           var14 = new TrackQuery(var18, var19);
                        }
                     }
                  }

                  // With no usable query, the cache helper is reset and no lookup is scheduled.
                  if (var14 == null) {
                     var12.reset();
                     return;
                  }

                  // The cache key joins the normalised artist and title with a newline, so the
                  // same song gets the same key.
                  String var24 = TextNormalizer.normalize(var14.artist) + "\n" + TextNormalizer.normalize(var14.title);
                  var12.callback = var11;
                  boolean var25 = Intrinsics.areEqual(var12.lastKey, var24);
                  LruCache var26 = var12.cache;
                  // For the same key as last time, a fresh cached value is delivered at once. If a
                  // lookup is still pending or loading, the method returns so no duplicate request
                  // is made.
                  if (var25) {
                     CacheEntry var27 = (CacheEntry)var26.get(var24);
                     if (var27 != null) {
                        long var28 = SystemClock.elapsedRealtime();
                        if (var27.expiresAt <= var28) {
                           var27 = null;
                        }

                        if (var27 != null) {
                           var11.accept(var27.value);
                           return;
                        }
                     }

                     if (var12.pendingTask != null || var12.loading) {
                        return;
                     }
                  }

                  var12.lastKey = var24;
                  // Each new lookup gets the next request id, which is handed to the task. Any
                  // pending task is removed from the handler before a new one is posted.
                  long var30 = var12.requestId = 1L + var12.requestId;
                  LookupTask var31 = var12.pendingTask;
                  Handler var32 = var12.handler;
                  if (var31 != null) {
                     var32.removeCallbacks(var31);
                  }

                  var12.pendingTask = null;
                  // The cache is checked again because this path is also reached for a new key,
                  // which the earlier check skipped.
                  CacheEntry var33 = (CacheEntry)var26.get(var24);
                  long var34 = SystemClock.elapsedRealtime();
                  if (var33 != null && var33.expiresAt > var34) {
                     var11.accept(var33.value);
                     return;
                  }

                  // look the query up after a 300 ms delay
                  var32.postDelayed(var12.pendingTask = new LookupTask(var30, var24, var12, var14), 300L);
               }
            }
         }
      }
   }

   /**
    * var2 must be 4 to read the pre info or 8 to read the post info. The bit is cleared before the
    * value is returned. Once neither bit remains, the record is removed and returned to the pool.
    * Example: flags 12, popping 4 leaves 8 and keeps the record; popping 8 afterwards leaves 0 and
    * releases it.
    */
   public final ItemHolderInfo popInfo(ViewHolder var1, int var2) {
      FrameClock var3 = (FrameClock)this.host;
      int var4 = var3.indexOf(var1);
      if (var4 >= 0) {
         InfoRecord var6 = (InfoRecord)var3.valueAt(var4);
         if (var6 != null) {
            int var7 = var6.flags;
            if ((var7 & var2) != 0) {
               int var8 = var6.flags = var7 & ~var2;
               ItemHolderInfo var5;
               if (var2 == 4) {
                  var5 = var6.pre;
               } else {
                  if (var2 != 8) {
                     throw new IllegalArgumentException("Must provide flag PRE or POST");
                  }

                  var5 = var6.post;
               }

               if ((var8 & 12) == 0) {
                  var3.removeAt(var4);
                  var6.flags = 0;
                  var6.pre = null;
                  var6.post = null;
                  InfoRecord.pool.release(var6);
               }

               return var5;
            }
         }
      }

      return null;
   }

   public final void clearPreLayoutFlag(ViewHolder var1) {
      InfoRecord var3 = (InfoRecord)((FrameClock)this.host).get(var1);
      if (var3 == null) {
         return;
      }

      // Clears bit 1 and keeps the pre and post bits; a holder with no record is ignored.
      var3.flags &= -2;
   }

   /**
    * Scans the long-keyed list from the end and replaces the first entry holding this holder with
    * the REMOVED marker, setting dirty only when the slot actually changes. It then drops the
    * holder's record from the map and returns that record to the pool after clearing it.
    */
   public final void removeViewHolder(ViewHolder var1) {
      int var2;
      for(var2 = ((LongObjectList)this.store).size() - 1; -1 < var2; --var2) {
         if (var1 == ((LongObjectList)this.store).holderAt(var2)) {
            Object[] var6 = ((LongObjectList)this.store).values;
            Object var3 = var6[var2];
            Object var5 = Tombstone.REMOVED;
            if (var3 != var5) {
               var6[var2] = var5;
               ((LongObjectList)this.store).dirty = true;
            }
            break;
         }
      }

      InfoRecord var4 = (InfoRecord)((FrameClock)this.host).remove(var1);
      if (var4 != null) {
         var4.flags = 0;
         var4.pre = null;
         var4.post = null;
         InfoRecord.pool.release(var4);
      }

   }
}
