package decoder;

/** ExoPlayer's DecoderInputBuffer: the flags of the sample read (4 = end of stream). */
public class SampleBuffer {
    public int flags;
}
