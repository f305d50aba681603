/*
 * Robolectric tests that drive the sign-in screen through its steps against the stub servers and
 * check that the app ends up signed in. Each test calls AppRun.start(false), takes the AuthScreen
 * from the nav host, and then alternates two helpers: step waits for a named step to be on screen,
 * and submit fills that step's field and taps its button. signedIn checks the end state, and
 * solveCaptcha answers the captcha page when the stub demands one. The stub on AppRun.api is
 * shared, so the flags a test sets on it are cleared after every test.
 */
package app.auth2;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.VkApiClient;
import app.startup.PlaySource;
import app.ui.CaptchaBridge;
import auth.AuthStepView;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void servers() {
        // Runs AppRun.servers() before each test; the tests then read the login, password and
        // codes from AppRun.api.
        AppRun.servers();
    }

    @After
    public void resetServer() {
        // Clears the flags the second-factor and captcha tests set on the shared stub, so a later
        // test meets neither prompt.
        AppRun.api.secondFactorCode = null;
        AppRun.api.captchaRequired = false;
    }

    /** Types into the step's field and taps its button, as the user does. */
    static void submit(AuthStepView step, String text) {
        step.inputField.setText(text);
        // The click goes to the step's own view named "button", so the step handles it as a user
        // tap.
        step.getViews().findView("button").performClick();
    }

    static AuthStepView step(AuthScreen auth, String name) throws Exception {
        // Waits, through AppRun.until, until a step of that name exists and its root view is the
        // first child of contentBlock; a step that is built but not yet displayed fails the second
        // check.
        AppRun.until("the " + name + " step", () -> auth.getViews().containsKey(name)
                && auth.contentBlock.getChildAt(0) == auth.getViews().get(name).getRootView());
        return auth.getViews().get(name);
    }

    static void signedIn(Main main) throws Exception {
        // Signed in means the auth module reports authorized and the app has moved to the
        // USER_LIKED route.
        AppRun.until("the signed-in start", () -> main.authModule.isAuthorized()
                && main.currentRoute == PlaySource.USER_LIKED);
        // The stub's numeric userId, as text, must equal the userId in the VK client's
        // credentials.
        assertEquals(String.valueOf(AppRun.api.userId), ((VkApiClient) main.authModule.vkClient).credentials.userId);
        assertFalse(main.getMap().get(R.id.nav_host_fragment) instanceof AuthScreen);
    }

    /** The captcha page: what its script does once the user typed the answer (stubs' captcha page). */
    static void solveCaptcha(AuthScreen auth) throws Exception {
        // A one-element array lets the lambda store the WebView it finds, because a lambda can
        // only capture effectively final locals.
        WebView[] page = new WebView[1];
        AppRun.until("the captcha page", () -> (page[0] = find((ViewGroup) auth.getView(), WebView.class)) != null);
        // The captcha id is the "sid" query parameter of the URL last loaded into the page.
        String sid = Uri.parse(shadowOf(page[0]).getLastLoadedUrl()).getQueryParameter("sid");
        String answer;
        // Asks the stub's check endpoint with that sid and the stub's known answer, and reads the
        // reply body as UTF-8.
        try (InputStream in = new URL(AppRun.api.origin() + "/captcha/check?sid=" + sid + "&key="
                + AppRun.api.captchaAnswer).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((CaptchaBridge) shadowOf(page[0]).getJavascriptInterface("AndroidBridge")).VKCaptchaGetResult(answer);
        AppRun.until("the captcha page to close", () -> find((ViewGroup) auth.getView(), WebView.class) == null);
    }

    /**
     * Searches depth-first in child order and tests each child before descending into it. It
     * returns the first match, or null when there is none; the group passed in is never tested
     * itself.
     */
    static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loginWithPassword() throws Exception {
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        submit(step(auth, "enter_login"), AppRun.api.login);
        submit(step(auth, "password"), AppRun.api.password);
        signedIn(main);
    }

    @Test
    public void loginWithSecondFactorCode() throws Exception {
        // Set before start so that the stub asks for a code after the password; the same value is
        // typed at the code step.
        AppRun.api.secondFactorCode = "777777";
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        submit(step(auth, "enter_login"), AppRun.api.login);
        submit(step(auth, "password"), AppRun.api.password);
        submit(step(auth, "code"), "777777");
        signedIn(main);
    }

    @Test
    public void loginThroughCaptcha() throws Exception {
        // With captcha on, both the login and the password submit are answered by a captcha first.
        // Once it is solved, the same step is submitted again.
        AppRun.api.captchaRequired = true;
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        AuthStepView login = step(auth, "enter_login");
        submit(login, AppRun.api.login);
        solveCaptcha(auth);
        submit(login, AppRun.api.login);
        AuthStepView password = step(auth, "password");
        submit(password, AppRun.api.password);
        solveCaptcha(auth);
        submit(password, AppRun.api.password);
        signedIn(main);
    }

    @Test
    public void loginWithAnotherVerificationMethod() throws Exception {
        Main main = AppRun.start(false);
        AuthScreen auth = (AuthScreen) main.getMap().get(R.id.nav_host_fragment);
        submit(step(auth, "enter_login"), AppRun.api.login);
        step(auth, "password");
        // This opens the option window, whose rows list the verification methods.
        auth.layout.findView("another_confirm").performClick();
        ViewGroup rows = main.optionWindow.listContainer;
        AppRun.until("the verification methods", () -> rows.getChildCount() > 0);
        View sms = null;
        // Keeps the last row whose first TextView starts with the given label; the test relies on
        // such a row being present.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = find((ViewGroup) rows.getChildAt(i), TextView.class);
            if (label != null && label.getText().toString().startsWith("Номер телефона")) {
                sms = rows.getChildAt(i);
            }
        }
        sms.performClick();
        submit(step(auth, "code"), AppRun.api.otpCode);
        signedIn(main);
    }
}
