/*
 * Points the app at the backend and makes it offer a newer release whose download URL is the
 * backend's own APK. Both tests call offerUpdate before anything starts, so the first check
 * already sees the update. One test goes through the account menu's update page: it waits for
 * "2.0.6", presses install, and once the installer activity starts, compares the file's bytes with
 * the backend's APK. The other launches UpdateActivity with "auto" and a session, and expects the
 * installer to start with no click.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import app.auth2.UserMenuScreen;
import app.startup.PlaySource;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.BackendServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;
import sylario.lkmp.activity.UpdateActivity;

/** The update page (account menu) and UpdateActivity find the backend's newer release and download its APK for the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePageTest {
    /**
     * Must run before SignedIn.start or building the activity, or the app's update check would
     * find no release.
     */
    private static void offerUpdate() {
        AppRun.servers();
        AppRun.backend.update = new BackendServer.Update();
        AppRun.backend.update.url = AppRun.backend.updateApkUrl();
    }

    @Test
    public void updatePageDownloadsTheNewRelease() throws Exception {
        offerUpdate();
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_MENU);
        AppRun.idle();
        ((UserMenuScreen) SignedIn.screen(main)).bindings.findView("menu_update").performClick();
        AppRun.idle();
        UpdatePage page = (UpdatePage) main.getOpenPopup();
        TextView last = (TextView) page.getScreenViews().findView("updLast");
        // Polls until the page has fetched the release and shows its version.
        AppRun.until("the latest version", () -> "2.0.6".equals(last.getText().toString()));

        page.getScreenViews().findView("updInstall").performClick();
        // The file is read only after the installer starts. The test therefore needs the whole
        // download written before the install activity is launched.
        File apk = page.apkFile();
        AppRun.until("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertArrayEquals(AppRun.backend.updateApk, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void updateActivityDownloadsAtOnceWithAuto() throws Exception {
        offerUpdate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("auto", true).putExtra("session", "s1");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Peeking leaves the intent queued, so getNextStartedActivity can still take it below.
        AppRun.until("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The status line must name the release being downloaded.
        assertEquals("Загрузка обновления 2.0.6", activity.statusText.getText().toString());
    }
}
