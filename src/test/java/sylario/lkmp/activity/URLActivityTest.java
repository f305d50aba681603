package sylario.lkmp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import sylario.lkmp.AppRun;

/** The server's web page (app.event "url"): it loads the address and can be closed only after its timeout. */
@RunWith(RobolectricTestRunner.class)
public class URLActivityTest {
    @Test
    public void pageLoadsAndClosesOnlyAfterTheTimeout() throws Exception {
        AppRun.servers();
        String address = AppRun.backend.origin() + "/news";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), URLActivity.class)
                .putExtra("website_address", address).putExtra("website_timeout", 3000);
        ActivityController<URLActivity> controller = Robolectric.buildActivity(URLActivity.class, intent).setup();
        URLActivity activity = controller.get();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Relies on the view layout: the content's first child is a frame holding the WebView at
        // index 0 and the close text at index 1. Reordering them breaks these casts.
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        TextView close = (TextView) frame.getChildAt(1);
        assertEquals(address, shadowOf(web).getLastLoadedUrl());

        // Before the timeout, back leaves the activity open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, close.getVisibility());

        // Advancing exactly the 3000 ms timeout is enough to show the close control.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
