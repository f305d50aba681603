package stubs;

import java.io.ByteArrayOutputStream;

/**
 * Tiny generated audio files the stand-ins serve as track and station audio (not a stand-in itself):
 * an MP3 of silent MPEG-1 Layer III frames and a 16-bit PCM WAV with a sine tone.
 */
public final class AudioFiles {
    private AudioFiles() {
    }

    /**
     * MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, joint stereo off, no CRC: each frame is 417 bytes
     * (144 * 128000 / 44100) with all-zero side info, which decodes to 1152 samples of silence.
     */
    public static byte[] silentMp3(double seconds) {
        int frames = Math.max(1, (int) Math.ceil(seconds * 44100 / 1152));
        byte[] out = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            int at = f * 417;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x90;
            out[at + 3] = (byte) 0x00;
        }
        return out;
    }

    /** Mono 16-bit PCM WAV at sampleRate with a sine of the given frequency. */
    public static byte[] sineWav(double seconds, int sampleRate, double frequency) {
        int samples = (int) (seconds * sampleRate);
        int dataSize = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        ascii(out, "RIFF");
        le32(out, 36 + dataSize);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        le32(out, 16);
        le16(out, 1);
        le16(out, 1);
        le32(out, sampleRate);
        le32(out, sampleRate * 2);
        le16(out, 2);
        le16(out, 16);
        ascii(out, "data");
        le32(out, dataSize);
        for (int i = 0; i < samples; i++) {
            le16(out, (int) Math.round(Math.sin(2 * Math.PI * frequency * i / sampleRate) * 8000));
        }
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v & 0xFFFF);
        le16(out, (v >>> 16) & 0xFFFF);
    }
}
