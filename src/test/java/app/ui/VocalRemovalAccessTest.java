package app.ui;

import static org.junit.Assert.assertEquals;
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
import app.modules.ModuleInstallTask;
import app.modules.ModuleManager;
import app.modules.ProgressReporter;
import app.modules.StemManager;
import app.modules.TrackLimitException;
import app.player.SlideWindow;
import app.playback.MediaPlaybackService;
import app.skin.SkinBinding;
import app.startup.PlaySource;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;

/**
 * Vocal removal for an unpaid account, in one flow (the demo quota is the server's): a module
 * from the stand-in's catalog installs and is removed on the modules page; the big player's
 * effects dialog opens, its vocals tab installs the module; the module separates a track's PCM in
 * its worker within the 15-track demo; the 16th track needs Premium.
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

        // the module separates the track's PCM (stereo float frames) in its worker, as the panel's
        // separation runs it once the track is decoded: the access check counts one demo track
        File work = new File(main.getCacheDir(), "separation-work");
        work.mkdirs();
        File original = new File(work, "original.f32");
        File music = new File(work, "music.f32");
        ByteBuffer pcm = ByteBuffer.allocate(1000 * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 1000; i++) {
            pcm.putFloat(0.5f).putFloat(0.1f);
        }
        Files.write(original.toPath(), pcm.array());
        StemManager stems = panel.getStemManager();
        manager.runExclusive(new ModuleInstallTask(original, music, manager, panel.account(), null,
                new ProgressReporter(2, stems, StemManager.class, "update", "update(Ljava/lang/String;I)V", 0)), null);
        until("the separation", () -> !manager.busy && music.isFile());
        assertEquals("Обработка завершена", manager.statusText);
        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(music.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1000 * 8, out.capacity());
        assertEquals(0.2f, out.getFloat(0), 1e-6f);
        assertEquals(0.2f, out.getFloat(4), 1e-6f);
        String token = ((api.VkApiClient) main.auth().info).credentials.token;
        assertEquals(1, AppRun.backend.moduleTracksUsed(token));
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
    }
}
