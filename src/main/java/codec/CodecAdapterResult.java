package codec;

/** ExoPlayer's MediaCodecAdapter: the codec in use, released when done. */
public interface CodecAdapterResult {
}
