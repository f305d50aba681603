/*
 * Wraps one Kotlin no-argument function so it can serve as a player Action and as a list change
 * listener. Both perform and every change notification run the function, whatever changed.
 */
package app.ui;

import java.util.List;

import app.observable.ChangeType;
import app.observable.ListChangeListener;
import app.player.Action;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CompletionListener implements Action, ListChangeListener {
    public final int kind;
    public final Function0 source;

    public CompletionListener(Function0 listener, int kind) {
        this.kind = kind;
        this.source = listener;
    }

    /** Action's name for onComplete. */
    @Override
    public void perform() {
        onComplete();
    }

    public void onComplete() {
        Function0 listener = this.source;
        // Both kind values take the same path, so the kind given at construction does not change
        // what happens here.
        switch (kind) {
            case 0: {
                listener.invoke();
                return;
            }
            default: {
                listener.invoke();
                return;
            }
        }
    }

    @Override public void onChanged(List items, ChangeType type, int position, int count, int extra, Object payload) {
        Function0 listener = this.source;
        // Neither argument is read, but a null list or change type still throws before the
        // listener runs.
        Intrinsics.checkNotNullParameter(items, "<unused var>");
        Intrinsics.checkNotNullParameter(type, "<unused var>");
        listener.invoke();
    }
}
