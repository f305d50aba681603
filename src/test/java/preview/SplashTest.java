/*
 * Starts the app for the first time and finds the splash view among the window decor's direct
 * children. It hands the splash a real surface through a proxy holder and waits until the splash
 * removes itself. The stored "logo_splash_shown" flag is then true, and a second start shows no
 * splash.
 */
package preview;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Only direct children of the decor view are searched; null means no splash is attached.
     */
    static PreviewSurfaceView splash(Main main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof PreviewSurfaceView) {
                return (PreviewSurfaceView) child;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTheSplashUntilItEnds() throws Exception {
        Main main = AppRun.start(true);
        PreviewSurfaceView splash = splash(main);
        assertNotNull(splash);
        // the system hands over the laid-out surface; the render thread plays the logo and ends
        Surface surface = new Surface(new SurfaceTexture(0));
        // The proxy answers getSurface with the new surface and forwards every other call to the
        // view's own holder.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("getSurface") ? surface : method.invoke(splash.getHolder(), args));
        // Reporting a 320 by 470 surface is what starts the render thread in this test.
        splash.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
        AppRun.until("the splash to end", () -> splash(main) == null);
        // This flag is what keeps the later start in this test from showing the splash again.
        assertTrue(((SharedPreferences) main.storage.g).getBoolean("logo_splash_shown", false));

        Main next = AppRun.start(true);
        assertNull(splash(next));
    }
}
