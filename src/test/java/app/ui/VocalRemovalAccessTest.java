package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.os.Message;
import android.widget.TextView;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.auth2.UserMenuScreen;
import app.modules.AccessChecker;
import app.modules.ModuleAccount;
import app.modules.PlayerAdapter;
import app.modules.ModuleManager;
import app.modules.StemManager;
import app.modules.TrackLimitException;
import app.player.SlideWindow;
import app.playback.MediaPlaybackService;
import app.skin.SkinBinding;
import app.startup.PlaySource;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;
import sylario.lkmp.skinner.c.MSlider;

/**
 * Vocal removal for an unpaid account, in one flow (the demo quota is the server's): a module
 * from the stand-in's catalog installs and is removed on the modules page; the big player's
 * effects dialog opens, its vocals tab installs the module; from it the playing track is processed
 * live (the live mix takes over, the vocal level acts on it, the original comes back), then
 * separated once within the 15-track demo, its stems stored and played in a mix of the playing
 * track at the vocal level; the 16th track needs Premium.
 */
@RunWith(RobolectricTestRunner.class)
public class VocalRemovalAccessTest {

    static ModulesPage openModulesPage(Main main) {
        main.selectRoute(PlaySource.USER_MENU);
        AppRun.idle();
        ((UserMenuScreen) SignedIn.screen(main)).bindings.findView("menu_settings").performClick();
        AppRun.idle();
        // the settings row "openLinks" opens the audio modules page
        ((SlideWindow) main.getOpenPopup()).getContentView().findViewById(R.id.openLinks).performClick();
        AppRun.idle();
        return (ModulesPage) main.getOpenPopup();
    }

    static String text(SkinBinding binding, String name) {
        return ((TextView) binding.findView(name)).getText().toString();
    }

