/*
 * Drives the app against the stub `BackendServer` shared through `AppRun`. `registered` starts the
 * app signed out and waits until a session uid is stored and the backend has logged its start
 * event. Each later "reload" event makes the app fetch what the test just put on the backend:
 * queued messages, a box, an update, a URL page or a ban. `eventShows`, `opens` and `shows` then
 * find the resulting popup, tap its buttons and read the started intent. `reset` clears those
 * backend fields after each test so the next one sees none of them.
 */
package app.donation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.media.session.q_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.BackendServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;
import sylario.lkmp.activity.URLActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OwnBackendTest {
    @Before
    public void servers() {
        AppRun.servers();
    }

    @After
    public void reset() {
        // The backend object survives between tests, so anything left set here would reappear on
        // the next reload.
        BackendServer backend = AppRun.backend;
        backend.update = null;
        backend.box = null;
        backend.url = null;
        backend.banReason = null;
        backend.pendingMessages.clear();
    }

    /** Starts signed out (the backend session does not wait for a login) until the start event arrived. */
    static Main registered() throws Exception {
        Main main = AppRun.start(false);
        // Reads the stored preferences through the session object to see the uid the registration
        // saved.
        SharedPreferences prefs = (SharedPreferences) ((q_2) main.authModule.session).f;
        // Registration is asynchronous; an empty `session_uid` means it has not finished.
        AppRun.until("the registration", () -> !prefs.getString("session_uid", "").isEmpty());
        String session = prefs.getString("session_uid", "");
        assertTrue(AppRun.backend.sessions.containsKey(session));
        // The backend logs events as "uid:name", so this waits for this session's start event
        // specifically.
        AppRun.until("the start event", () -> events().contains(session + ":start"));
        return main;
    }

    static String events() {
        // Locks the backend, which other threads also lock while touching its shared state, so the
        // events log is read under the same lock.
        synchronized (AppRun.backend) {
            return AppRun.backend.events.toString();
        }
    }

    /** Sends an event (what the account menu's reload does) and waits for a popup showing text. */
    static View eventShows(Main main, String text) throws Exception {
        main.vkmpServer.send("reload");
        AppRun.until("a popup with " + text, () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup must be showing and carry the text somewhere in its view tree; an older
            // popup with other content does not count.
            return popup != null && popup.isShowing() && shows(popup.getContentView(), text);
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the popup's button and returns the page it opened. */
    static String opens(Main main, View popup, int button) {
        // `getNextStartedActivity` consumes the intent, so each tap must be followed by exactly
        // one call like this.
        popup.findViewById(button).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /**
     * Depth-first search over the view tree that compares full text, so a partial match is not
     * enough.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void registersThenShowsServerMessagesBoxUpdateUrlAndBan() throws Exception {
        Main main = registered();
        BackendServer backend = AppRun.backend;
        backend.queueMessage("Новости", "Текст новости");
        backend.queueMessage("Ещё", "Вторая новость");
        // Uses the same day format as the message tabs, so the second tab's label should equal
        // today's date.
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        View messages = eventShows(main, "Текст новости");
        ViewGroup tabs = messages.findViewById(R.id.messagesContainer);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.messagesArray).getVisibility());
        // One tab per queued message, so two messages give two tabs.
        assertEquals(2, tabs.getChildCount());
        assertEquals(today, ((TextView) tabs.getChildAt(1)).getText().toString());
        // Tapping the second tab switches the popup body to the second message's text.
        tabs.getChildAt(1).performClick();
        assertTrue(shows(messages, "Вторая новость"));
        backend.box = new JSONObject().put("title", "Окно").put("text", "Текст окна").put("ok",
                new JSONObject().put("name", "Открыть").put("event", "url").put("url", "https://example.org/box"));
        assertEquals("https://example.org/box", opens(main, eventShows(main, "Текст окна"), R.id.adminDialogOk));
        backend.update = new BackendServer.Update();
        backend.update.url = "https://example.org/app.apk";
        // The update's text is whatever `BackendServer.Update` holds by default; only its URL is
        // set here.
        View update = eventShows(main, backend.update.text);
        assertEquals(main.getString(R.string.later), ((TextView) update.findViewById(R.id.adminDialogCancelName)).getText().toString());
        assertEquals(main.getString(R.string.update), ((TextView) update.findViewById(R.id.adminDialogOkName)).getText().toString());
        assertEquals(backend.update.url, opens(main, update, R.id.adminDialogOk));

        // A URL on the stub backend's own origin plus a time makes the app open `URLActivity`
        // instead of showing a popup.
        backend.url = new JSONObject().put("url", backend.origin() + "/page").put("time", 1000);
        main.vkmpServer.send("reload");
        // One-slot array so the lambda can hand back the intent it consumed.
        Intent[] started = new Intent[1];
        AppRun.until("the url page", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(URLActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(backend.origin() + "/page", started[0].getStringExtra("website_address"));

        backend.banReason = "spam";
        main.vkmpServer.send("reload");
        // A ban finishes the activity and shows a toast of "Бан:" followed by the reason.
        AppRun.until("the ban", main::isFinishing);
        assertEquals("Бан:spam", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInStartReportsTheUser() throws Exception {
        SignedIn.start();
        AppRun.until("the user's profile", () -> {
            synchronized (AppRun.backend) {
                // The backend keys its users in an unshown way, so every stored user is scanned
                // for one with the stub API's first name and id.
                for (java.util.Map<String, String> user : AppRun.backend.users.values()) {
                    if (AppRun.api.firstName.equals(user.get("fname"))
                            && String.valueOf(AppRun.api.userId).equals(user.get("id"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
