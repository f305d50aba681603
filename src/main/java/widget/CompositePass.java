package widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import sylario.lkmp.skinner.c.designGroup;

/** Clips a designGroup to a rounded rectangle with its current corner radius. */
public final class CompositePass extends ViewOutlineProvider {
    public final designGroup group;

    public CompositePass(designGroup group) {
        this.group = group;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), group.radius);
    }
}
