package R;

import android.os.Parcelable;

import app.worker.MediaMetadata2;

/**
 * Metadata.Entry as the project's own copies implement it: applyTo fills media metadata,
 * getFormatData and getTrackMetadata give the wrapped data, if any.
 */
public interface MetadataEntry extends Parcelable {
    void applyTo(MediaMetadata2 metadata);

    byte[] getFormatData();

    Object getTrackMetadata();
}
