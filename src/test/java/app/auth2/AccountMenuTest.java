/*
 * Robolectric tests of the signed-in account menu. Each test starts the app, signs in through the
 * login steps with menu(), clicks menu entries, and waits with AppRun.until for the results that
 * arrive later. The checks cover the profile text and level, hiding the first name, the reload
 * event reported to the backend, the donation dialog and its error path, the channel link, the
 * upgrade page, and logout followed by a relaunch. Expected values are read from AppRun.api, so
 * they follow whatever that stub serves.
 */
package app.auth2;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.media.session.q_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.LazyValue;
import app.donation.DonationPrompt;
import app.startup.PlaySource;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    @Before
    public void servers() {
        // Called before every test, ahead of the AppRun.start call in each.
        AppRun.servers();
    }

    /** Signs in through the login screen and opens the account menu with its route button. */
    static UserMenuScreen menu(Main main) throws Exception {
        // Right after start(false) the nav host holds the login screen; the cast fails if the app
        // opened anywhere else.
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        LoginTest.submit(LoginTest.step(auth, "enter_login"), AppRun.api.login);
        LoginTest.submit(LoginTest.step(auth, "password"), AppRun.api.password);
        LoginTest.signedIn(main);
        // AppRun.idle lets the navigation finish before the route and the fragment are checked.
        main.actionController.findView("route_user_menu").performClick();
        AppRun.idle();
        assertEquals(PlaySource.USER_MENU, main.currentRoute);
        return (UserMenuScreen) main.getMap().get(R.id.nav_host_fragment);
    }

    static String text(UserMenuScreen menu, String name) {
        // The cast fails if the named view is not a TextView.
        return ((TextView) menu.bindings.findView(name)).getText().toString();
    }

    @Test
    public void profileToggleReloadDonateAndChannel() throws Exception {
        Main main = AppRun.start(false);
        UserMenuScreen menu = menu(main);
        // The profile and the level arrive later, so both are polled rather than asserted at once.
        AppRun.until("the profile", () -> text(menu, "first_name").equals(AppRun.api.firstName));
        AppRun.until("the backend's level", () -> text(menu, "level_name").equals("Free"));

        menu.bindings.findView("accountBlock").performClick();
        // A click on the account block masks the first name with asterisks, and a second click
        // shows it again.
        assertEquals("*******", text(menu, "first_name"));
        menu.bindings.findView("accountBlock").performClick();
        assertEquals(AppRun.api.firstName, text(menu, "first_name"));

        // The stored session_uid is read before the reload so the expected backend event
        // "<uid>:reload" can be built.
        String session = ((SharedPreferences) ((q_2) main.authModule.session).f).getString("session_uid", "");
        menu.bindings.findView("menu_reload").performClick();
        AppRun.until("the reload event", () -> {
            // The event list is read under the backend's lock, as the backend and this test run on
            // separate threads.
            synchronized (AppRun.backend) {
                return AppRun.backend.events.contains(session + ":reload");
            }
        });

        menu.bindings.findView("menu_donate").performClick();
        AppRun.idle();
        // The prompt is created lazily by the donate click; getValue returns that same instance.
        DonationPrompt prompt = (DonationPrompt) ((LazyValue) main.vkmpServer.donationLazy).getValue();
        assertTrue(((Dialog) prompt.dialog.dialog).isShowing());
        // with no browser the payment page can't open: the dialog stays and says so
        prompt.dialog.amountInput.setText("100");
        // checkActivities(true) makes startActivity throw for intents nothing can handle, so the
        // payment page cannot open; it is turned off again after the click so that the channel
        // link below is recorded normally.
        shadowOf(main.getApplication()).checkActivities(true);
        prompt.dialog.skin.findView("support").performClick();
        shadowOf(main.getApplication()).checkActivities(false);
        TextView error = (TextView) prompt.dialog.skin.findView("error");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().startsWith("Не удалось открыть страницу оплаты"));
        assertTrue(((Dialog) prompt.dialog.dialog).isShowing());
        ((Dialog) prompt.dialog.dialog).dismiss();
        // the click is reported to the backend; its reply clears the pending report
        AppRun.until("the donation report", () -> !prompt.prefs.contains("pending_" + AppRun.api.userId));

        menu.bindings.findView("menu_open_telegram").performClick();
        // The channel entry must start a view intent for the fixed channel link.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://t.me/example_channel", link.getDataString());
    }

    @Test
    public void upgradePageListsTheLevelsWithTheCurrentOne() throws Exception {
        Main main = AppRun.start(false);
        UserMenuScreen menu = menu(main);
        AppRun.until("the upgrade button", () -> menu.bindings.findView("menu_upgrade_account").isEnabled());
        menu.bindings.findView("menu_upgrade_account").performClick();
        AppRun.idle();
        // pendingFragments is copied into a list so its last entry, the page just opened, can be
        // taken by index.
        java.util.List<?> pages = new java.util.ArrayList<>((java.util.Collection<?>) main.navigationHandler.pendingFragments);
        app.ui.ModulesPage page = (app.ui.ModulesPage) pages.get(pages.size() - 1);
        AppRun.until("the current level", () -> "Free".equals(
                ((TextView) page.getTemplateHolder().findView("infoCurrentLevel")).getText().toString()));
    }

    @Test
    public void exitLogsOutAndTheRelaunchShowsTheLogin() throws Exception {
        Main main = AppRun.start(false);
        UserMenuScreen menu = menu(main);
        menu.bindings.findView("menu_exit").performClick();
        AppRun.idle();
        ViewGroup rows = main.optionWindow.listContainer;
        // The last row of the option window is clicked as the logout confirmation, so this test
        // depends on that row order.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        AppRun.until("the activity to finish", main::isFinishing);

        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), relaunch.getComponent().getClassName());
        // A fresh activity built from the relaunch intent shows whether the sign-in state was
        // cleared and the login screen comes back.
        Main next = Robolectric.buildActivity(Main.class, relaunch).setup().get();
        AppRun.idle();
        assertFalse(next.authModule.isAuthorized());
        assertTrue(next.getMap().get(R.id.nav_host_fragment) instanceof AuthScreen);
    }
}
