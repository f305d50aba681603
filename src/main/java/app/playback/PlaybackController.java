/*
 * Keeps the play queue and decides what plays next. play, skipNext, advance and stop are the entry
 * points, and track loads go through loadAudio. loadAudio switches collections via
 * setCurrentPlaylist, asks playerHost for audio focus and has the service prepare the track.
 * currentPlaylist is the chosen collection, and sourcePlaylist is a copy of its queue that
 * navigation walks, kept in step by syncQueue and the observer. nextPlaylist holds items that play
 * first, while previousPlaylist and previousAudio record where to resume. When a downloaded
 * collection runs out, startMixing may ask the stream mix for more.
 */
package app.playback;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.AudioState;
import app.media.hls.TrackHandler;
import app.observable.ObservableList;
import app.player.TrackCallback;
import app.ui.ListHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;

public final class PlaybackController {
    public final TrackHandler playerHost;
    /**
     * Sentinel current track before anything has loaded; compared by identity in isAtInitialAudio.
     */
    public final AudioTrack2 initialAudio;
    public final AudioCollection mainPlaylist;
    /**
     * Working copy of currentPlaylist's queue that navigation indexes into; rebuilt by
     * setCurrentPlaylist.
     */
    public AudioCollection sourcePlaylist;
    public AudioCollection currentPlaylist;
    public AudioTrack2 currentAudio;

    /** currentAudio under the name the vocals panel reads (service.playback().track). */
    public final AudioTrack2 getTrack() {
        return currentAudio;
    }
    /**
     * Play-next queue: moveToNext plays its first item before continuing in the current
     * collection.
     */
    public final AudioCollection nextPlaylist;
    public final ListHolder playlistObserver;
    /**
     * Where to continue once the play-next queue is finished. It is set when moveToNext enters
     * that queue and cleared when the queue ends or play picks another collection.
     */
    public AudioCollection previousPlaylist;
    public AudioTrack2 previousAudio;
    /**
     * Whether playback is running with focus granted; resumePlayback toggles on this flag.
     */
    public boolean engineActive;
    public boolean awaitingEngine;
    /**
     * Read only by canAutoAdvance.
     */
    public boolean canSkipAhead;
    /**
     * Set together with mixStarted by startMixing and cleared with it by loadAudio; advance uses
     * the pair to decide how to resume.
     */
    public boolean useFallback;
    public boolean mixStarted;
    public boolean forceReload;
    /**
     * requestCount rises on each play, skip, stop and advance. retryCount counts consecutive load
     * failures and is reset by play, skipNext and a fresh load from advance.
     */
    public int requestCount;
    public int retryCount;
    /** Counts track loads, so work started for one track can tell it is stale (LiveMixCallback). */
    public int sessionId;

    public PlaybackController(TrackHandler host) {
        this.playerHost = host;
        // All three collection fields start as the same main collection, so the first
        // setCurrentPlaylist with any other collection builds a new working copy.
        this.initialAudio = new AudioTrack2("Неизвестный", "Неизвестный", "initial", "", false);
        AudioCollection audioCollection = new AudioCollection("MAIN", "Неизвестный");
        this.mainPlaylist = audioCollection;
        this.nextPlaylist = new AudioCollection("NEXT_PLAYLIST", "Список воспроизведения");
        this.sourcePlaylist = audioCollection;
        this.playlistObserver = new ListHolder(1);
        this.currentPlaylist = audioCollection;
        this.currentAudio = this.initialAudio;
    }

    /** addToNextPlaylist under the names the track menus use. */
    public final void addToNext(AudioTrack2 item) {
        addToNextPlaylist(item);
    }

    public final void enqueue(AudioTrack2 item) {
        addToNextPlaylist(item);
    }

    /** resumePlayback under the name the player controls use: pause when active, else play. */
    public final void togglePlayback() {
        resumePlayback();
    }

    /** The media session's play and pause: advance() resumes, stop() pauses. */
    public final void play() {
        advance();
    }

    public final void pause() {
        stop();
    }

