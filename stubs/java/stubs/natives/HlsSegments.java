package stubs.natives;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the HLS segment unpacking of the native player library (LKMPlayer.stripTs and
 * unpackHlsSegment), done in place as HlsSource.fetchSegment expects (the same array comes back,
 * the result is its new length, zero or less is a failure): AES-128-CBC decryption with PKCS#7
 * padding when a key is given, then an MPEG-TS segment is reduced to the payload of its first
 * audio elementary stream (PES stream ids 0xC0-0xDF, or private stream 1 as used for AC-3), i.e.
 * the ADTS or MPEG audio frames. Packed audio (no TS sync byte) passes unchanged.
 */
final class HlsSegments {
    private HlsSegments() {
    }

    private static final int PACKET = 188;

    static int unpack(byte[] in, int inLen, byte[] key, byte[] iv) {
        if (in == null || inLen <= 0 || inLen > in.length) {
            return -1;
        }
        int length = inLen;
        if (key != null) {
            if (key.length != 16 || iv == null || iv.length != 16 || inLen % 16 != 0) {
                return -1;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] plain = cipher.doFinal(in, 0, inLen);
                System.arraycopy(plain, 0, in, 0, plain.length);
            } catch (Exception e) {
                return -1;
            }
            int pad = in[inLen - 1] & 255;
            if (pad < 1 || pad > 16) {
                return -1;
            }
            for (int i = inLen - pad; i < inLen; i++) {
                if ((in[i] & 255) != pad) {
                    return -1;
                }
            }
            length = inLen - pad;
        }
        return stripTs(in, length);
    }

    /** Reduces a TS segment in place to its audio payload; returns the new length (0: no audio found). */
    static int stripTs(byte[] in, int len) {
        if (in == null || len <= 0 || len > in.length) {
            return -1;
        }
        if ((in[0] & 255) != 0x47) {
            return len;
        }
        int out = 0;
        int audioPid = -1;
        boolean inPes = false;
        for (int at = 0; at + PACKET <= len; at += PACKET) {
            if ((in[at] & 255) != 0x47) {
                return out > 0 ? out : 0;
            }
            boolean start = (in[at + 1] & 0x40) != 0;
            int pid = ((in[at + 1] & 0x1F) << 8) | (in[at + 2] & 255);
            int control = (in[at + 3] >> 4) & 3;
            if ((control & 1) == 0) {
                continue;
            }
            int payload = at + 4;
            if ((control & 2) != 0) {
                payload += 1 + (in[at + 4] & 255);
            }
            int end = at + PACKET;
            if (payload >= end) {
                continue;
            }
            if (start) {
                boolean pes = end - payload >= 9 && in[payload] == 0 && in[payload + 1] == 0 && in[payload + 2] == 1;
                int streamId = pes ? in[payload + 3] & 255 : -1;
                boolean audio = streamId >= 0xC0 && streamId <= 0xDF || streamId == 0xBD;
                if (audioPid < 0 && audio) {
                    audioPid = pid;
                }
                if (pid != audioPid) {
                    continue;
                }
                inPes = pes;
                if (!pes) {
                    continue;
                }
                payload += 9 + (in[payload + 8] & 255);
                if (payload >= end) {
                    continue;
                }
            } else if (pid != audioPid || !inPes) {
                continue;
            }
            // The write position never passes the read position, so copying in place is safe.
            System.arraycopy(in, payload, in, out, end - payload);
            out += end - payload;
        }
        return out;
    }
}
