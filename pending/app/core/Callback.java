package app.core;

import app.list.SwipeListener;
import app.player.Action;
import app.ui.BooleanCallback;
import app.ui.PageCallback;

/**
 * The callbacks that capture nothing, by kind, as pages and menus take them: 22 for a page whose
 * caller needs no report, 20 for the modules page opened after login, 27 for the header row of
 * the logout question, 13 and 16 for list gestures that need no follow-up. None of them has work
 * to do.
 */
public class Callback implements BooleanCallback, PageCallback, Action, SwipeListener {
    public final int kind;

    public Callback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onChanged(boolean value) {
    }

    @Override
    public void onDone(boolean done) {
    }

    @Override
    public void perform() {
    }

    @Override
    public void onSwiped() {
    }
}
