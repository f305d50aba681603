package codec;

/** ExoPlayer's MediaCodecInfo: the codec's name. */
public final class CodecInfoHolder {
    public final String name;

    public CodecInfoHolder(String name) {
        this.name = name;
    }
}
