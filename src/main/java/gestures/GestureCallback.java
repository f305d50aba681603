package gestures;

import android.view.GestureDetector;

/** The listener of the GestureDetector a TrackHandler(context, callback) holds. */
public interface GestureCallback extends GestureDetector.OnGestureListener {
}
