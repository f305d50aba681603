/*
 * Builds the playback service's collaborators on demand; kind selects what create() returns, and
 * invoke and b both delegate to it. Kinds 0 and 1 build the main and offload players, each with a
 * ViewStateHelper that resolves back to that player later. Kind 3 returns an "audios" directory
 * under filesDir, 4 a MediaNotifier, 5 an ImageLoader, 6 and 7 the service's existing lazy
 * players, and 2 restarts playback. Any other kind builds an AudioFocusRequest on API 26 and
 * above.
 */
package app.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.os.Build;

import app.common.UnitMarker;
import app.functions.LoadCallback;
import app.image.ImageLoader;
import app.layout2.ViewStateHelper;
import app.worker.PlatformCompat;

import java.io.File;

public final class ServiceProvider implements LoadCallback {
    public final int kind;
    public final MediaPlaybackService service;

    public ServiceProvider(MediaPlaybackService musicService, int kind) {
        this.kind = kind;
        this.service = musicService;
    }

    /** The lazy's initializer (Function0.invoke) and the provider's value (b) are create(). */
    @Override
    public final Object invoke() {
        return create();
    }

    @Override
    public final Object b() {
        return create();
    }

    public final Object create() {
        switch (this.kind) {
            case 0:
                MediaPlaybackService service = this.service;
                // The helper gets a kind-6 provider for this same player, looked up only when the
                // helper calls create(), not while this player is being built.
                ViewStateHelper playerCallback = new ViewStateHelper(service, new ServiceProvider(service, 6));
                service.getClass();
                // The main player is built through service.createPlayer. The offload player below
                // is constructed directly with the flag set to true.
                return service.createPlayer(playerCallback);
            case 1:
                MediaPlaybackService service2 = this.service;
                // Same deferral as kind 0, resolving to this offload player through kind 7.
                ViewStateHelper playerCallback2 = new ViewStateHelper(service2, new ServiceProvider(service2, 7));
                service2.getClass();
                return new ExoAudioPlayer(service2, playerCallback2, true);
            case 2:
                // Kind 2 is an action rather than a value, so it returns the Unit marker.
                this.service.restartPlayback();
                return UnitMarker.UNIT;
            case 3:
                File filesDir = this.service.getFilesDir();
                File file = new File(filesDir, "audios");
                // The directory is created on first use. The File is returned whether or not
                // mkdirs succeeds.
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file;
            case 4:
                return new MediaNotifier(this.service);
            case 5:
                Context applicationContext = this.service.getApplicationContext();
                return new ImageLoader(applicationContext);
            case 6:
                return (StreamPlayer) this.service.getPlayerLazy();
            case 7:
                return (StreamPlayer) this.service.getOffloadPlayerLazy();
            default:
                // AudioFocusRequest exists only from API 26, so older devices get null.
                if (Build.VERSION.SDK_INT < 26) {
                    return null;
                }
                // The focus request uses the service's stream-mix audio attributes, pauses instead
                // of ducking, disallows delayed focus gain and reports focus changes to the
                // service itself.
                AudioFocusRequest.Builder builder = PlatformCompat.newFocusRequestBuilder().setAudioAttributes((AudioAttributes) this.service.getStreamMixLazy());
                return PlatformCompat.withPauseWhenDucked(PlatformCompat.withDelayedFocusGainDisabled(builder)).setOnAudioFocusChangeListener(this.service).build();
        }
    }
}
