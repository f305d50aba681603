/*
 * Declares the factory that turns a CodecConfiguration into the adapter for a codec.
 */
package codec;

import java.io.IOException;

/** ExoPlayer's MediaCodecAdapter.Factory. */
public interface CodecAdapterFactory {
    CodecAdapterResult createAdapter(CodecConfiguration configuration) throws IOException;
}
