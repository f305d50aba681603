package sylario.lkmp;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import app.modules.AudioService;
import app.modules.ModuleManager;
import app.modules.ModuleServiceConnection;
import app.modules.StemManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.BackendServer;
import stubs.MusicApiServer;
import stubs.RadioServer;
import stubs.natives.ShadowDeviceExtractor;
import stubs.natives.ShadowWorkerProcess;
import sylario.lkmp.audio.modules.ModuleWorkerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app as the system would, under Robolectric: the stand-in servers
 * (settings point the app at them; the device trusts the image server's certificate), the device's
 * AAC codecs, the player service that Main binds (Robolectric does not create bound services by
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
            // the device trusts the certificate the music API's image server made at start (the radio's station host has it too)
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(new okhttp3.tls.HandshakeCertificates.Builder()
                    .addTrustedCertificate(api.certificate.certificate()).build().sslSocketFactory());
            backend = new BackendServer();
            backend.startAndPoint();
            radio = new RadioServer();
            radio.startAndPoint(api.certificate);
        }
    }

    /** Starts Main, as a guest or signed out, with the player service of the audio_method setting bound. */
    public static Main start(boolean guest) {
        servers();
        mediaPlayerKnowsTheAudio();
        ShadowDeviceExtractor.install();
        // a new process: the module singletons of an earlier run (their context gone) are not there
        ModuleManager.instance = null;
        StemManager.instance = null;
        AudioService.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("radio", 0).edit().putBoolean("guest", guest).commit();
        // Main binds the service the audio_method setting names ("media_player", else the LKMP one).
        String method = ((android.content.SharedPreferences) VKMPLite.instance.storageUtil.g).getString("audio_method", "LKMP_player");
        bind(app, "media_player".equals(method) ? sylario.lkmp.service.MediaPlayerAudioService.class
                : sylario.lkmp.service.LKMPAudioService.class);
        // As the device: an ABI the module catalog serves, and the module worker to bind.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        bindModuleWorker(app);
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

    /**
     * The module worker (ModuleWorkerService) runs in a process of its own and ends it when a job
     * is done: the app hears of that as from the system (its connection to the worker is
     * disconnected, its death link on the worker's binder fires), and the next bind gets a new worker.
     */
    private static void bindModuleWorker(Application app) {
        Class<ModuleWorkerService> type = ModuleWorkerService.class;
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        ShadowWorkerProcess.onEnd = () -> {
            for (ServiceConnection connection : new java.util.ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                if (connection instanceof ModuleServiceConnection) {
                    connection.onServiceDisconnected(new ComponentName(app, type));
                }
            }
            for (IBinder.DeathRecipient recipient : ((ShadowBinder) Shadow.extract(binder)).getDeathRecipients()) {
                recipient.binderDied();
            }
            bindModuleWorker(app);
        };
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