    /** skipNext under the name the service and its receivers use. */
    public final void next() {
        skipNext();
    }

    /** onItemFailed under the name the service uses. */
    public final void onTrackFailed() {
        onItemFailed();
    }

    /** A playlist was edited: the working copy follows it if it is the source (onSourceChanged). */
    public final void updatePlaylist(AudioCollection source) {
        onSourceChanged(source);
    }

    /** A playlist was refilled (a loaded page of tracks): the working copy follows it if it is the source. */
    public final void setQueue(AudioCollection source) {
        onSourceChanged(source);
    }

    public final void addToNextPlaylist(AudioTrack2 item) {
        Intrinsics.checkNotNullParameter(item, "item");
        AudioCollection next = this.nextPlaylist;
        // An item that is already queued is added again as a copy with the same key
        if (next.queue.indexOfItem(item) >= 0) {
            AudioTrack2 copy = item.copy();
            copy.idKey = item.idKey;
            item = copy;
        }
        ObservableList.insert(next.queue, -1, item);
        // While the play-next queue is itself playing, its working copy gets the item too, so
        // moveToNext can reach it.
        if (this.currentPlaylist == next) {
            ObservableList.insert(this.sourcePlaylist.queue, -1, item);
        }
        // After startMixing, with playback active, a newly queued item is played at once.
        if (this.mixStarted && this.engineActive) {
            moveToNext();
        }
    }

    public final void onItemFailed() {
        this.forceReload = true;
        int size = this.sourcePlaylist.queue.items.size();
        AudioCollection audioCollection = this.previousPlaylist;
        ObservableList observableList = audioCollection != null ? audioCollection.queue : null;
        int previousSize = observableList != null ? observableList.items.size() : 0;
        int total = size + previousSize;
        int retries = this.retryCount + 1;
        this.retryCount = retries;
        // Gives up after min(5, total) consecutive failures, with a floor of one. With 2 tracks
        // and no previous collection, the first failure moves on and the second stops. moveToNext
        // does not reset retryCount, so a chain of failing loads ends here.
        if (retries >= Math.min(5, total >= 1 ? total : 1)) {
            stop();
        } else {
            moveToNext();
        }
    }

    public final void play(AudioTrack2 audio, AudioCollection playlist) {
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        Intrinsics.checkNotNullParameter(audio, "nAudio");
        this.requestCount++;
        this.retryCount = 0;
        AudioCollection current = this.currentPlaylist;
        boolean sameSource = playlist == current || playlist == this.sourcePlaylist;
        if (!sameSource) {
            int idKey = playlist.id;
            // Without identity, collections match by a positive id. Otherwise they need an equal
            // codeName plus either the Liked name or a nonzero playlistId and ownerId pair equal
            // to the current one.
            sameSource = idKey > 0 ? idKey == current.id : Intrinsics.areEqual(playlist.codeName, current.codeName) && (Intrinsics.areEqual(playlist.codeName, "Liked") || ((playlist.playlistId != 0 && playlist.ownerId != 0) && playlist.playlistId == this.currentPlaylist.playlistId && playlist.ownerId == this.currentPlaylist.ownerId));
        }
        // Choosing the current track from the same collection toggles pause and play instead of
        // reloading.
        if (sameSource && this.currentAudio.isSameTrack(audio)) {
            resumePlayback();
            return;
        }
        AudioCollection next = this.nextPlaylist;
        // Choosing anything but the play-next queue, or its working copy while that queue plays,
        // discards queued items and the resume point.
        if (playlist != next && (playlist != this.sourcePlaylist || this.currentPlaylist != next)) {
            if (!next.queue.items.isEmpty()) {
                next.clearAudios();
            }
            this.previousPlaylist = null;
            this.previousAudio = null;
        }
        loadAudio(audio, playlist);
    }

    public final void skipNext() {
        this.requestCount++;
        this.retryCount = 0;
        moveToNext();
    }

    public final void resumePlayback() {
        if (this.engineActive) {
            stop();
        } else {
            advance();
        }
    }

