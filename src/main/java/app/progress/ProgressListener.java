package app.progress;

import app.modules.ProgressReporter;

import sylario.lkmp.Main;

/**
 * One-argument callbacks chosen by kind. 7: download progress of an HLS track (percent) shown
 * through the module's progress reporter. 2: result of the phone-music scan started from Main
 * (the scanned list, or null when the scan failed): the loading flag set for the scan is cleared;
 * on failure the status line keeps a message, which the offline screen shows and a tap retries.
 */
public final class ProgressListener implements D0.l_2 {
    public final int kind;
    public final Object target;

    public ProgressListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object a(Object value) {
        if (kind == 7) {
            ((ProgressReporter) target).report("Загрузка трека…", ((Number) value).intValue());
            return kotlin.Unit.INSTANCE;
        }
        Main main = (Main) target;
        main.loadingFlag.setValue(Boolean.FALSE);
        main.statusMessage.setValue(value == null ? "Не удалось загрузить музыку с телефона" : "");
        return kotlin.Unit.INSTANCE;
    }
}
