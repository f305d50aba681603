/*
 * Keeps a PlayerPanel's queue list in step with the playback state. Mode 0 also creates a mode 3
 * listener for each new playlist's queue. Switching playlists detaches the panel from the old
 * queue, points the QueueAdapter at the new collection and redraws the header. The panel's
 * currentAudio, set while IndexSelectionListener handles a click, suppresses scrolling to the
 * current track.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.list.QueueAdapter;
import app.observable.ListDataChange;
import app.observable.LiveData;
import app.observable.Subscriber;

/**
 * Mode 0 handles playlist changes, 1 the current track, 2 the playing flag. Any other mode
 * refreshes the header on queue changes.
 */
public final class PlaylistListener implements Subscriber {

    public final int mode;
    public final PlayerPanel owner;

    public PlaylistListener(PlayerPanel playerPanel, int i) {
        this.mode = i;
        this.owner = playerPanel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    AudioCollection audioCollection = (AudioCollection) obj;
                    PlayerPanel playerPanel = this.owner;
                    AudioCollection oldPlaylist = playerPanel.currentPlaylist;
                    // Delivering the same playlist again does nothing, so observers are never
                    // registered twice for one queue.
                    if (audioCollection != oldPlaylist) {
                        if (oldPlaylist != null) {
                            LiveData queue = oldPlaylist.queue;
                            if (queue != null) {
                                // The panel is the observer key, so it is removed from the old
                                // queue before observing the new one. Otherwise changes to the old
                                // queue would keep refreshing the header.
                                queue.removeObserver(playerPanel);
                            }
                        }
                        playerPanel.currentPlaylist = audioCollection;
                        QueueAdapter queueAdapter = playerPanel.queueAdapter;
                        if (audioCollection != null) {
                            queueAdapter.defaultQueue = audioCollection;
                            // isMainQueue is true only when the adapter's currentQueue is this
                            // very object.
                            queueAdapter.isMainQueue = queueAdapter.currentQueue == audioCollection;
                            queueAdapter.setQueue(audioCollection);
                            PlaylistListener listener = new PlaylistListener(playerPanel, 3);
                            audioCollection.queue.observe(playerPanel, listener);
                        } else {
                            // With no playlist the adapter gets a newly built AudioCollection
                            // rather than null.
                            queueAdapter.setQueue(new AudioCollection("EMPTY", "Плейлист"));
                        }
                        playerPanel.refreshHeader();
                        // Skipped while currentAudio is set, so a click inside the list does not
                        // also jump the scroll position.
                        if (playerPanel.currentAudio == null) {
                            playerPanel.scrollToCurrent();
                        }
                    }
                    return;
                }
            case 1:
                {
                    AudioTrack2 audioTrack2 = (AudioTrack2) obj;
                    PlayerPanel playerPanel2 = this.owner;
                    QueueAdapter queueAdapter2 = playerPanel2.queueAdapter;
                    AudioCollection audioCollection3 = playerPanel2.currentPlaylist;
                    // Without a playlist the position passed is -1.
                    queueAdapter2.setCurrentPosition(audioCollection3 != null ? audioCollection3.queue.indexOfItem(audioTrack2) : -1);
                    // Neither a null track nor the track the panel just chose itself causes a
                    // scroll.
                    if (audioTrack2 != null && audioTrack2 != playerPanel2.currentAudio) {
                        playerPanel2.scrollToCurrent();
                    }
                    return;
                }
            case 2:
                {
                    // The state's flag is the playing one (AudioState.isShuffled), so paused is its inverse.
                    boolean paused = !(Boolean) obj;
                    PlayerPanel playerPanel3 = this.owner;
                    if (paused) {
                        QueueAdapter queueAdapter3 = playerPanel3.queueAdapter;
                        queueAdapter3.isAudioPaused = true;
                        int itemCount = queueAdapter3.getItemCount();
                        int position = queueAdapter3.currentPosition;
                        // Only the highlighted row is redrawn, and only when its position lies in
                        // [0, itemCount). For example, position -1 or an emptied list redraws
                        // nothing.
                        if (position >= 0 && position < itemCount) {
                            queueAdapter3.notifyItemChanged(position);
                        }
                    } else {
                        QueueAdapter queueAdapter4 = playerPanel3.queueAdapter;
                        queueAdapter4.isAudioPaused = false;
                        int itemCount = queueAdapter4.getItemCount();
                        int position = queueAdapter4.currentPosition;
                        if (position >= 0 && position < itemCount) {
                            queueAdapter4.notifyItemChanged(position);
                        }
                    }
                    return;
                }
            default:
                // Queue changes only redraw the header; the change details are not read.
                Intrinsics.checkNotNullParameter((ListDataChange) obj, "it");
                this.owner.refreshHeader();
                return;
        }
    }
}