    /**
     * Flushes pending work and reports the track as inactive only if playback was running, but
     * always gives up audio focus.
     */
    public final void stop() {
        this.requestCount++;
        this.awaitingEngine = false;
        boolean wasActive = this.engineActive;
        TrackHandler trackHandler = this.playerHost;
        if (wasActive) {
            this.engineActive = false;
            trackHandler.flushPending();
            trackHandler.setAudioFavorite(this.currentAudio, false);
        }
        ((MediaPlaybackService) trackHandler.target).abandonAudioFocus();
    }

    /**
     * Does nothing while engineActive is true. The checks run in order: a track with a local id is
     * reloaded. After the mix has started, moveToNext runs once focus is granted. The fallback
     * state either reloads the track or moves on. The sentinel or a forced reload loads a track.
     * Otherwise regaining focus alone resumes the prepared track.
     */
    public final void advance() {
        this.requestCount++;
        this.awaitingEngine = false;
        if (!this.engineActive) {
            AudioTrack2 audio = this.currentAudio;
            if (audio.hasLocalId()) {
                loadAudio(this.currentAudio, this.currentPlaylist);
                return;
            }
            if (this.mixStarted) {
                TrackHandler trackHandler = this.playerHost;
                boolean requestFocus = trackHandler.requestFocus();
                this.engineActive = requestFocus;
                if (requestFocus) {
                    moveToNext();
                    return;
                }
                return;
            }
            if (this.useFallback) {
                if (canAutoAdvance()) {
                    loadAudio(this.currentAudio, this.currentPlaylist);
                    return;
                } else {
                    moveToNext();
                    return;
                }
            }
            boolean isAtInitialAudio = isAtInitialAudio();
            AudioCollection currentPlaylist = this.currentPlaylist;
            // At the sentinel, the first track of the working copy is taken, then that of the
            // collection itself; if both are empty nothing happens.
            if (isAtInitialAudio || this.forceReload) {
                AudioTrack2 it;
                if (isAtInitialAudio()) {
                    it = this.sourcePlaylist.getAudioSafe(0);
                    if (it == null) {
                        it = currentPlaylist.getAudioSafe(0);
                        if (it == null) {
                            return;
                        }
                    }
                } else {
                    it = this.currentAudio;
                }
                this.retryCount = 0;
                loadAudio(it, currentPlaylist);
                return;
            }
            TrackHandler trackHandler = this.playerHost;
            // If focus is denied, engineActive stays false and nothing else changes.
            if (trackHandler.requestFocus()) {
                this.engineActive = true;
                MediaPlaybackService service = (MediaPlaybackService) trackHandler.target;
                if (service.fadeOnResume) {
                    service.fader.start();
                }
                trackHandler.setAudioFavorite(this.currentAudio, true);
            }
        }
    }

