package stubs.natives;

import java.util.Arrays;

/**
 * MPEG audio frame headers for the native stand-ins (not a stand-in itself): reads a header's
 * frame length, sample rate and samples per frame, counts the frames of a stream fed in parts
 * (after an optional ID3v2 tag), and writes silent Layer III frames.
 */
public final class Mp3Frames {
    private Mp3Frames() {
    }

    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG-1 layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG-1 layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG-2/2.5 layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},         // MPEG-2/2.5 layers II, III
    };
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    /** Version bits of the header: 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5 (1 is reserved). */
    static int version(int header) {
        return (header >>> 19) & 3;
    }

    /** Layer bits: 3 layer I, 2 layer II, 1 layer III (0 is reserved). */
    static int layer(int header) {
        return (header >>> 17) & 3;
    }

    static boolean valid(int header) {
        return (header >>> 21) == 0x7FF && version(header) != 1 && layer(header) != 0
                && ((header >>> 12) & 15) != 0 && ((header >>> 12) & 15) != 15 && ((header >>> 10) & 3) != 3;
    }

    static int sampleRate(int header) {
        int rate = MPEG1_RATES[(header >>> 10) & 3];
        int version = version(header);
        return version == 3 ? rate : version == 2 ? rate / 2 : rate / 4;
    }

    static int samplesPerFrame(int header) {
        int layer = layer(header);
        if (layer == 3) {
            return 384;
        }
        return layer == 1 && version(header) != 3 ? 576 : 1152;
    }

    private static int bitrateKbps(int header) {
        boolean mpeg1 = version(header) == 3;
        int layer = layer(header);
        int table = mpeg1 ? 3 - layer : (layer == 3 ? 3 : 4);
        return BITRATES[table][((header >>> 12) & 15) - 1];
    }

    /** Whole frame length in bytes, header included; -1 for a header that is not valid. */
    static int frameLength(int header) {
        if (!valid(header)) {
            return -1;
        }
        int bitrate = bitrateKbps(header) * 1000;
        int rate = sampleRate(header);
        int padding = (header >>> 9) & 1;
        int layer = layer(header);
        if (layer == 3) {
            return (12 * bitrate / rate + padding) * 4;
        }
        int factor = layer == 1 && version(header) != 3 ? 72 : 144;
        return factor * bitrate / rate + padding;
    }

    static int header(byte[] data, int at) {
        return ((data[at] & 255) << 24) | ((data[at + 1] & 255) << 16) | ((data[at + 2] & 255) << 8) | (data[at + 3] & 255);
    }

    /**
     * Counts the frames of one stream fed in arbitrary parts: skips an ID3v2 tag, then walks frame
     * by frame, resynchronising byte by byte over anything that is not a frame header.
     */
    static final class Counter {
        private long skip;
        private int window;
        private int have;
        private int tagBytes = -1;
        private final byte[] tag = new byte[6];
        long samples;
        int sampleRate;
        long frames;

        void feed(byte[] data, int offset, int length) {
            int at = offset;
            int end = offset + length;
            while (at < end) {
                if (skip > 0) {
                    int step = (int) Math.min(skip, end - at);
                    skip -= step;
                    at += step;
                    continue;
                }
                byte b = data[at++];
                if (tagBytes >= 0) {
                    tag[tagBytes++] = b;
                    if (tagBytes == 6) {
                        // Flags, then a 28-bit syncsafe size; a footer adds 10 bytes.
                        long size = ((tag[2] & 127L) << 21) | ((tag[3] & 127L) << 14) | ((tag[4] & 127L) << 7) | (tag[5] & 127L);
                        skip = size + ((tag[1] & 0x10) != 0 ? 10 : 0);
                        tagBytes = -1;
                    }
                    continue;
                }
                window = (window << 8) | (b & 255);
                if (have < 4) {
                    have++;
                }
                if (have < 4) {
                    continue;
                }
                if ((window >>> 8) == 0x494433) {
                    tagBytes = 0;
                    have = 0;
                    window = 0;
                    continue;
                }
                int length2 = frameLength(window);
                if (length2 > 4) {
                    frames++;
                    samples += samplesPerFrame(window);
                    sampleRate = sampleRate(window);
                    skip = length2 - 4;
                    have = 0;
                    window = 0;
                }
            }
        }

        long durationMs() {
            return sampleRate > 0 ? samples * 1000L / sampleRate : 0L;
        }
    }

    /**
     * A Layer III frame format for the encoder stand-in: the MPEG version and sample rate index
     * nearest to the requested rate, and the largest table bitrate not above the requested one.
     */
    static final class SilentFormat {
        final int sampleRate;
        final int samplesPerFrame;
        private final int versionBits;
        private final int rateIndex;
        private final int bitrateIndex;
        private final long slotNumerator;
        private final boolean mpeg1;
        private long paddingRest;

        SilentFormat(int requestedRate, int requestedKbps) {
            int[] rates = {44100, 48000, 32000, 22050, 24000, 16000, 11025, 12000, 8000};
            int best = 0;
            for (int i = 1; i < rates.length; i++) {
                if (Math.abs(rates[i] - requestedRate) < Math.abs(rates[best] - requestedRate)) {
                    best = i;
                }
            }
            sampleRate = rates[best];
            rateIndex = best % 3;
            versionBits = best < 3 ? 3 : best < 6 ? 2 : 0;
            mpeg1 = versionBits == 3;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            int[] table = BITRATES[mpeg1 ? 2 : 4];
            int index = 0;
            for (int i = 0; i < table.length; i++) {
                if (table[i] <= requestedKbps) {
                    index = i;
                }
            }
            bitrateIndex = index + 1;
            slotNumerator = (mpeg1 ? 144L : 72L) * table[index] * 1000L;
        }

        /** Length of a frame with the padding byte. */
        int maxLength() {
            return (int) (slotNumerator / sampleRate) + 1;
        }

        /** Length of the next frame; frames take the padding byte so the average matches the bitrate. */
        int nextLength() {
            return (int) (slotNumerator / sampleRate) + (paddingRest + slotNumerator % sampleRate >= sampleRate ? 1 : 0);
        }

        /**
         * Writes one stereo frame at out[at] whose side information is all zero (no main data), which
         * decodes to silence; returns its length.
         */
        int write(byte[] out, int at) {
            int length = nextLength();
            boolean padding = length > slotNumerator / sampleRate;
            paddingRest = (paddingRest + slotNumerator % sampleRate) % sampleRate;
            Arrays.fill(out, at, at + length, (byte) 0);
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) (0xE0 | (versionBits << 3) | (1 << 1) | 1);
            out[at + 2] = (byte) ((bitrateIndex << 4) | (rateIndex << 2) | (padding ? 2 : 0));
            out[at + 3] = 0;
            return length;
        }
    }
}
