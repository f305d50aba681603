/*
 * Static one-line wrappers around platform calls added in Android 10 (API 29). They cover
 * RenderNode creation and positioning, canvas scaling while recording, window bar contrast,
 * thumbnail loading, codec performance points and the audio capture policy.
 */
package app.skin;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.media.AudioAttributes;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.util.Size;
import android.view.Window;

import java.io.IOException;

public abstract class RenderHelpers {
    public static void prepare() {
    }

    /** From Android 10 the system would tint transparent bars for contrast; the dialog draws its own. */
    public static void applyApi29(Window window) {
        window.setNavigationBarContrastEnforced(false);
        window.setStatusBarContrastEnforced(false);
    }

    /**
     * The name is a debugging label and has no effect on drawing.
     */
    public static RenderNode createBlurNode() {
        return new RenderNode("BottomBlurNode");
    }

    /**
     * Halves both axes, so a 1080 by 2400 area is recorded at 540 by 1200. scaleUpCanvas, with its
     * factor of 2.0, undoes this exactly.
     */
    public static void scaleDownCanvas(RecordingCanvas canvas) {
        canvas.scale(0.5f, 0.5f);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    /**
     * With a null CancellationSignal the load cannot be cancelled. It throws IOException when no
     * thumbnail can be produced.
     */
    public static Bitmap loadThumbnailBitmap(ContentResolver resolver, Uri uri, Size size) throws IOException {
        return resolver.loadThumbnail(uri, size, null);
    }

    /**
     * Unlike applyApi29, this leaves the navigation bar's contrast setting alone.
     */
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static RenderNode createInputNode() {
        return new RenderNode("BottomBlurInput");
    }

    /**
     * The node is always anchored at 0,0, so right and bottom are its width and height.
     */
    public static void setNodePosition(RenderNode node, int right, int bottom) {
        node.setPosition(0, 0, right, bottom);
    }

    public static void scaleUpCanvas(RecordingCanvas canvas) {
        canvas.scale(2.0f, 2.0f);
    }

    /**
     * The platform expects one of the AudioAttributes ALLOW_CAPTURE_BY constants as the policy.
     */
    public static void setCapturePolicy(AudioAttributes.Builder builder, int policy) {
        builder.setAllowedCapturePolicy(policy);
    }
}
