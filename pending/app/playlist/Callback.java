package app.playlist;

import android.graphics.Bitmap;

/** Receives a downloaded image (the blurred friend background: q_2(FriendPlaylistView, BlurLayout)). */
public interface Callback {
    void q(Bitmap bitmap);

    /** The same delivery under the name DispatchTask kind 25 uses. */
    default void onBitmap(Bitmap bitmap) {
        q(bitmap);
    }
}
