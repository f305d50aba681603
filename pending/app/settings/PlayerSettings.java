package app.settings;

import android.content.SharedPreferences;
import android.support.v4.media.session.q_2;

/**
 * Player display and loading preferences. The constructor sets defaults, and loadSettings replaces
 * them with the stored values, falling back to the same defaults when a key is absent.
 */
public final class PlayerSettings {

    public boolean blurPlayer;
    public boolean imageRadius;
    public final q_2 prefs;
    public boolean border;
    public String miniAudioGraphics;
    public boolean swipeAudio, interfaceBlur, trackBackgroundColor, decreaseVolume;
    public String albumGraphics;
    public int loadingFriends, loadingSelf;


    public PlayerSettings(q_2 prefs) {
        this.prefs = prefs;
        this.imageRadius = true;
        this.blurPlayer = true;
        this.border = true;
        this.interfaceBlur = true;
        this.trackBackgroundColor = true;
        this.swipeAudio = true;
        this.decreaseVolume = true;
        this.miniAudioGraphics = "photo_135";
        this.albumGraphics = "photo_600";
        this.loadingFriends = 2000;
        this.loadingSelf = 2000;
    }

    public final void loadSettings() {
        SharedPreferences rootPref = (SharedPreferences) this.prefs.g;
        // The counts are stored as strings, so a stored value that is not a valid int makes
        // parseInt throw NumberFormatException. The "2000" fallback applies only when the key is
        // missing.
        this.loadingFriends = Integer.parseInt(String.valueOf(rootPref.getString("loading_main_friends", "2000")));
        this.loadingSelf = Integer.parseInt(String.valueOf(rootPref.getString("loading_main_self", "2000")));
        this.swipeAudio = rootPref.getBoolean("swipe_audio", true);
        this.border = rootPref.getBoolean("border", true);
        this.imageRadius = rootPref.getBoolean("image_radius", true);
        this.blurPlayer = rootPref.getBoolean("blur_player", true);
        this.interfaceBlur = rootPref.getBoolean("interface_blur", true);
        this.trackBackgroundColor = rootPref.getBoolean("track_background_color", true);
        this.miniAudioGraphics = String.valueOf(rootPref.getString("graphics_mini_audio", "photo_135"));
        rootPref.getString("graphics_mini_audio", "photo_300");
        this.albumGraphics = String.valueOf(rootPref.getString("graphics_album", "photo_600"));
        // A missing key reads as false here, while the constructor starts this field at true.
        this.decreaseVolume = rootPref.getBoolean("decreaseVolume", false);
    }
}