    /**
     * Three cases in order: unplayed play-next items, the last play-next item, and the next track
     * of the working copy.
     */
    public final void moveToNext() {
        AudioTrack2 nextAudio;
        AudioCollection currentPlaylist = this.currentPlaylist;
        AudioCollection next = this.nextPlaylist;
        // Entering the play-next queue records the resume point; the item stays in that queue
        // while it plays.
        if ((currentPlaylist != next && !next.queue.items.isEmpty())) {
            this.previousPlaylist = this.currentPlaylist;
            this.previousAudio = this.currentAudio;
            loadAudio(next.getAudio(0), next);
            return;
        }
        // Only the last play-next item hands back to the previous collection; earlier ones fall
        // through to the plain next-track step below.
        if (this.currentPlaylist == next && this.currentPlaylist.queue.indexOfItem(this.currentAudio) == this.currentPlaylist.queue.items.size() - 1) {
            AudioCollection previous = this.previousPlaylist;
            AudioTrack2 previousTrack = this.previousAudio;
            // Downloaded collections step by position in their queue; others ask getNextAudio.
            if (previous != null && previous.isDownloaded) {
                nextAudio = previous.getAudioSafe(previous.queue.indexOfItem(previousTrack) + 1);
            } else {
                nextAudio = previous != null ? previous.getNextAudio(previousTrack) : null;
            }
            if (!next.queue.items.isEmpty()) {
                next.clearAudios();
            }
            this.previousPlaylist = null;
            this.previousAudio = null;
            if (previous != null && nextAudio != null) {
                loadAudio(nextAudio, previous);
                return;
            }
            // A downloaded previous collection with no following track goes back to the track that
            // was left and lets startMixing fetch more, without loading anything.
            if (previous != null && previous.isDownloaded && previousTrack != null) {
                setCurrentPlaylist(previous);
                this.currentAudio = previousTrack;
                this.playerHost.updateAudio(previousTrack);
                startMixing();
                return;
            }
            stop();
            return;
        }
        if (this.currentPlaylist.isDownloaded) {
            AudioCollection source = this.sourcePlaylist;
            nextAudio = source.getAudioSafe(source.queue.indexOfItem(this.currentAudio) + 1);
        } else {
            nextAudio = this.sourcePlaylist.getNextAudio(this.currentAudio);
        }
        if (nextAudio != null) {
            loadAudio(nextAudio, this.currentPlaylist);
        } else if (this.currentPlaylist.isDownloaded) {
            startMixing();
        } else {
            stop();
        }
    }

    /**
     * Marks the mix as started, keeps or requests focus, and reports the current track with the
     * result. It asks streamMix for more only when the current collection is its playlist and can
     * load more. streamMix must already be set on the service, or an uninitialized-property error
     * is thrown.
     */
    public final void startMixing() {
        TrackHandler trackHandler = this.playerHost;
        trackHandler.flushPending();
        this.mixStarted = true;
        this.useFallback = true;
        if (!this.engineActive) {
            this.engineActive = trackHandler.requestFocus();
        }
        trackHandler.setAudioFavorite(this.currentAudio, this.engineActive);
        AudioCollection playlist = this.currentPlaylist;
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        MixStreamController streamMix = ((MediaPlaybackService) trackHandler.target).streamMix;
        if (streamMix == null) {
            Intrinsics.throwUninitializedPropertyAccessException("streamMix");
            throw null;
        }
        if (playlist == streamMix.getPlaylist() && streamMix.playbackQueue.canLoadMore(playlist)) {
            streamMix.loadMore(0, false);
        }
    }

