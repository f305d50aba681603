/*
 * Runs one startup step chosen by kind, with the payload usually Main. Kind 0 registers Main's
 * network receiver, kind 1 builds and loads global settings, kind 2 builds the auth module,
 * session tracker, page cache, audio cache directory, database and downloader, and kind 3 builds
 * the skin manager. These steps return UnitMarker.UNIT. Any higher kind instead takes a PcmPlayer
 * and returns an HlsSource for its URL.
 */
package app.startup;

import app.album.Playlist;
import app.auth.AuthFlow;
import app.common.PlayerKt;
import app.common.UnitMarker;
import app.donation.SessionTracker;
import app.download.AudioDownloader;
import app.download.HlsSource;
import app.equalizer.storage.CacheDatabase;
import app.net.URLConnectionFactory;
import app.observable.LiveData;
import app.observable.ObservableList;
import app.playback.PcmPlayer;
import app.settings.PlayerSettings;
import app.skin.SkinManager;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.media.session.q_2;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import sylario.lkmp.Main;
import sylario.lkmp.VKMPLite;

public final class InitTask
        implements Callable {

    public final int kind;
    public final Object payload;

    public InitTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call()
            throws IOException {
        Object payload = this.payload;
        switch (kind) {
            case 0:
                Main main = (Main) payload;
                VKMPLite vkmpLite = VKMPLite.instance;
                IntentFilter filter = new IntentFilter("vkmp2.exit_app");
                // The receiver listens only for the exit action named in the filter, through the
                // compat helper rather than a direct registration.
                PlayerKt.registerReceiverCompat(
                        main, main.networkReceiver, filter);
                return UnitMarker.UNIT;
            case 1:
                int i1 = Main.initMarker;
                Main main1 = (Main) payload;
                new ArrayList();
                new ArrayList();
                new ArrayList();
                new ObservableList(new ArrayList());
                Boolean boolFalse = Boolean.FALSE;
                new LiveData(boolFalse);
                new LiveData(boolFalse);
                new LinkedHashMap();
                q_2 storage1 = main1
                        .getStorage();
                // The settings are assigned to Main before loadSettings runs, so the load acts on
                // the instance Main actually holds, read back through getGlobalSettings.
                PlayerSettings p = new PlayerSettings(storage1);
                main1.globalSettings = p;
                main1.getGlobalSettings().loadSettings();
                // The block runs only while the upgrade_1_2_7 preference reads false, and a
                // missing key counts as false; the storage's g field is read as SharedPreferences
                // here.
                if (!((SharedPreferences) main1.getStorage().g)
                        .getBoolean("upgrade_1_2_7", false)) {
                    main1.getStorage()
                            .W("upgrade_1_2_7", true);
                    q_2 storage2 = main1.getStorage();
                    storage2.Y(
                            "audio_method", "LKMP_player");
                }
                return UnitMarker.UNIT;
            case 2:
                int i2 = Main.initMarker;
                Main main2 = (Main) payload;
                AuthFlow authFlow = new AuthFlow(main2);
                // authModule and vkmpServer are both set before getVkmpServer is called below.
                main2.authModule = authFlow;
                SessionTracker vkmpServer = new SessionTracker(main2);
                main2.vkmpServer = vkmpServer;
                // A guest gets a SessionTracker that is created but never started.
                if (!main2.guest) {
                    main2.getVkmpServer().start();
                }
                Context applicationContext = main2
                        .getApplicationContext();
                Playlist pageCache = new Playlist(applicationContext);
                main2.pageCache = pageCache;
                // The same root library under the name the settings reset reads (SettingsClickListener kind 1).
                main2.mRootVPlaylist = pageCache;
                // From API 24 the audio directory sits under the data dir, and on older versions
                // under the files dir; mkdirs also creates missing parents.
                File cache = Build.VERSION.SDK_INT >= 24
                        ? new File(main2.getDataDir(), "audios")
                        : new File(main2.getFilesDir(), "audios");
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                String path = cache.getAbsolutePath();
                // The database file sits inside that directory, e.g.
                // <dataDir>/audios/audioListing.
                CacheDatabase effectsSettings = new CacheDatabase(main2,
                        path + "/audioListing", null, 2);
                // The database gets its Main reference right after construction, before it is
                // published on Main.
                effectsSettings.main = main2;
                main2.effectsSettings = effectsSettings;
                // The same database under the name the cached-library load reads.
                main2.cacheDatabase = effectsSettings;
                AudioDownloader cacheStore = new AudioDownloader(main2);
                main2.cacheStore = cacheStore;
                return UnitMarker.UNIT;
            case 3:
                int i3 = Main.initMarker;
                Main main3 = (Main) payload;
                SkinManager skinManager = new SkinManager(main3, false);
                main3.skin = skinManager;
                return UnitMarker.UNIT;
            default:
                // Here the payload is a PcmPlayer, not Main: "?siren=1" is joined to its url and
                // the HlsSource is returned, and a malformed result throws MalformedURLException,
                // an IOException, out of call.
                PcmPlayer player = (PcmPlayer) payload;
                String newUrl = URLConnectionFactory.concat(player.url, "?siren=1");
                URL url = new URL(newUrl);
                HlsSource hlsSource = new HlsSource(url);
                return hlsSource;
        }
    }
}
