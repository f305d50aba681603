package sylario.lkmp;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.album.AudioCollection;
import app.auth.AuthFlow;
import sylario.lkmp.space.http.PostParams;

/**
 * Test helper: signs the stand-in's user in through the app's own sign-in path (AuthFlow, as the
 * login screen's steps call it: login, then password), then starts Main, which resumes the
 * session, loads the library and shows the liked route. The window is laid out so lists bind rows.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static Main start() throws Exception {
        AppRun.servers();
        AuthFlow flow = new AuthFlow(RuntimeEnvironment.getApplication());
        flow.validateLogin(AppRun.api.login, new PostParams());
        flow.loginWithPassword(AppRun.api.password, new PostParams());
        Main main = AppRun.start(false);
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        AppRun.until("the liked tracks", () -> !liked.queue.items.isEmpty());
        AppRun.until("the player service", () -> main.musicService != null);
        layout(main);
        return main;
    }

    /** Measures and lays out the window (480x800), as a frame would, after the main looper ran. */
    public static void layout(Main main) {
        AppRun.idle();
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The texts of the TextViews in the view's tree (rows of a laid-out list included), in order. */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The route screen shown now. */
    public static Object screen(Main main) {
        return main.getMap().get(R.id.nav_host_fragment);
    }

    /** The page window open on top (SlideWindow), or null. */
    public static Object page(Main main) {
        return main.getOpenPopup();
    }
}
