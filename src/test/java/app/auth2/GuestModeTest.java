package app.auth2;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.startup.PlaySource;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuestModeTest {
    @Test
    public void withoutLoginTheGuestGetsTheRadio() throws Exception {
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        auth.layout.findView("notLogin_btn").performClick();
        AppRun.idle();
        assertTrue(main.guest);
        assertTrue(main.getSharedPreferences("radio", 0).getBoolean("guest", false));
        assertEquals(PlaySource.RADIO_STATIONS, main.currentRoute);
        assertTrue(main.getMap().get(R.id.nav_host_fragment) instanceof RadioScreen);
        assertEquals(View.GONE, main.designGroups.get(PlaySource.USER_LIKED.ordinal()).getVisibility());
        assertEquals(View.VISIBLE, main.designGroups.get(PlaySource.RADIO_CATALOG.ordinal()).getVisibility());
    }
}
