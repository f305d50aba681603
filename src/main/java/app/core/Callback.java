package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.list.SwipeListener;
import app.player.Action;
import app.ui.BooleanCallback;
import app.ui.PageCallback;

/**
 * The callbacks that capture nothing, by kind, as pages and menus take them: 22 for a page whose
 * caller needs no report, 20 for the modules page opened after login, 27 for the header row of
 * the logout question, 13 and 16 for list gestures that need no follow-up. None of them has work
 * to do. 14 is the insets listener of the current-playlist sheet: the sheet is drawn under the
 * system bars and keeps its content clear of them by padding.
 */
public class Callback implements BooleanCallback, PageCallback, Action, SwipeListener, OnApplyWindowInsetsListener {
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

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
