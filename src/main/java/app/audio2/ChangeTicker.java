package app.audio2;

import app.observable.LiveData;

/**
 * A counter observers refresh on: each change of the user's library (a track saved, removed, added
 * to or removed from a playlist) moves it on by one. Used on the main thread.
 */
public final class ChangeTicker extends LiveData<Object> {
    public ChangeTicker() {
        super(0);
    }

    public void notifyChanged() {
        setValue(((Number) value).intValue() + 1);
    }

    /** The same tick, under the name the player code uses; the flag changes nothing. */
    public void dispatch(boolean immediate) {
        notifyChanged();
    }
}
