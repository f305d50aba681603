/*
 * Robolectric tests of guest mode: entering it from the login screen, and leaving it from the
 * radio options to sign in. Guest state is checked both on Main.guest and on the guest flag in the
 * "radio" preferences. The second test calls AppRun.start(true) and expects the radio screen at
 * once, so that argument starts the app as a guest.
 */
package app.auth2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.startup.PlaySource;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuestModeTest {
    @Test
    public void withoutLoginTheGuestGetsTheRadio() throws Exception {
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        // Skipping the login makes the app a guest and sends it to the radio stations.
        auth.layout.findView("notLogin_btn").performClick();
        AppRun.idle();
        assertTrue(main.guest);
        // With a default of false, this passes only if the flag was actually stored as true.
        assertTrue(main.getSharedPreferences("radio", 0).getBoolean("guest", false));
        assertEquals(PlaySource.RADIO_STATIONS, main.currentRoute);
        assertTrue(main.getMap().get(R.id.nav_host_fragment) instanceof RadioScreen);
        // designGroups is indexed by PlaySource ordinal: the liked entry is hidden for a guest
        // while the radio catalog stays visible.
        assertEquals(View.GONE, main.designGroups.get(PlaySource.USER_LIKED.ordinal()).getVisibility());
        assertEquals(View.VISIBLE, main.designGroups.get(PlaySource.RADIO_CATALOG.ordinal()).getVisibility());
    }

    @Test
    public void theGuestGoesToTheLoginFromTheRadioOptions() throws Exception {
        Main main = AppRun.start(true);
        RadioScreen radio = (RadioScreen) main.getMap().get(R.id.nav_host_fragment);
        radio.bindings.findView("options").performClick();
        AppRun.idle();
        ViewGroup rows = main.optionWindow.listContainer;
        View login = null;
        // The loop keeps the last row whose label matches; if none matches, login stays null and
        // the click below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = LoginTest.find((ViewGroup) rows.getChildAt(i), TextView.class);
            if (label != null && label.getText().toString().equals("Войти в аккаунт")) {
                login = rows.getChildAt(i);
            }
        }
        login.performClick();
        AppRun.idle();
        assertFalse(main.guest);
        // With a default of true, this passes only if the flag was actually stored as false.
        assertFalse(main.getSharedPreferences("radio", 0).getBoolean("guest", true));
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        // After leaving guest mode the nav host shows the login screen, and the usual login steps
        // complete the sign-in.
        LoginTest.submit(LoginTest.step(auth, "enter_login"), AppRun.api.login);
        LoginTest.submit(LoginTest.step(auth, "password"), AppRun.api.password);
        LoginTest.signedIn(main);
    }
}
