/*
 * Shows a translucent SurfaceView layered above the window and drives it through the EqModeAction
 * held in renderThread. The first surfaceChanged builds and starts that object with the surface,
 * the size, a 512 by 512 bitmap of a drawable and a kind-0 TaskAction for this view. Later size
 * changes only update its fields. surfaceDestroyed stops and joins it and clears the field, so the
 * next surface starts a fresh one.
 */
package preview;

import A.b_2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import sylario.lkmp.Main;

public final class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static boolean initialized;
    public final int surfaceId;
    public final TaskAction actions;
    public EqModeAction renderThread;
    public boolean flingPending;

    public PreviewSurfaceView(Main main, int surfaceId, TaskAction actions) {
        super(main);
        this.surfaceId = surfaceId;
        this.actions = actions;
        setZOrderOnTop(true);
        // Together with setZOrderOnTop, the surface draws above the window with transparency.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
        setClickable(true);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(1.0f, 720.0f / width);
        int bufW = (int) (width * scale);
        int bufH = (int) (height * scale);
        getHolder().setFixedSize(Math.max(1, bufW), Math.max(1, bufH));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // Action 1 is ACTION_UP. On release, a negative touchValue is reset to restValue, and
        // every event is consumed by returning true.
        if (motionEvent.getActionMasked() == 1) {
            EqModeAction thread = this.renderThread;
            if (thread == null) return true;
            if (thread.touchValue < 0) {
                thread.touchValue = thread.restValue;
            }
        }
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
        EqModeAction thread = this.renderThread;
        if (thread == null) {
            Surface surface = surfaceHolder.getSurface();
            Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            Drawable drawable = context.getDrawable(2130968589);
            Intrinsics.checkNotNull(drawable);
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = b_2.P(drawable, 512, 512);
            // A kind-0 TaskAction posts a TaskRunner(6, this) to this view.
            EqModeAction newThread = new EqModeAction(surface, width, height, bitmap, this.surfaceId, new TaskAction(0, this));
            newThread.start();
            this.renderThread = newThread;
            return;
        }
        thread.width = width;
        thread.height = height;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
            EqModeAction thread = this.renderThread;
            if (thread != null) {
                // The stop flag is set, then join waits for the thread to finish before this
                // callback returns. A checked InterruptedException from join is rethrown through
                // sneakyThrow.
                thread.stopRequested = true;
                thread.join();
            }
            this.renderThread = null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
