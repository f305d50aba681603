/*
 * Opens the settings popup from the account menu and checks that each control writes straight into
 * the app's SharedPreferences: two toggles, the load-count field and, through a nested engine
 * page, the audio engine. The engine page is slid out first so that the settings popup is the one
 * being closed. Closing it must start Main again and finish the current activity.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import app.auth2.UserMenuScreen;
import app.player.SlideWindow;
import app.startup.PlaySource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;

/** Settings from the account menu: toggles, load count and engine are stored; closing restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void changedSettingsAreStoredAndRestartTheApp() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_MENU);
        AppRun.idle();
        ((UserMenuScreen) SignedIn.screen(main)).bindings.findView("menu_settings").performClick();
        AppRun.idle();
        SettingsFragment settings = (SettingsFragment) main.getOpenPopup();
        View view = settings.getContentView();
        SharedPreferences prefs = (SharedPreferences) main.getStorage().g;

        // The toggle's value is read first, with the same default, so the test holds whichever way
        // it starts: one click must invert it.
        boolean stopOnPause = prefs.getBoolean("stop_audio_service_on_pause", true);
        view.findViewById(R.id.stop_service_on_paused).performClick();
        assertEquals(!stopOnPause, prefs.getBoolean("stop_audio_service_on_pause", true));
        // Logging is expected off before the click, since the assertion after it requires true.
        view.findViewById(R.id.logsEnable).performClick();
        assertTrue(prefs.getBoolean("enableLogging", false));
        ((EditText) view.findViewById(R.id.loading_main_self)).setText("300");
        assertEquals("300", prefs.getString("loading_main_self", null));

        view.findViewById(R.id.searchSources).performClick();
        AppRun.idle();
        SlideWindow engines = (SlideWindow) main.getOpenPopup();
        // Engine rows are found by a tag equal to the value stored.
        engines.getContentView().findViewWithTag("media_player").performClick();
        assertEquals("media_player", prefs.getString("audio_method", null));
        engines.animateOut();
        AppRun.idle();

        settings.animateOut();
        AppRun.idle();
        // The restart shows as the next activity started from Main, targeting Main, while the old
        // instance is finishing.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
