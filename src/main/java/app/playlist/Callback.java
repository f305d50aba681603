package app.playlist;

import android.graphics.Bitmap;

/**
 * Receives the picture a CallDispatcher image request loaded (q_2 kind BlurLayout target shows it
 * blurred behind a friend's playlist; AppAdapter(22) on a single-track page).
 */
public interface Callback {
    void q(Bitmap bitmap);
}
