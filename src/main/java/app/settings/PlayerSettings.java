package app.settings;

import android.content.SharedPreferences;
import android.support.v4.media.session.q_2;

/**
 * Player display and loading preferences. The constructor sets defaults, and loadSettings replaces
 * them with the stored values, falling back to the same defaults when a key is absent.
 */
public final class PlayerSettings {

    /** blur_player: the cover backdrop behind the big player is blurred. */
    public boolean backdropBlur;
    public boolean imageRadius;
    public final q_2 prefs;
    public boolean border;
    public String miniAudioGraphics;
    /** swipe_audio: track rows swipe open to their menu buttons. */
    public boolean menuEnabled, interfaceBlur, trackBackgroundColor, decreaseVolume;
    public String albumGraphics;
    /** The photo sizes track parsing takes (ActionLambda's default kind): mini-player's, album's. */
    public String primary, secondary;
    public int loadingFriends, loadingSelf;


    public PlayerSettings(q_2 prefs) {
        this.prefs = prefs;
        this.imageRadius = true;
        this.backdropBlur = true;
        this.border = true;
        this.interfaceBlur = true;
        this.trackBackgroundColor = true;
        this.menuEnabled = true;
        this.decreaseVolume = true;
        this.miniAudioGraphics = "photo_135";
        this.albumGraphics = "photo_600";
        this.primary = this.miniAudioGraphics;
        this.secondary = this.albumGraphics;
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
        this.menuEnabled = rootPref.getBoolean("swipe_audio", true);
        this.border = rootPref.getBoolean("border", true);
        this.imageRadius = rootPref.getBoolean("image_radius", true);
        this.backdropBlur = rootPref.getBoolean("blur_player", true);
        this.interfaceBlur = rootPref.getBoolean("interface_blur", true);
        this.trackBackgroundColor = rootPref.getBoolean("track_background_color", true);
        this.miniAudioGraphics = String.valueOf(rootPref.getString("graphics_mini_audio", "photo_135"));
        rootPref.getString("graphics_mini_audio", "photo_300");
        this.albumGraphics = String.valueOf(rootPref.getString("graphics_album", "photo_600"));
        this.primary = this.miniAudioGraphics;
        this.secondary = this.albumGraphics;
        // A missing key reads as false here, while the constructor starts this field at true.
        this.decreaseVolume = rootPref.getBoolean("decreaseVolume", false);
    }

    /**
     * The account menu's full reload (menu_reload) starts here: the fields drop what they held
     * and take the stored values again, as every other part of the app is reloaded after it. The
     * stored preferences themselves stay.
     */
    public final void clear() {
        loadSettings();
    }

    /**
     * Called when the settings page closes: the switches wrote their keys already, so the pending
     * writes are committed to disk (a relaunch follows) and the fields read back from them.
     */
    public final void save() {
        ((SharedPreferences) this.prefs.g).edit().commit();
        loadSettings();
    }
}
