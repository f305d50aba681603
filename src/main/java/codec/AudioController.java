package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * ExoPlayer's synchronous MediaCodec adapter under the name TrackParser's adapter factory uses
 * (createAdapter below API 31): the started codec and, before API 21, its input and output
 * buffers fetched once after start.
 */
public final class AudioController implements CodecAdapterResult {
    public MediaCodec host;
    public ByteBuffer[] container;
    public ByteBuffer[] store;
}
