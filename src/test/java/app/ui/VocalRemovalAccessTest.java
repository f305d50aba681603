package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.TextView;
import app.auth2.UserMenuScreen;
import app.modules.AccessChecker;
import app.modules.ModuleAccount;
import app.modules.TrackLimitException;
import app.player.SlideWindow;
import app.startup.PlaySource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;

/** Vocal removal for an unpaid account: the modules page shows the 15-track demo; the 16th track needs Premium. */
@RunWith(RobolectricTestRunner.class)
public class VocalRemovalAccessTest {
    @Test
    public void demoOfFifteenTracksThenPremium() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_MENU);
        AppRun.idle();
        ((UserMenuScreen) SignedIn.screen(main)).bindings.findView("menu_settings").performClick();
        AppRun.idle();
        // the settings row "openLinks" opens the audio modules page
        ((SlideWindow) main.getOpenPopup()).getContentView().findViewById(R.id.openLinks).performClick();
        AppRun.idle();
        ModulesPage page = (ModulesPage) main.getOpenPopup();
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
}