    public final void setCurrentPlaylist(AudioCollection source) {
        Intrinsics.checkNotNullParameter(source, "source");
        AudioCollection current = this.currentPlaylist;
        // Passing the current collection or its working copy changes nothing, so loadAudio can
        // pass the working copy back without a rebuild.
        if (source != current && source != this.sourcePlaylist) {
            ListHolder observer = this.playlistObserver;
            // The observer moves from the old collection to the new one; the working copy itself
            // is never observed.
            current.queue.removeObserver(observer);
            this.currentPlaylist = source;
            // Working copy of the new source's queue
            AudioCollection audioCollection = new AudioCollection("-", "");
            audioCollection.isDownloaded = source.isDownloaded;
            ObservableList observableList = audioCollection.queue;
            ObservableList observableList2 = source.queue;
            IntRange indices = CollectionsKt.getIndices(observableList2.items);
            ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            IntIterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                destination.add(source.getAudio(iterator.nextInt()));
            }
            ObservableList.addAll(observableList, destination);
            this.sourcePlaylist = audioCollection;
            AudioCollection playlist = this.currentPlaylist;
            Intrinsics.checkNotNullParameter(playlist, "playlist");
            // The player UI's state (remoteController), as PlayerServiceConnection fills it on connect:
            // lastTrack the source playlist, currentPlaylist the working copy.
            AudioState state = ((MediaPlaybackService) this.playerHost.target).remoteController;
            if (state != null) {
                state.lastTrack.setValue(playlist);
                state.currentPlaylist.setValue(audioCollection);
            }
            // Downloaded collections and the play-next queue get no observer, so their edits reach
            // the working copy only through explicit calls.
            if (!source.isDownloaded && source != this.nextPlaylist) {
                // TrackCallback reads the counter as an IntHolder and is a Subscriber (accept).
                app.lang.IntHolder count = new app.lang.IntHolder();
                // The counter starts at the size just copied into the working copy.
                count.value = observableList2.items.size();
                observableList2.observe(observer, new TrackCallback(source, count, this, 1));
            }
        }
    }

    /**
     * True only when canSkipAhead is set, the current collection is neither downloaded nor the
     * play-next queue, and the play-next queue is empty.
     */
    public final boolean canAutoAdvance() {
        if (this.canSkipAhead) {
            AudioCollection current = this.currentPlaylist;
            if (!current.isDownloaded) {
                AudioCollection next = this.nextPlaylist;
                if (current != next && next.queue.items.isEmpty()) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final boolean isAtInitialAudio() {
        return this.currentAudio == this.initialAudio;
    }

    /**
     * Downloaded collections are not resynced here.
     */
    public final void onSourceChanged(AudioCollection source) {
        Intrinsics.checkNotNullParameter(source, "source");
        if (source == this.currentPlaylist && !source.isDownloaded) {
            syncQueue();
        }
    }

    /**
     * Makes audio the current track from playlist and starts it. Bumping sessionId first marks
     * callbacks for earlier loads as stale. A track with an empty url and no isPlayable counts as
     * a failure and goes to onItemFailed.
     */
    public final void loadAudio(AudioTrack2 audio, AudioCollection playlist) {
        this.sessionId++;
        this.awaitingEngine = false;
        boolean wasActive = this.engineActive;
        TrackHandler trackHandler = this.playerHost;
        if (wasActive) {
            trackHandler.flushPending();
        }
        setCurrentPlaylist(playlist);
        // playlist differs from currentPlaylist here only when it was the working copy; a track
        // missing from the working copy triggers a resync.
        if (playlist == this.currentPlaylist) {
            if (this.sourcePlaylist.queue.indexOfItem(audio) < 0) {
                syncQueue();
            }
        }
        this.currentAudio = audio;
        this.mixStarted = false;
        this.forceReload = false;
        this.useFallback = false;
        trackHandler.updateAudio(audio);
        // If focus is denied, the track stays selected with forceReload set, so the next advance
        // reloads it.
        if (audio.url.length() != 0 || audio.isPlayable) {
            this.engineActive = trackHandler.requestFocus();
            if (!this.engineActive) {
                this.forceReload = true;
                trackHandler.setAudioFavorite(this.currentAudio, false);
                return;
            }
            MediaPlaybackService service = (MediaPlaybackService) trackHandler.target;
            // The service keeps the pending seek (seekTarget), the start position (pendingTrackIndex)
            // and the track and position saved by an engine error (track, startIndex), in seconds.
            service.seekTarget = -1;
            // The saved position is reused only when the error-saved track is this one; both saved
            // values are cleared either way.
            service.pendingTrackIndex = service.track == audio ? service.startIndex : -1;
            service.track = null;
            service.startIndex = -1;
            service.prepareTrack();
            AudioTrack2 loaded = this.currentAudio;
            // Checked again after prepareTrack, so a track that has since been replaced is not
            // reported.
            if (loaded == audio) {
                trackHandler.setAudioFavorite(loaded, this.engineActive);
            }
            if (this.currentAudio == audio && this.engineActive && this.currentPlaylist.isDownloaded) {
                // With 20 tracks, index 13 leaves 7 and asks for more; index 12 leaves 8 and does
                // not.
                int size = this.sourcePlaylist.queue.items.size();
                AudioCollection source = this.sourcePlaylist;
                // Fewer than eight tracks left in the mix: ask for more
                if (size - source.queue.indexOfItem(this.currentAudio) <= 7) {
                    AudioCollection current = this.currentPlaylist;
                    Intrinsics.checkNotNullParameter(current, "playlist");
                    MixStreamController streamMix = service.streamMix;
                    if (streamMix == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("streamMix");
                        throw null;
                    }
                    if (current == streamMix.getPlaylist() && streamMix.playbackQueue.canLoadMore(current)) {
                        streamMix.loadMore(0, false);
                        return;
                    }
                }
            }
            return;
        }
        onItemFailed();
    }

    /**
     * Brings the working copy in line with currentPlaylist, comparing by identity. If the current
     * list is at least as long and every existing entry matches, only the tail is appended: [a,b]
     * against [a,b,c] adds c. A mismatch, or a shorter current list, replaces the whole copy.
     */
    public final void syncQueue() {
        IntRange indices = CollectionsKt.getIndices(this.currentPlaylist.queue.items);
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
        IntIterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            int index = iterator.nextInt();
            list.add(this.currentPlaylist.getAudio(index));
        }
        ArrayList items = this.sourcePlaylist.queue.items;
        if (list.size() >= items.size()) {
            IntIterator existing = CollectionsKt.getIndices(items).iterator();
            while (existing.hasNext()) {
                int index = existing.nextInt();
                if (items.get(index) != list.get(index)) {
                    ObservableList.setAll(this.sourcePlaylist.queue, CollectionsKt.toMutableList(list));
                    return;
                }
            }
            // Same prefix: only append the new tail
            if (list.size() > items.size()) {
                ObservableList.addAll(this.sourcePlaylist.queue, list.subList(items.size(), list.size()));
            }
            return;
        }
        ObservableList.setAll(this.sourcePlaylist.queue, CollectionsKt.toMutableList(list));
    }

    /**
     * Replaces playlist's queue with audios, trimmed when the anchor sits far in. The anchor is
     * the current track for the current collection, and previousAudio otherwise; with no previous
     * track the call does nothing.
     */
    public final void updateWindow(AudioCollection playlist, List audios) {
        AudioTrack2 anchor;
        if (this.currentPlaylist == playlist) {
            anchor = this.currentAudio;
        } else {
            anchor = this.previousAudio;
            if (anchor == null) {
                return;
            }
        }
        // Far into the list: keep only the 250 items before the anchor
        int indexOf = audios.indexOf(anchor);
        // Anchor at index 600 keeps items from 350 on; an anchor at 500 or below, or one not
        // found, keeps everything.
        if (indexOf > 500) {
            indexOf -= 250;
        } else {
            indexOf = 0;
        }
        if (indexOf < 0) {
            throw new IllegalArgumentException(("Requested element count " + indexOf + " is less than zero.").toString());
        }
        List list;
        if (indexOf == 0) {
            list = CollectionsKt.toList(audios);
        } else {
            int remaining = audios.size() - indexOf;
            if (remaining <= 0) {
                list = EmptyList.INSTANCE;
            } else if (remaining == 1) {
                list = CollectionsKt.listOf(CollectionsKt.last(audios));
            } else {
                ArrayList kept = new ArrayList(remaining);
                int size = audios.size();
                for (; indexOf < size; indexOf++) {
                    kept.add(audios.get(indexOf));
                }
                list = kept;
            }
        }
        List elements = CollectionsKt.toMutableList(list);
        ObservableList.setAll(playlist.queue, elements);
        // The current collection also refreshes its working copy, and once the mix has started
        // with playback active, playback moves on at once.
        if (this.currentPlaylist == playlist) {
            ObservableList.setAll(this.sourcePlaylist.queue, CollectionsKt.toMutableList(elements));
            if (this.mixStarted && this.engineActive) {
                moveToNext();
            }
        }
    }

    /** The mix may take more tracks while its collection is still the current source. */
    public final boolean canLoadMore(AudioCollection playlist) {
        return isCurrentSource(playlist);
    }

    /**
     * Also true for the collection the play-next queue will return to.
     */
    public final boolean isCurrentSource(AudioCollection source) {
        Intrinsics.checkNotNullParameter(source, "source");
        return this.currentPlaylist == source || this.previousPlaylist == source;
    }
}
