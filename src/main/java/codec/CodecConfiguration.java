/*
 * Bundles what an adapter factory needs to set up a codec: its info, the media format in two forms
 * and the crypto object. The constructor stores each reference as given.
 */
package codec;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import app.worker.Format;

/** ExoPlayer's MediaCodecAdapter.Configuration: which codec, for which format, configured how. */
public final class CodecConfiguration {
    public final CodecInfoHolder codecInfo;
    public final Format format;
    public final MediaFormat mediaFormat;
    public final MediaCrypto crypto;

    public CodecConfiguration(CodecInfoHolder codecInfo, Format format, MediaFormat mediaFormat, MediaCrypto crypto) {
        this.codecInfo = codecInfo;
        this.format = format;
        this.mediaFormat = mediaFormat;
        this.crypto = crypto;
    }
}
