package settings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import app.playback.MediaPlaybackService;
import app.playback.PlayTrackTest;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.c.MSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sleep timer: the track menu's "Таймер сна" sets minutes on a slider; the service stops playback when they run out. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    /**
     * Pre-order depth-first search: the view itself wins if it matches, else the first match among
     * its children in order, else null. A null text matches any view of the type. With text given,
     * the view is cast to TextView, so the type must be TextView or a subclass.
     */
    public static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void touch(View view, int action, float x) {
        // The y is the vertical middle so only x varies. Both down and up taps carry the current
        // uptime as event time.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool only after dispatch has finished with it.
        event.recycle();
    }

    @Test
    public void timerStopsPlaybackWhenItRunsOut() throws Exception {
        AppRun.servers();
        Main main = PlayTrackTest.playFirst(PlayTrackTest.myTracks());
        MediaPlaybackService service = main.musicService;

        main.playerContainer.viewHost.getView("currentAudioOptions").performClick();
        AppRun.idle();
        View row = find(main.optionWindow.listContainer, TextView.class, "Таймер сна");
        assertNotNull(row);
        ((View) row.getParent()).performClick();
        AppRun.idle();
        MSlider slider = (MSlider) find(main.optionWindow.listContainer, MSlider.class, null);
        assertNotNull(slider);
        // The slider must already be laid out, since the tap position below is derived from its
        // width.
        assertTrue(slider.getWidth() > 0);

        // one minute: a tap at 1 % of the slider
        float x = slider.getWidth() / 100f + 1;
        touch(slider, MotionEvent.ACTION_DOWN, x);
        touch(slider, MotionEvent.ACTION_UP, x);
        AppRun.idle();
        assertTrue(service.sleepTimerMillis > 0);
        TextView time = (TextView) ((SleepTimerView) main.optionWindow.currentItem).getViews().findView("currentTime");
        assertEquals("1:00", time.getText().toString());

        // 61 seconds of looper time, one more than the minute set, so the scheduled stop has
        // passed.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        AppRun.idle();
        assertFalse(service.getPlaySession().engineActive);
        assertEquals(0, service.sleepTimerMillis);
        assertEquals("0:00", time.getText().toString());
    }
}
