/*
 * Lazily builds one object bound to Main per kind, mostly screens and helpers, and returns it.
 * Every call constructs a new instance, and nothing is cached here. Kind 3 instead returns a boxed
 * touch-slop value, and kind 10 returns UnitMarker.UNIT after a storage call.
 */
package app.startup;

import app.audio2.AudioSaveHelper;
import app.auth2.LikedScreen;
import app.auth2.OfflineTracksScreen;
import app.auth2.PlaylistScreen;
import app.auth2.PlaylistsFragment;
import app.auth2.RadioScreen;
import app.auth2.StreamScreen;
import app.auth2.UserMenuScreen;
import app.catalog2.RadioCatalog2;
import app.common.UnitMarker;
import app.jsonparserkit.LoadCallback;
import app.ui.PresetDialogHelper;

import android.view.ViewConfiguration;

import sylario.lkmp.Main;

public final class ServiceFactory
        implements LoadCallback {

    public final int kind;
    public final Main main;

    public ServiceFactory(Main main, int kind) {
        this.kind = kind;
        this.main = main;
    }

    @Override
    public final Object invoke() {
        Main main = this.main;
        switch (kind) {
            case 0:
                int i = Main.initMarker;
                // Kind 0 and any kind above 12 both build RadioScreen and differ only in the flag,
                // which is true here and false in the default branch.
                RadioScreen s = new RadioScreen(main, true);
                return s;
            case 1:
                int i1 = Main.initMarker;
                PresetDialogHelper presetDialogHelper4 = new PresetDialogHelper(main);
                return presetDialogHelper4;
            case 2:
                int i2 = Main.initMarker;
                RadioCatalog2 radioCatalog2 = new RadioCatalog2(main);
                return radioCatalog2;
            case 3:
                int i3 = Main.initMarker;
                // Touch slop is read with Main as the context, already scaled for the display, and
                // returned boxed as an Integer.
                int touchSlop = ViewConfiguration.get(main).getScaledTouchSlop();
                return touchSlop;
            case 4:
                int i4 = Main.initMarker;
                LikedScreen likedScreen = new LikedScreen(main);
                return likedScreen;
            case 5:
                int i5 = Main.initMarker;
                UserMenuScreen userMenuScreen = new UserMenuScreen(main);
                return userMenuScreen;
            case 6:
                int i6 = Main.initMarker;
                PlaylistScreen playlistScreen = new PlaylistScreen(main);
                return playlistScreen;
            case 7:
                int i7 = Main.initMarker;
                PlaylistsFragment playlistsFragment = new PlaylistsFragment(main);
                return playlistsFragment;
            case 8:
                int i8 = Main.initMarker;
                StreamScreen streamScreen = new StreamScreen(main);
                return streamScreen;
            case 9:
                int i9 = Main.initMarker;
                // Kinds 9 and 12 build the same screen with opposite flags.
                OfflineTracksScreen o = new OfflineTracksScreen(main, false);
                return o;
            case 10:
                int i10 = Main.initMarker;
                // Kind 10's only effect is this storage call with the logo_splash_shown key.
                main.getStorage().W("logo_splash_shown",
                        true);
                return UnitMarker.UNIT;
            case 11:
                int i11 = Main.initMarker;
                AudioSaveHelper audioSaveHelper = new AudioSaveHelper(main);
                return audioSaveHelper;
            case 12:
                int i12 = Main.initMarker;
                OfflineTracksScreen o2 = new OfflineTracksScreen(main, true);
                return o2;
            default:
                int i13 = Main.initMarker;
                RadioScreen s2 = new RadioScreen(main,
                        false);
                return s2;
        }
    }
}
