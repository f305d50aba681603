/*
 * Measures positions along one axis. getStart and getEnd bound the layout's content area inside
 * its padding. getViewStart and getViewEnd widen a child's decorated edges by its margins, so a
 * child's outer edges and the visible range can be compared in the same coordinates.
 */
package app.layout2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The extent of a layout manager and of its children along one axis (orientation 0 horizontal,
 * otherwise vertical), margins and decorations included, for ViewStateHelper's visibility checks.
 */
public final class ProgressReporter {
    public final RecyclerView.LayoutManager layout;
    public final int orientation;

    public ProgressReporter(RecyclerView.LayoutManager layout, int orientation) {
        this.layout = layout;
        this.orientation = orientation;
    }

    public int getStart() {
        return orientation == 0 ? layout.getPaddingLeft() : layout.getPaddingTop();
    }

    public int getEnd() {
        return orientation == 0 ? layout.getWidth() - layout.getPaddingRight() : layout.getHeight() - layout.getPaddingBottom();
    }

    public int getViewStart(View view) {
        // The cast requires every child to carry RecyclerView.LayoutParams; any other params throw
        // ClassCastException.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // For example, on a vertical axis a decorated top of 100 with a topMargin of 8 gives 92,
        // the outer edge of the margin.
        return orientation == 0 ? layout.getDecoratedLeft(view) - params.leftMargin : layout.getDecoratedTop(view) - params.topMargin;
    }

    public int getViewEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return orientation == 0 ? layout.getDecoratedRight(view) + params.rightMargin : layout.getDecoratedBottom(view) + params.bottomMargin;
    }
}
