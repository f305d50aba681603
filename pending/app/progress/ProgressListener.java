package app.progress;

import kotlin.jvm.functions.Function1;

import sylario.lkmp.Main;

/**
 * Result of the phone-music scan started from Main (kind 2): the scanned list, or null when the
 * scan failed. The loading flag set for the scan is cleared; on failure the status line keeps a
 * message, which the offline screen shows and a tap on retries.
 */
public final class ProgressListener implements Function1 {
    public final int kind;
    public final Object target;

    public ProgressListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        Main main = (Main) target;
        main.loadingFlag.setValue(Boolean.FALSE);
        main.statusMessage.setValue(value == null ? "Не удалось загрузить музыку с телефона" : "");
        return kotlin.Unit.INSTANCE;
    }
}