    /** Waits while the main looper runs with its clock going on (the worker ends 150 ms after its reply). */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        AppRun.until(what, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** A mix of the playing track (live, or over its cached stems) has taken over from the player. */
    static boolean mixPlays(MediaPlaybackService service, boolean live) {
        PlayerAdapter mix = service.trackQueue.current();
        return mix != null && mix.getLive() == live && service.equalizer.isEngine(mix);
    }

    @Test
    public void moduleFromTheCatalogInstallsSeparatesWithinTheDemoThenPremium() throws Exception {
        AppRun.servers();
        JSONObject manifest = new JSONObject().put("schema", 1).put("engineApi", 2).put("id", "vocals")
                .put("versionCode", 1).put("version", "1.0").put("abi", "arm64-v8a").put("title", "Vocals")
                .put("minAndroid", 26).put("sampleRate", 44100).put("channels", 2)
                .put("outputs", new JSONArray().put("instrumental")).put("maxFrames", 88200)
                .put("overlapFrames", 4410).put("entry", "lib/libvocals.so");
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("lib/libvocals.so", "module library".getBytes(StandardCharsets.UTF_8));
        AppRun.backend.publishModule(manifest, files);
        // the playing liked track lasts a minute: it plays on while it is separated
        MusicApiServer.Track playing = AppRun.api.tracks.get(AppRun.api.audioLists.get(AppRun.api.userId).get(0));
        playing.duration = 60;
        try {
            flow();
        } finally {
            playing.duration = 3;
        }
    }

    private void flow() throws Exception {
        Main main = SignedIn.start();
        MediaPlaybackService service = main.musicService;
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        AudioTrack2 track = (AudioTrack2) liked.queue.items.get(0);
        service.getPlaySession().play(track, liked);
        AppRun.until("playback", () -> service.getPlaySession().engineActive && service.playing);

        // the modules page: the demo, the catalog's module; it installs (probe run in the worker) and is removed
        ModulesPage page = openModulesPage(main);
        SkinBinding row = (SkinBinding) page.getModuleRowsHolder();
        AppRun.until("the demo status", () -> text(page.binding, "accessStatus").startsWith("Демо"));
        assertEquals("Демо: осталось 15 из 15 треков", text(page.binding, "accessStatus"));
        until("the catalog", () -> "Модуль не загружен".equals(text(page.binding, "status")));
        assertEquals("Vocals 1.0", text(row, "moduleTitle"));
        row.findView("moduleInstall").performClick();
        until("the install", () -> "Vocals 1.0 готов к работе".equals(text(page.binding, "status")));
        assertEquals("Установлен", text(row, "moduleState"));
        row.findView("moduleDelete").performClick();
        until("the removal", () -> "Модуль удалён".equals(text(page.binding, "status")));
        assertEquals("Не загружен", text(row, "moduleState"));
        assertNull(ModuleManager.from(main).moduleStore.loadReleases());
        page.binding.findView("cancel").performClick();
        AppRun.idle();

        // the big player's effects dialog opens on its effects tab (the refresh once the service is up
        // re-reads the effects); the vocals tab shows the demo and installs the module, whose task
        // ends with the tab open (the panel's listener runs)
        SkinBinding player = main.playerContainer.viewHost;
        player.getView("player.action.btnShowBigPlayer").performClick();
        SignedIn.layout(main);
        player.getView("player.action.fx").performClick();
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StemMixPanel panel = (StemMixPanel) ((DismissHandler) ((Message) ReflectionHelpers.getField(dialog, "mDismissMessage")).obj).target;
        assertTrue(text(panel.binding, "effectsAvailability").contains("LKMP Native"));
        panel.binding.findView("vocalsTab").performClick();
        ModuleManager manager = ModuleManager.from(main);
        until("the module from the vocals tab", () -> !manager.busy && "Включить обработку".equals(text(panel.binding, "processLabel")));
        assertEquals("Vocals 1.0 готов к работе", manager.statusText);
        assertEquals("Демо: осталось 15 из 15 треков", text(panel.binding, "demoStatus"));
        assertEquals("vocals/1/arm64-v8a", manager.moduleStore.loadReleases().installPath);

        // live mode (the tab opens on it): processing while the track plays; the live mix takes over
        // the playing track and the vocal level acts on it; "return vocals" ends it, the original plays on
        String token = ((api.VkApiClient) main.auth().info).credentials.token;
        panel.binding.findView("process").performClick();
        until("the live mix", () -> mixPlays(service, true));
        assertEquals("Обработка во время воспроизведения · результат не сохраняется", text(panel.binding, "status"));
        ((MSlider) panel.binding.findView("vocals")).setProgress(30, true);
        assertEquals(0.3f, service.trackQueue.current().player.volume, 1e-6f);
        assertEquals("Вернуть вокал", text(panel.binding, "toggleLabel"));
        panel.binding.findView("toggle").performClick();
        until("the original", () -> service.trackQueue.current() == null && service.playing && !manager.busy);
        assertEquals(1, AppRun.backend.moduleTracksUsed(token));

        // cache mode: the playing track is separated once (the same demo track), its stems stored;
        // "remove vocals" plays them in a mix of the playing track at the vocal level
        panel.binding.findView("modeCache").performClick();
        assertEquals("Обработать и сохранить", text(panel.binding, "processLabel"));
        panel.binding.findView("process").performClick();
        StemManager stems = panel.getStemManager();
        until("the stems", () -> !stems.busy);
        assertEquals("Готово — можно включить удаление вокала", stems.getMessage());
        AppRun.idle();
        assertNotNull(panel.getStems());
        assertEquals(1, AppRun.backend.moduleTracksUsed(token));
        assertEquals("Убрать вокал", text(panel.binding, "toggleLabel"));
        AtomicLong heard = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((output, data, format) -> heard.addAndGet(data.length));
        panel.binding.findView("toggle").performClick();
        until("the stems mix", () -> mixPlays(service, false));
        assertTrue(text(panel.binding, "status").endsWith("Удаление вокала включено"));
        // a second of the stems' 16-bit stereo reaches the device as the clock goes on
        until("the stems heard", () -> heard.get() >= 44100 * 4);
        assertEquals(0.3f, service.trackQueue.current().player.volume, 1e-6f);
        ((MSlider) panel.binding.findView("vocals")).setProgress(60, true);
        assertEquals(0.6f, service.trackQueue.current().player.volume, 1e-6f);
        dialog.dismiss();

        // what a separation asks before it runs the module: the rest of the demo, then Premium
        ModuleAccount account = new ModuleAccount(main.guest().getId(), token,
                ((api.VkApiClient) main.auth().info).credentials.userId);
        AccessChecker checker = new AccessChecker(main);
        for (int i = 0; i < 14; i++) {
            checker.check(account, String.format("%064x", i + 1));
        }
        try {
            checker.check(account, String.format("%064x", 99));
            fail();
        } catch (TrackLimitException e) {
            assertEquals("Демо из 15 треков использовано. Для новых треков нужен Premium", e.getMessage());
        }

        // with the app's backend out of reach, the modules page keeps its default access line
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("lkmp.app_api_base_url", "http://127.0.0.1:" + closed + "/method/");
        try {
            ModulesPage away = openModulesPage(main);
            AppRun.until("the default line", () -> !text(away.binding, "accessStatus").isEmpty());
            assertEquals("Демо: 15 разных треков. Premium — без лимита. Для новых треков нужен интернет.", text(away.binding, "accessStatus"));
        } finally {
            AppRun.backend.startAndPoint();
        }
    }
}
