/*
 * Lets callers walk the device's codecs by index, from 0 to getCodecCount() minus one, and ask
 * about features per capability set.
 */
package codec;

import android.media.MediaCodecInfo;

/** ExoPlayer's MediaCodecListCompat. */
public interface CodecListProvider {
    int getCodecCount();

    MediaCodecInfo getCodecInfoAt(int index);

    boolean secureDecodersExplicit();

    boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities capabilities);
}
