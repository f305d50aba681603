/*
 * Routes row actions, item clicks and download events to a SearchController. Row callbacks read
 * the track at the given index from the adapter's currentSelector. They then hand it to playback,
 * download, menu or playlist code reached through the controller's host, resultBlock or target.
 * The download callbacks drive a loader block, a progress bar and a counter in the host activity.
 * onStartLoad, onProgressLoad and onEndLoad do nothing while the controller is busy. kind is read
 * only by onItemClick.
 */
package app.ui;

import kotlin.text.StringsKt;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.ConcurrentHashMap;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.audio.AudioController;
import app.audio2.AudioSaveHelper;
import app.auth.AuthFlow;
import app.db.AppUtilsKt;
import app.download.AudioDownloader;
import app.download.DownloadRequest;
import app.list.AudioAdapter;
import app.list.OnItemClickListener;
import app.list.RowActionListener;
import app.observable.ObservableList;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;
import app.worker.DispatchTask;
import kotlin.jvm.internal.Intrinsics;
import preview.TaskAction;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.SylarioLoader;
import sylario.lkmp.windows.DCMEvents;

public final class PlayerEventsListener implements RowActionListener, OnItemClickListener, DCMEvents {
    public final int kind;
    public final SearchController owner;

    public PlayerEventsListener(SearchController searchController, int type) {
        this.kind = type;
        this.owner = searchController;
    }

