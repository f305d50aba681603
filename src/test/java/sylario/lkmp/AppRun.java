package sylario.lkmp;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import stubs.BackendServer;
import stubs.MusicApiServer;
import stubs.RadioServer;
import stubs.natives.ShadowDeviceExtractor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app as the system would, under Robolectric: the stand-in servers
 * (settings point the app at them; the device trusts the image server's certificate), the device's
 * AAC decoder, the player service that Main binds (Robolectric does not create bound services by
 * itself), then Main through its lifecycle.
 */
public final class AppRun {
    public static MusicApiServer api;
    public static BackendServer backend;
    public static RadioServer radio;

    private AppRun() {
    }

    public static void servers() {
        if (api == null) {
            api = new MusicApiServer();
            api.startAndPoint();
            // the device trusts the certificate the music API's image server made at start
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(new okhttp3.tls.HandshakeCertificates.Builder()
                    .addTrustedCertificate(api.certificate.certificate()).build().sslSocketFactory());
            backend = new BackendServer();
            backend.startAndPoint();
            radio = new RadioServer();
            radio.startAndPoint();
        }
    }

    /** Starts Main, as a guest or signed out, with the player service of the audio_method setting bound. */
    public static Main start(boolean guest) {
        servers();
        mediaPlayerKnowsTheAudio();
        ShadowDeviceExtractor.install();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("radio", 0).edit().putBoolean("guest", guest).commit();
        // Main binds the service the audio_method setting names ("media_player", else the LKMP one).
        String method = ((android.content.SharedPreferences) VKMPLite.instance.storageUtil.g).getString("audio_method", "LKMP_player");
        bind(app, "media_player".equals(method) ? sylario.lkmp.service.MediaPlayerAudioService.class
                : sylario.lkmp.service.LKMPAudioService.class);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        idle();
        return controller.get();
    }

    /** The device's MediaPlayer can open the stand-in's audio: each track's URL with its duration. */
    private static void mediaPlayerKnowsTheAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (MusicApiServer.Track t : api.tracks.values()) {
                if (DataSource.toDataSource(api.origin() + "/audio/" + t.key() + "." + t.format).equals(source)) {
                    return new ShadowMediaPlayer.MediaInfo(t.duration * 1000, 0);
                }
            }
            return null;
        });
    }

    private static void bind(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
    }

    /** Runs what the main looper has, until background work that posts back is done. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits (running the main looper) until the condition holds, or fails after a few seconds. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
