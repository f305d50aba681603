/*
 * Loads the members of the user's editable playlists one playlist at a time and caches a Snapshot
 * per owner and playlist id. load chooses the playlists that are neither complete nor freshly
 * cached, then starts a chain through loadNext and requestPage. requestPage sends audio.get
 * requests, and each response goes to a PlaylistFetchCallback that carries the whole chain state.
 * Each step first checks the generation counter, the current user and the activity, so a chain
 * stops after the user changes, a newer load starts or the activity is destroyed. When the list
 * runs out, loading is cleared and retries is incremented.
 */
package app.audio2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.album.AudioCollection;
import app.common.Pair2;
import app.observable.LiveData;
import app.text.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import sylario.lkmp.space.http.PostParams;

public final class AudioLoader {

  public final AudioSaveHelper api;
  /**
   * Integer counter starting at 0; advance increments it once per finished chain.
   */
  public final LiveData retries;
  /** retries under the name the search screen observes (a tick per finished page run). */
  public final LiveData changes;
  public final Handler handler;
  /**
   * Keyed by Pair2(ownerId, playlistId); entries count only while getCached accepts them.
   */
  public final LinkedHashMap cache;
  /**
   * Incremented when the user changes and when each chain starts; in-flight steps compare their
   * copy against it.
   */
  public int generation;
  public boolean loading;
  public boolean finished;
  /**
   * Starting at -3000 means elapsedRealtime minus this is always at least 3000, so the first
   * non-forced load is never throttled.
   */
  public long lastLoadTime;
  /**
   * User id the cache belongs to; a different user clears all loader state.
   */
  public String lastUser;

  public AudioLoader(AudioSaveHelper api) {
    this.api = api;
    retries = new LiveData(0);
    changes = retries;
    handler = new Handler(Looper.getMainLooper());
    cache = new LinkedHashMap<>();
    lastLoadTime = -3000L;
    lastUser = "";
  }

  // True while the given load generation is still the active one for the signed-in user.
  public static final boolean isCurrent(AudioLoader loader, int generation, String user) {
    if (loader.generation == generation) {
      AudioSaveHelper api = loader.api;
      if (api.getSession().account.userId.equals(user) && !api.activity.isDestroyed()) {
        return true;
      }
    }
    return false;
  }

  public static final void loadNext(int generation, int index, String user, ArrayList list, AudioLoader loader) {
    if (!isCurrent(loader, generation, user)) {
      return;
    }
    // Reaching the end of the list means every pending playlist was handled: clear loading so load
    // can start again, and notify observers.
    if (index == list.size()) {
      loader.loading = false;
      loader.advance();
      return;
    }
    AudioCollection album = (AudioCollection) list.get(index);
    // Each playlist starts at offset 0 with an empty member map and a stamp taken now, before any
    // page arrives.
    Stamp stamp = loader.makeStamp(album);
    requestPage(generation, index, 0, user, list, new HashMap<>(), album, stamp, loader, true);
  }

  public static final void requestPage(int generation, int index, int offset, String user, ArrayList list, HashMap map, AudioCollection album, Stamp stamp, AudioLoader loader, boolean proceed) {
    if (!isCurrent(loader, generation, user)) {
      return;
    }
    // Asks for up to 500 items starting at offset, for example offset 1000 gives items 1000 to
    // 1499; proceed and every piece of chain state go on to the callback.
    PostParams params = new PostParams();
    params.set("owner_id", album.ownerId);
    params.set("album_id", album.playlistId);
    params.setIs("access_key", album.accessKey);
    params.set("count", 500);
    params.set("offset", offset);
    loader.api.getSession().request("audio.get", params, new PlaylistFetchCallback(offset, generation, index, user, list, map, album, stamp, loader, proceed));
  }

  public final void advance() {
    LiveData retries = this.retries;
    // The value is read as a Number because the LiveData holds the boxed 0 it started with.
    retries.setValue(((Number) retries.value).intValue() + 1);
  }

  /**
   * Tests the exact negation of load's skip condition, so it returns true only when load would
   * find nothing pending; an empty playlist list counts as fully cached.
   */
  public final boolean isFullyCached() {
    ArrayList list = api.getEditablePlaylists(null);
    if (!list.isEmpty()) {
      int size = list.size();
      int i = 0;
      while (i < size) {
        Object item = list.get(i);
        i++;
        AudioCollection album = (AudioCollection) item;
        if ((!album.visible || album.queue.entries.size() < album.followers) && getCached(album) == null) {
          return false;
        }
      }
    }
    return true;
  }

  /** The names the search screen uses: getCached, load and isFullyCached. */
  public final Snapshot getSnapshot(AudioCollection album) {
    return getCached(album);
  }

  public final void refresh(boolean force) {
    load(force);
  }

  /**
   * isLoaded, isSet and isComplete all answer the same fully-cached question.
   */
  public final boolean isLoaded() {
    return isFullyCached();
  }

  public final boolean isSet() {
    return isFullyCached();
  }

  public final boolean isComplete() {
    return isFullyCached();
  }

  public final void load(boolean force) {
    AudioSaveHelper api = this.api;
    String user = api.getSession().account.userId;
    // Proceeds only when NumberParser.parseOrNull gives a non-null result for the user id;
    // otherwise the call does nothing.
    if (NumberParser.parseOrNull(user) != null) {
      // Bumping generation abandons chains from the old user, and resetting lastLoadTime lifts the
      // throttle for the new one.
      if (!Objects.equals(lastUser, user)) {
        lastUser = user;
        generation++;
        cache.clear();
        loading = false;
        finished = false;
        lastLoadTime = -3000L;
      }
      // Non-forced calls start at most once per 3000 ms; for example, a start at 10000 ms blocks a
      // call at 11500 ms. force skips the wait but never starts a second chain while one is
      // loading.
      if (!loading && (force || SystemClock.elapsedRealtime() - lastLoadTime >= 3000L)) {
        ArrayList list = api.getEditablePlaylists(null);
        ArrayList pending = new ArrayList<>();
        int size = list.size();
        int i = 0;
        while (i < size) {
          Object item = list.get(i);
          i++;
          AudioCollection album = (AudioCollection) item;
          // Skip playlists that are already complete or have a fresh cached snapshot.
          if (album.visible && album.queue.entries.size() >= album.followers || getCached(album) != null) {
            continue;
          }
          pending.add(item);
        }
        // lastLoadTime changes only when something is queued, so a pass that finds nothing leaves
        // the throttle open; ++generation gives the new chain its own id and stops any older one.
        if (!pending.isEmpty()) {
          lastLoadTime = SystemClock.elapsedRealtime();
          loading = true;
          finished = false;
          loadNext(++generation, 0, user, pending, this);
        }
      }
    }
  }

  /**
   * A snapshot is returned only if its stamp equals a freshly built one and it is less than 300000
   * ms (5 minutes) old; rejected entries stay in the map.
   */
  public final Snapshot getCached(AudioCollection album) {
    Snapshot snapshot = (Snapshot) cache.get(new Pair2(album.ownerId, album.playlistId));
    if (snapshot != null) {
      Stamp stamp = makeStamp(album);
      if (snapshot.stamp.equals(stamp) && SystemClock.elapsedRealtime() - snapshot.time < 300000L) {
        return snapshot;
      }
    }
    return null;
  }

  /**
   * A change in user, followers or viewCount yields an unequal stamp and so invalidates earlier
   * snapshots.
   */
  public final Stamp makeStamp(AudioCollection album) {
    return new Stamp(api.getSession().account.userId, album.ownerId, album.playlistId, album.followers, album.viewCount);
  }
}
