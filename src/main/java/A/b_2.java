package A;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.DrawableKt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import kotlin.io.ByteStreamsKt;
import okhttp3.internal.concurrent.TaskLoggerKt;

/**
 * Several shrunk library helpers merged under one name, each handing on to the real one:
 * k = kotlin.io copyTo, n = OkHttp's task-log duration format, P = androidx Drawable.toBitmap.
 */
public final class b_2 {
    private b_2() {
    }

    /** InputStream.copyTo(out): the number of bytes copied */
    public static long k(InputStream in, OutputStream out) throws IOException {
        return ByteStreamsKt.copyTo(in, out, 8192);
    }

    /** formatDuration(nanos), e.g. " 12 ms" */
    public static String n(long nanos) {
        return TaskLoggerKt.formatDuration(nanos);
    }

    /** Drawable.toBitmap(width, height) */
    public static Bitmap P(Drawable drawable, int width, int height) {
        return DrawableKt.toBitmap(drawable, width, height, null);
    }
}
