/*
 * Hands a finished cover bitmap to an AudioSlideView, or recycles it if the view has moved on
 * since the request.
 */
package app.skin;

import android.graphics.Bitmap;

import sylario.lkmp.skinner.AudioSlideView;

public final class BitmapApplyTask implements Runnable {
    public final int requestId;
    public final AudioSlideView slideView;
    public final int expectedWidth;
    public final Bitmap bitmap;

    public BitmapApplyTask(int requestId, AudioSlideView slideView, int expectedWidth, Bitmap bitmap) {
        this.requestId = requestId;
        this.slideView = slideView;
        this.expectedWidth = expectedWidth;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        AudioSlideView view = this.slideView;
        // All three conditions must still hold. The request must be the newest: a result for
        // request 4 arriving after blurRequestId became 5 is dropped. Cover blur must still be on,
        // and the drawing width must be the one the bitmap was made for.
        if (this.requestId == view.blurRequestId && view.coverBlurEnabled && this.expectedWidth == view.drawRect.width()) {
            // The view holds one cover at a time, so the one being replaced is recycled first.
            if (view.coverBitmap != null) {
                view.coverBitmap.recycle();
            }
            view.coverBitmap = this.bitmap;
            view.invalidate();
            return;
        }
        // The result is stale, so the bitmap is not needed anymore.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }
}
