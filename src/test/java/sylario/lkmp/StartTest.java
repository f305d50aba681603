/*
 * Starts Main through AppRun twice. As a guest, the app lands on the radio stations route with
 * content under rootContent. Signed out, it shows the auth screen at its login step, attached
 * directly to rootContent.
 */
package sylario.lkmp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth2.AuthScreen;
import app.startup.PlaySource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void guestStartShowsTheRadioStations() throws Exception {
        Main main = AppRun.start(true);
        assertNotNull(main.skin);
        // The player service connects after start, so the test waits for it before checking the
        // route.
        AppRun.until("the player service", () -> main.musicService != null);
        assertEquals(PlaySource.RADIO_STATIONS, main.currentRoute);
        assertTrue(main.rootContent.getChildCount() > 0);
    }

    @Test
    public void signedOutStartShowsTheLogin() throws Exception {
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        assertNotNull(auth);
        // The login step must be the view the auth screen is currently showing.
        assertSame(auth.getViews().get("enter_login"), auth.currentView);
        assertSame(main.rootContent, auth.getView().getParent());
    }
}
