package app.dialogs;

import app.functions.ResultCallback;
import app.common.UnitMarker;
import app.ui.AddToPlaylistSheet;
import app.ui.PlaylistCreateCallback;
import app.welritia.util.MediaUtils;

/**
 * Choice handler of the "where to create the playlist" dialog of the add-to-playlist sheet (kind
 * 1): choice 0 creates it in VK, any other choice on the device; both ask for the name first.
 */
public final class ProgressListener implements ResultCallback {
    public final int kind;
    public final AddToPlaylistSheet sheet;

    public ProgressListener(int kind, AddToPlaylistSheet sheet) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object choice) {
        boolean offline = ((Number) choice).intValue() != 0;
        // Same name dialog as the sheet's own online-only path, with Integer.MAX_VALUE as length.
        MediaUtils.showTextInputDialog(sheet.app, "Создать плейлист", "", "Название плейлиста", 2147483647, "Создать", new PlaylistCreateCallback(offline, sheet));
        return UnitMarker.UNIT;
    }
}
