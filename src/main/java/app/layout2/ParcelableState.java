/*
 * Stores a list's layout manager state inside the view's saved state, written after the parent
 * state and read back in that same order.
 */
package app.layout2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.RecyclerView;

/** The saved state of a list: its layout manager's own state. */
public class ParcelableState extends AbsSavedState {
    public Parcelable layoutState;

    public ParcelableState(Parcelable superState) {
        super(superState);
    }

    public ParcelableState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // This read must follow super's read to match writeToParcel. When no loader is given, the
        // LayoutManager class loader is used instead.
        layoutState = source.readParcelable(loader != null ? loader : RecyclerView.LayoutManager.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(layoutState, 0);
    }

    public static final Parcelable.Creator CREATOR = new app.state.SavedStateCreator(1);
}
