/*
 * Wires a bound MediaPlaybackService into Main once the connection is up. It stores the service in
 * three fields, links the online session to the auth module for non-guests, and pushes the
 * session's repeat flag, playlists and current track into the remote state. It then marks
 * "initService" complete, loads density-sized notification icons on the first connection only, and
 * hands over the global settings. A disconnect clears only musicService and playbackService.
 */
package app.startup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.album.AudioCollection;
import app.album.AudioState;
import app.graphics.ColorMath;
import app.media.hls.TrackHandler;
import app.observable.LiveData;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;
import app.playback.ServiceBinder;

import sylario.lkmp.Main;

public final class PlayerServiceConnection
        implements ServiceConnection {

    public final Main main;

    public PlayerServiceConnection(Main main) {
        this.main = main;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder service1 = (ServiceBinder) service;
        Main main1 = this.main;
        MediaPlaybackService localService1 = service1.service;
        main1.musicService = localService1;
        // The same service under the name some views read.
        main1.playbackService = localService1;
        main1.player = localService1;
        if (!main1.guest && (localService1 != null)) {
            // The online session loads playlists through the auth module it holds as host.
            localService1.getOnlineSession().host = main1.getAuthModule();
        }
        MediaPlaybackService musicService2 = main1.musicService;
        // pageLoader becomes this service's remoteController before the session state is read
        // below.
        musicService2.remoteController = main1.pageLoader;
        MediaPlaybackService musicService = main1.musicService;
        PlaybackController playbackController = musicService.getPlaySession();
        // canSkipAhead is copied into the remote state's isRepeating LiveData, and this is skipped
        // when the remote or its LiveData is null.
        boolean boolValue = playbackController.canSkipAhead;
        TrackHandler trackHandler = playbackController.playerHost;
        MediaPlaybackService localService = (MediaPlaybackService)
                trackHandler.target;
        AudioState remote = localService.remoteController;
        if (remote != null) {
            LiveData liveData = remote.isRepeating;
            if (liveData != null) {
                liveData.setValue(boolValue);
            }
        }

        // Playlists and the current track are republished only when the session has moved off its
        // initial audio and the current playlist differs from the main one.
        if (!playbackController.isAtInitialAudio()) {
            AudioCollection currentPlaylist = playbackController.currentPlaylist;
            if (currentPlaylist != playbackController.mainPlaylist) {
                AudioCollection sourcePlaylist =
                        playbackController.sourcePlaylist;
                AudioState remote1 = localService.remoteController;
                if (remote1 != null) {
                    remote1.lastTrack.setValue(currentPlaylist);
                    remote1.currentPlaylist.setValue(sourcePlaylist);
                }
                trackHandler.updateAudio(playbackController.currentAudio);
                trackHandler.setAudioFavorite(playbackController.currentAudio,
                        playbackController.engineActive);
            }
        }
        musicService.updateWidgetProgress();
        // The initService step is marked complete only after the session state has been pushed.
        main1.backgroundExecutor.complete("initService");
        MediaPlaybackService service2 = main1.musicService;
        int playIconSize;
        // keepAlive acts as a once-only guard: it is set after the icons load, so later
        // connections skip this block.
        if (!service2.keepAlive) {

            float density = main1.getResources()
                    .getDisplayMetrics().density;
            // Notification icon size scales with screen density
            if (density >= 4.0F) {
                playIconSize = 96;
            } else if (density >= 3.0F) {
                playIconSize = 72;
            } else if (density >= 2.0F) {
                playIconSize = 48;
            } else if (density >= 1.5F) {
                playIconSize = 36;
            } else if (density >= 1.0F) {
                playIconSize = 24;
            } else {
                // Densities below 1.0 fall back to 48, as does the 2.0 to 3.0 band; e.g. 2.75
                // picks 48 and 3.5 picks 72.
                playIconSize = 48;
            }

            main1.musicService.playIcon = ColorMath.loadIcon(main1.getSkin(), "img/ic_play.svg #000000", playIconSize);
            main1.musicService.pauseIcon = ColorMath.loadIcon(main1.getSkin(), "img/ic_pause.svg #000000", playIconSize);
            main1.musicService.nextIcon = ColorMath.loadIcon(main1.getSkin(), "img/ic_play_next.svg #000000", playIconSize);
            main1.musicService.previousIcon = ColorMath.loadIcon(main1.getSkin(), "img/ic_play_prev.svg #000000", playIconSize);
            main1.musicService.keepAlive = true;
            MediaPlaybackService localService2 = main1.musicService;
            // A destroyed service still gets the icons and flag, but no playback-state or
            // notification refresh.
            if (!localService2.destroyed) {
                localService2.updatePlaybackState();
                localService2.scheduleNotificationUpdate();
            }
        }

        MediaPlaybackService musicService3 = main1.musicService;
        if (musicService3 != null) {
            // The global settings go to callState only while musicService is still non-null.
            musicService3.callState = main1.getGlobalSettings();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.main.musicService = null;
        this.main.playbackService = null;
    }

}
