package stubs;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tiny generated audio files the stand-ins serve as track and station audio (not a stand-in itself):
 * an MP3 of silent MPEG-1 Layer III frames, a 16-bit PCM WAV with a sine tone, silent AAC in ADTS
 * and an HLS track (playlist, key and encrypted MPEG-TS segments).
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

    /** Bytes of one frame of silentAdts: the 7-byte header and a 6-byte raw data block. */
    private static final int ADTS_FRAME = 13;

    /**
     * AAC-LC in ADTS (MPEG-4, no CRC), 44.1 kHz stereo: each frame holds one silent raw data block
     * (a channel pair with a common window, no scale factor bands, then END) of 1024 samples.
     */
    public static byte[] silentAdts(double seconds) {
        int frames = Math.max(1, (int) Math.ceil(seconds * 44100 / 1024));
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | 4 << 2), (byte) (2 << 6 | ADTS_FRAME >> 11),
                (byte) (ADTS_FRAME >> 3), (byte) ((ADTS_FRAME & 7) << 5 | 0x1F), (byte) 0xFC,
                0x21, 0, 0, 0, 0, 0x1C};
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * ADTS_FRAME);
        for (int f = 0; f < frames; f++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /**
     * An HLS track of one-second segments: a media playlist whose segments "name/N.ts" are MPEG-TS
     * (PAT, PMT and one PES of ADTS AAC frames), AES-128-CBC encrypted under the key at "name/key";
     * the playlist gives no IV, so each segment's IV is its media sequence number (from 0).
     */
    public static final class Hls {
        public final byte[] key = new byte[16];
        public final int segments;
        private final byte[] audio = silentAdts(1);
        private final double seconds = audio.length / ADTS_FRAME * 1024 / 44100.0;

        public Hls(int segments) {
            this.segments = segments;
            new Random(segments).nextBytes(key);
        }

        public String playlist(String name) {
            StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append((int) Math.ceil(seconds)).append("\n#EXT-X-MEDIA-SEQUENCE:0\n")
                    .append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(name).append("/key\"\n");
            for (int i = 0; i < segments; i++) {
                text.append("#EXTINF:").append(seconds).append(",\n").append(name).append('/').append(i).append(".ts\n");
            }
            return text.append("#EXT-X-ENDLIST\n").toString();
        }

        public byte[] segment(int index) {
            if (index < 0 || index >= segments) {
                throw new IllegalArgumentException("no segment " + index);
            }
            byte[] iv = new byte[16];
            iv[14] = (byte) (index >> 8);
            iv[15] = (byte) index;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return cipher.doFinal(transportStream(audio, Math.round(index * seconds * 90000)));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** PAT, PMT (ADTS AAC, stream type 0x0F, on PID 0x100) and the audio as one PES with its PTS (90 kHz). */
    private static byte[] transportStream(byte[] audio, long pts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packets(out, 0, psi(new byte[]{0, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0}));
        packets(out, 0x1000, psi(new byte[]{2, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0,
                (byte) 0xF0, 0, 0x0F, (byte) 0xE1, 0, (byte) 0xF0, 0}));
        int length = audio.length + 8;
        byte[] pes = new byte[audio.length + 14];
        byte[] head = {0, 0, 1, (byte) 0xC0, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | (pts >> 29) & 0x0E), (byte) (pts >> 22), (byte) ((pts >> 14) & 0xFE | 1),
                (byte) (pts >> 7), (byte) ((pts << 1) & 0xFE | 1)};
        System.arraycopy(head, 0, pes, 0, head.length);
        System.arraycopy(audio, 0, pes, head.length, audio.length);
        packets(out, 0x100, pes);
        return out.toByteArray();
    }

    /** A PSI section behind its pointer field, with the MPEG-2 CRC-32 appended. */
    private static byte[] psi(byte[] section) {
        int crc = -1;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        byte[] out = new byte[section.length + 5];
        System.arraycopy(section, 0, out, 1, section.length);
        for (int i = 0; i < 4; i++) {
            out[section.length + 1 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return out;
    }

    /** data as 188-byte TS packets on pid, the first starting the unit, the last filled by adaptation-field stuffing. */
    private static void packets(ByteArrayOutputStream out, int pid, byte[] data) {
        for (int at = 0, counter = 0; at < data.length; counter++) {
            int size = Math.min(184, data.length - at);
            out.write(0x47);
            out.write((at == 0 ? 0x40 : 0) | pid >> 8);
            out.write(pid & 0xFF);
            out.write((size < 184 ? 0x30 : 0x10) | counter & 0x0F);
            if (size < 184) {
                int stuffing = 183 - size;
                out.write(stuffing);
                for (int i = 0; i < stuffing; i++) {
                    out.write(i == 0 ? 0 : 0xFF);
                }
            }
            out.write(data, at, size);
            at += size;
        }
    }
}