    @Override
    public void onPlay(int n) {
        SearchController searchController = this.owner;
        AudioTrack2 audioTrack2 = ((AudioAdapter)searchController.target).currentSelector.getAudio(n);
        // A playable track is started on the main thread through a posted DispatchTask. Any other
        // track is queued for download, and nothing happens if the host has no cacheStore.
        if (audioTrack2.isPlayable) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(searchController, audioTrack2, n));
        } else {
            AudioDownloader audioDownloader = ((Main)searchController.host).cacheStore;
            if (audioDownloader != null) {
                audioDownloader.enqueue(audioTrack2, ((AudioAdapter)searchController.target).currentSelector, false);
            }
        }
    }

    @Override
    public void onAddToLibrary(int n) {
        SearchController searchController = this.owner;
        AudioTrack2 audioTrack2 = ((AudioAdapter)searchController.target).currentSelector.getAudio(n);
        Intrinsics.checkNotNullParameter(audioTrack2, "audio");
        // The service here comes from resultBlock. When it is null the queue is left alone, but
        // the toast below still shows.
        MediaPlaybackService mediaPlaybackService = (MediaPlaybackService)searchController.resultBlock;
        if (mediaPlaybackService != null) {
            mediaPlaybackService.getPlaySession().addToNext(audioTrack2);
        }
        // Duration 1 is Toast.LENGTH_LONG, and the message says the track was added to the queue.
        Toast.makeText((Main)searchController.host, (CharSequence)"Трек добавлен в очередь", (int)1).show();
    }

    @Override
    public void onRemove(int n) {
        SearchController searchController = this.owner;
        AudioCollection audioCollection = ((AudioAdapter)searchController.target).currentSelector;
        // getAudioSafe yields null for an index with no track, which ends the call.
        AudioTrack2 audioTrack2 = audioCollection.getAudioSafe(n);
        if (audioTrack2 == null) {
            return;
        }
        MediaPlaybackService mediaPlaybackService = ((Main)searchController.host).musicService;
        if (mediaPlaybackService == null) return;
        PlaybackController playbackController = mediaPlaybackService.getPlaySession();
        // Plays the track together with its collection. When the host has no musicService, nothing
        // happens.
        playbackController.play(audioTrack2, audioCollection);
    }

    @Override
    public void onShare(int n) {
        SearchController searchController = this.owner;
        AudioCollection audioCollection = ((AudioAdapter)searchController.target).currentSelector;
        AudioTrack2 audioTrack2 = audioCollection.getAudio(n);
        String string = audioCollection.codeName;
        ObservableList observableList = searchController.list.list;
        if (observableList != null) {
            n = observableList.items.size();
            int n2 = 0;
            while (n2 < n) {
                if (((AudioCollection)observableList.getItem(n2)).codeName.equals(string)) break;
                ++n2;
            }
        }
        Intrinsics.checkNotNullParameter(audioCollection, "pl");
        Intrinsics.checkNotNullParameter(audioTrack2, "audio");
        Main main = (Main)searchController.host;
        // A new AudioController is built on each call over the host's root content, and the track
        // menu opens for this track and collection.
        AudioController audioController = new AudioController(main, main.getRootContent(), new Engine(2));
        audioController.showAudioMenu(audioCollection, audioTrack2, r0.p_2.f);
    }

    @Override
    public void onItemClick(int n) {
        SearchController searchController;
        switch (this.kind) {
            case 1:
                searchController = this.owner;
                // Kind 1 plays the row directly; every other kind opens a PlaylistMenu for the
                // list entry at n.
                searchController.playAt(n);
                break;
            default:
                searchController = this.owner;
                AudioCollection audioCollection = searchController.list.getPlaylist(n);
                Main main = (Main)searchController.host;
                PlaylistMenu playlistMenu = new PlaylistMenu(main, main.getRootContent(), new TaskAction(4, searchController), 8);
                playlistMenu.buildMenu(audioCollection);
        }
    }

    @Override
    public void onOpen(int n) {
        SearchController searchController = this.owner;
        AudioSaveHelper audioSaveHelper = ((Main)searchController.host).getAudioPlayer();
        AudioAdapter audioAdapter = (AudioAdapter)searchController.target;
        // Adds the row's track to a playlist through the host's audio player, passing the current
        // collection along.
        audioSaveHelper.addAudioToPlaylist(audioAdapter.currentSelector.getAudio(n), audioAdapter.currentSelector);
    }

    @Override
    public void onCacheRemoved(AudioCollection audioCollection, AudioTrack2 audioTrack2, int n) {
        SearchController searchController = this.owner;
        Intrinsics.checkNotNullParameter(audioCollection, "playlist");
        Intrinsics.checkNotNullParameter(audioTrack2, "audio");
        // Removes the track's idKey from the online session's cache map. Any null link on the way
        // skips the removal, and any exception is printed and swallowed, so the list update below
        // still runs.
        try {
            MediaPlaybackService mediaPlaybackService = (MediaPlaybackService)searchController.resultBlock;
            if (mediaPlaybackService != null) {
                AuthFlow authFlow = (AuthFlow)mediaPlaybackService.getOnlineSession().host;
                if (authFlow != null) {
                    ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap)authFlow.cache;
                    if (concurrentHashMap != null) {
                        Integer removed = (Integer)concurrentHashMap.remove(audioTrack2.idKey);
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // A busy controller gets no list update. The identity comparison that follows means only
        // the exact collection on screen reacts.
        if (searchController.busy) {
            return;
        }
        AudioAdapter audioAdapter = (AudioAdapter)searchController.target;
        if (audioCollection != audioAdapter.currentSelector) return;
        // CACHE and playlists for which StringsKt.startsWith with "dbx" is true are reloaded. Others refresh only
        // when empty, and otherwise run playItemAt(n).
        if (!audioCollection.codeName.equals("CACHE")) {
            String string = audioCollection.codeName;
            // The prefix test is case-sensitive: a codeName of "dbx1" reloads, but "DBX1" does
            // not.
            boolean bl = StringsKt.startsWith(string, "dbx", false);
            bl = !bl;
            if (bl) {
                int n2 = audioAdapter.getItemCount();
                if (n2 == 0) {
                    audioAdapter.refresh();
                    return;
                }
                // A non-empty ordinary playlist keeps its rows and calls playItemAt with the index
                // passed to this callback.
                audioAdapter.playItemAt(n);
                return;
            }
        }
        audioAdapter.refresh();
    }

    @Override
    public void onDownloadPlaylist(boolean bl) {
        SearchController searchController = this.owner;
        if (bl) {
            // true shows the loader block and false hides it.
            View loaderBlock = ((Main)searchController.host).findViewById(2131034225);
            Intrinsics.checkNotNullExpressionValue(loaderBlock, "findViewById(...)");
            AppUtilsKt.show(loaderBlock);
        } else {
            View loaderBlock = ((Main)searchController.host).findViewById(2131034225);
            Intrinsics.checkNotNullExpressionValue(loaderBlock, "findViewById(...)");
            AppUtilsKt.hide(loaderBlock);
        }
    }

    @Override
    public void onEndLoad(DownloadRequest downloadRequest, boolean bl, String string) {
        Intrinsics.checkNotNullParameter(downloadRequest, "item");
        Intrinsics.checkNotNullParameter(string, "path");
        SearchController searchController = this.owner;
        if (searchController.busy) return;
        // While the controller is not busy, the loader bar is reset with progress -1 and the
        // counter is set to 0. The observed downloader must be non-null, or checkNotNull throws.
        Main main = (Main)searchController.host;
        ((SylarioLoader)main.findViewById(2131034223)).setProgress(-1);
        TextView textView = (TextView)main.findViewById(2131034184);
        AudioDownloader audioDownloader = (AudioDownloader)searchController.observed;
        Intrinsics.checkNotNull(audioDownloader);
        textView.setText((CharSequence)String.valueOf((int)0));
    }

    @Override
    public void onLoadComplete() {
        // Hides the loader block without checking busy.
        View loaderBlock = ((Main)this.owner.host).findViewById(2131034225);
        Intrinsics.checkNotNullExpressionValue(loaderBlock, "findViewById(...)");
        AppUtilsKt.hide(loaderBlock);
    }

    @Override
    public void onProgressLoad(int n, DownloadRequest downloadRequest) {
        Intrinsics.checkNotNullParameter(downloadRequest, "item");
        SearchController searchController = this.owner;
        // While busy, the bar is not updated; otherwise n goes straight to the loader bar.
        if (searchController.busy) return;
        ((SylarioLoader)((Main)searchController.host).findViewById(2131034223)).setProgress(n);
    }

    @Override
    public void onStartLoad(DownloadRequest downloadRequest) {
        Intrinsics.checkNotNullParameter(downloadRequest, "item");
        SearchController searchController = this.owner;
        if (searchController.busy) return;
        Main main = (Main)searchController.host;
        View loaderBlock = main.findViewById(2131034225);
        Intrinsics.checkNotNullExpressionValue(loaderBlock, "findViewById(...)");
        // Shows the loader block and sets the counter to 0 as a download starts.
        AppUtilsKt.show(loaderBlock);
        TextView textView = (TextView)main.findViewById(2131034184);
        AudioDownloader audioDownloader = (AudioDownloader)searchController.observed;
        Intrinsics.checkNotNull(audioDownloader);
        textView.setText((CharSequence)String.valueOf((int)0));
    }
}
