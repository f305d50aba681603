package G;

/** TrackOutput: a(length, data) sampleData, d(...) sampleMetadata. */
public interface s_2 {
    void a(int length, k0.p_2 data);

    void d(long timeUs, int flags, int size, int offset, Object cryptoData);
}
