package app.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.worker.ViewController;
import settings.ColorSchemeSelector;

/**
 * The account menu's colour choice in the option window (menu_select_color): the colour scheme
 * picker, built on the context of the screen's content view.
 */
public final class OptionsView extends ViewController {
    private final ColorSchemeSelector selector;

    public OptionsView(View content) {
        super(content.getContext());
        this.selector = new ColorSchemeSelector(content.getContext());
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return selector.inflateView(inflater, parent);
    }

    @Override
    public void bindView(View view) {
        selector.bindView(view);
    }

    @Override
    public void onSeek(int index, long position) {
        selector.onSeek(index, position);
    }

    @Override
    public void release() {
        selector.release();
    }
}
