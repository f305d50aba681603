/*
 * Adapts a (stage, percent) callback to StemManager.updateStatus, which takes the percent first.
 */
package app.modules;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressReporter extends E0.f_2 implements D0.p_2 {
    public final int mode;

    /**
     * mode is stored for e, but both branches of e forward the same way, so every mode behaves
     * alike.
     */
    public ProgressReporter(int arity, Object receiver, Class owner, String name, String signature, int mode) {
        super(arity, receiver, owner, name, signature);
        this.mode = mode;
    }

    /** The (stage, percent) call ModuleManager.notifyProgress and LkmpUtils make. */
    public final void report(String stage, int percent) {
        e(stage, percent);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // A null stage fails checkNotNullParameter before any status update is made.
        switch (this.mode) {
            case 0:
                String message = (String) obj;
                int percent = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(message, "p0");
                ((StemManager) this.g).updateStatus(percent, message);
                return q0.k_2.c;
            default:
                String text = (String) obj;
                int value = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(text, "p0");
                ((StemManager) this.g).updateStatus(value, text);
                return q0.k_2.c;
        }
    }
}
