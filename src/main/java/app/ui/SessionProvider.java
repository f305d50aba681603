/*
 * Gives access to a media session object and the player settings.
 */
package app.ui;

import app.settings.PlayerSettings;

public interface SessionProvider {
    android.support.v4.media.session.q_2 getSession();
    PlayerSettings getPlayer();
}
