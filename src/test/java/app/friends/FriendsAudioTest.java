/*
 * Drives the signed-in app from the playlists screen. The friends button opens a sliding page, and
 * the test polls until a known friend's name shows. A tap on the first row opens that owner's
 * tracks. Every open page is then slid out, and the groups button repeats the same path.
 */
package app.friends;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.auth2.PlaylistsFragment;
import app.player.SlideWindow;
import app.startup.PlaySource;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;

/** Friends' and groups' audio: the friends and groups lists show the server's, a tap opens that owner's tracks. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAudioTest {
    /**
     * Pages load their rows asynchronously, so this polls. Each check idles the main looper 300 ms
     * and lays out again so new rows are measured and bound. A null page counts as not shown yet.
     */
    static void shows(Main main, String text) throws Exception {
        AppRun.until(text, () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            SignedIn.layout(main);
            Object page = SignedIn.page(main);
            return page != null && SignedIn.texts(((SlideWindow) page).getView()).contains(text);
        });
    }

    @Test
    public void friendsAndGroupsAudio() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_PLAYLIST);
        SignedIn.layout(main);
        PlaylistsFragment screen = (PlaylistsFragment) SignedIn.screen(main);
        screen.views.findView("pl_friends").performClick();
        shows(main, "Friend One");
        RecyclerView list = ((SlideWindow) SignedIn.page(main)).getView().findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        shows(main, "Night Drive");
        // Slides pages out one at a time, idling after each so the animation ends and the next
        // page becomes the top. The loop stops when none is left, back on the playlists screen for
        // the groups button.
        while (SignedIn.page(main) != null) {
            ((SlideWindow) SignedIn.page(main)).animateOut();
            AppRun.idle();
        }

        screen.views.findView("pl_groups").performClick();
        shows(main, "Fans Club");
        list = ((SlideWindow) SignedIn.page(main)).getView().findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        shows(main, "Open Road");
    }
}
