package D;

import android.support.v4.media.session.MediaSessionCompat;
import androidx.media.app.NotificationCompat;

/**
 * androidx.media's NotificationCompat.MediaStyle under its shrunk name: g = the action indices
 * shown in the compact view, h = the media session token (package-private fields there).
 */
public class C_2 extends NotificationCompat.MediaStyle {
    public int[] g;
    public MediaSessionCompat.Token h;

    @Override
    public NotificationCompat.MediaStyle setShowActionsInCompactView(int... actions) {
        this.g = actions;
        return super.setShowActionsInCompactView(actions);
    }

    @Override
    public NotificationCompat.MediaStyle setMediaSession(MediaSessionCompat.Token token) {
        this.h = token;
        return super.setMediaSession(token);
    }
}
