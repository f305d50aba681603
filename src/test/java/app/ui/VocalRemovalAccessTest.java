package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.widget.TextView;
import app.auth2.UserMenuScreen;
import app.modules.AccessChecker;
import app.modules.ModuleManager;
import app.skin.SkinBinding;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import app.modules.ModuleAccount;
import app.modules.TrackLimitException;
import app.player.SlideWindow;
import app.startup.PlaySource;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;

/** Vocal removal for an unpaid account: the modules page shows the 15-track demo; the 16th track needs Premium. */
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

    @Test
    public void demoOfFifteenTracksThenPremium() throws Exception {
        Main main = SignedIn.start();
        ModulesPage page = openModulesPage(main);
        TextView status = (TextView) page.binding.findView("accessStatus");
        AppRun.until("the demo status", () -> status.getText().toString().startsWith("Демо"));
        assertEquals("Демо: осталось 15 из 15 треков", status.getText().toString());

        // what a separation asks before it runs the module (ModuleInstallTask)
        ModuleAccount account = new ModuleAccount(main.guest().getId(),
                ((api.VkApiClient) main.auth().info).credentials.token,
                ((api.VkApiClient) main.auth().info).credentials.userId);
        AccessChecker checker = new AccessChecker(main);
        for (int i = 0; i < 15; i++) {
            checker.check(account, String.format("%064x", i + 1));
        }
        try {
            checker.check(account, String.format("%064x", 99));
            fail();
        } catch (TrackLimitException e) {
            assertEquals("Демо из 15 треков использовано. Для новых треков нужен Premium", e.getMessage());
        }
    }

    /** The stand-in's catalog gets a module (its archive holds the module library). */
    static void publishModule() throws Exception {
        if (AppRun.backend.modules.isEmpty()) {
            JSONObject manifest = new JSONObject().put("schema", 1).put("engineApi", 2).put("id", "vocals")
                    .put("versionCode", 1).put("version", "1.0").put("abi", "arm64-v8a").put("title", "Vocals")
                    .put("minAndroid", 26).put("sampleRate", 44100).put("channels", 2)
                    .put("outputs", new JSONArray().put("instrumental")).put("maxFrames", 88200)
                    .put("overlapFrames", 4410).put("entry", "lib/libvocals.so");
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put("lib/libvocals.so", "module library".getBytes(StandardCharsets.UTF_8));
            AppRun.backend.publishModule(manifest, files);
        }
    }

    /** Waits for the condition while the main looper runs, its clock going on (the worker ends 150 ms after its reply). */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        AppRun.until(what, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    @Test
    public void moduleFromTheCatalogInstallsSeparatesAndIsRemoved() throws Exception {
        AppRun.servers();
        publishModule();
        Main main = SignedIn.start();
        ModulesPage page = openModulesPage(main);
        SkinBinding row = (SkinBinding) page.getModuleRowsHolder();
        TextView state = (TextView) row.findView("moduleState");
        TextView status = (TextView) page.binding.findView("status");
        until("the catalog", () -> "Модуль не загружен".equals(status.getText().toString()));
        assertEquals("Vocals 1.0", ((TextView) row.findView("moduleTitle")).getText().toString());
        assertEquals("Не загружен", state.getText().toString());

        // install: download, check, probe run in the worker
        row.findView("moduleInstall").performClick();
        until("the install", () -> "Vocals 1.0 готов к работе".equals(status.getText().toString()));
        assertEquals("Установлен", state.getText().toString());
        ModuleManager manager = ModuleManager.from(main);
        assertEquals("vocals/1/arm64-v8a", manager.installedModule.installPath);

        // remove
        row.findView("moduleDelete").performClick();
        until("the removal", () -> "Модуль удалён".equals(status.getText().toString()));
        assertEquals("Не загружен", state.getText().toString());
        assertNull(manager.moduleStore.loadReleases());
    }
}
