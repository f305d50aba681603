/*
 * Loads an HLS media playlist from a URL and fetches its segments, resolving segment and key URIs
 * against the playlist's own URL. fetchSegment reads a whole segment into memory and unpacks it
 * natively with an optional key and IV. writeSegment instead streams a segment through AES-CBC
 * decryption into an output stream. Both rely on getKeyIv, which refuses unsupported segments,
 * downloads each key once into a shared cache and derives a 16-byte IV.
 */
package app.download;

import kotlin.collections.ArraysKt;
import android.net.Uri;

import f0.p_2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sylario.mp3decoder.LKMPlayer;

public final class HlsSource {
    public final f0.j_2 playlist;
    public final URL baseUrl;
    /**
     * Maps a key URI to its downloaded bytes. It is touched only inside synchronized (keyCache),
     * so concurrent callers download each key once.
     */
    public final LinkedHashMap keyCache = new LinkedHashMap();

    public HlsSource(URL url) throws IOException {
        URLConnection connection = openConnection(url);
        f0.j_2 mediaPlaylist;
        InputStream inputStream = connection.getInputStream();
        try {
            // The connection's URL, read after the stream is opened, is given to the parser as the
            // playlist's location.
            f0.n_2 parsed = new p_2().c(Uri.parse(connection.getURL().toString()), inputStream);
            if (parsed instanceof f0.j_2) {
                mediaPlaylist = (f0.j_2) parsed;
            } else {
                mediaPlaylist = null;
            }
        } catch (Throwable e) {
            V0.d_2.n(inputStream, e);
            throw e;
        }
        V0.d_2.n(inputStream, null);

        // Any parse result that is not an f0.j_2 ends here with an IOException.
        if (mediaPlaylist == null) {
            throw new IOException("Expected an HLS media playlist");
        }
        playlist = mediaPlaylist;
        if (playlist.r.isEmpty()) {
            throw new IOException("Empty HLS playlist");
        }
        // Relative segment and key URIs are resolved against this URL.
        this.baseUrl = new URL(playlist.a);
    }

    public static URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // Allows 8 s to connect and 12 s per read; a timed-out read throws SocketTimeoutException,
        // which is an IOException.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(12000);
        return connection;
    }

    /**
     * getKeyIv runs first, so an unsupported segment or an invalid key fails before any segment
     * data is requested.
     */
    public final AudioSegment fetchSegment(int index) throws IOException, InterruptedException {
        q0.f_2 pair = getKeyIv(index);
        A0.a_2 output = new A0.a_2(131072, 1);
        f0.g_2 segment = (f0.g_2) playlist.r.get(index);
        URLConnection connection = openConnection(new URL(baseUrl, segment.f));
        InputStream iStream = connection.getInputStream();
        try {
            byte[] buffer = new byte[65536];
            int sz;
            // Reading the stream to write to buffer
            for (;;) {
                // Checked before each 64 KiB read, so an interrupted thread, such as one whose
                // Future was cancelled with interruption, stops between chunks.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                sz = iStream.read(buffer);
                if (sz < 0)
                    break;
                output.write(buffer, 0, sz);
            }
        } catch (Throwable e) {
            V0.d_2.n(iStream, e);
            throw e;
        }
        iStream.close();
        byte[] bytes = output.j();
        // Passes the buffer, its valid length, and either the key and IV or two nulls for a plain
        // segment. The call returns how many bytes it wrote, and the AudioSegment shares the same
        // array with only that many bytes counted.
        int bytesWritten = LKMPlayer.unpackHlsSegment(
                bytes,
                output.size(),
                pair != null ? (byte[]) pair.f : null,
                pair != null ? (byte[]) pair.g : null
        );
        // A zero or negative return means the segment could not be unpacked.
        if (bytesWritten <= 0) {
            throw new IOException("Не удалось расшифровать аудиосегмент");
        }
        return new AudioSegment(bytes, bytesWritten);
    }

    public final void writeSegment(int index, BufferedOutputStream stream) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        f0.h_2 segment = (f0.g_2) playlist.r.get(index);
        q0.f_2 pair = getKeyIv(index);
        Cipher cipher = null;
        // Without a key the raw stream is copied as is. With one, AES-CBC with PKCS5 padding
        // decrypts it on the fly and strips the padding at the end of the stream.
        if (pair != null) {
            byte[] words = (byte[]) pair.f;
            byte[] value = (byte[]) pair.g;
            Cipher cipher2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher2.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(words, "AES"),
                    new IvParameterSpec(value));
            cipher = cipher2;
        }
        URLConnection connection = openConnection(new URL(baseUrl, segment.f));
        InputStream iStream = connection.getInputStream();
        try {
            InputStream inputStream2;
            if (cipher == null) {
                inputStream2 = iStream;
            } else {
                inputStream2 = new CipherInputStream(iStream, cipher);
            }
            long copied;
            try {
                copied = A.b_2.k(inputStream2, stream);
            } catch (Throwable e) {
                V0.d_2.n(inputStream2, e);
                throw e;
            }
            inputStream2.close();
            // A segment that yields no bytes, even after decryption, is an error.
            if (copied == 0) {
                throw new IOException("Empty HLS segment");
            }
        } catch (Throwable e) {
            V0.d_2.n(iStream, e);
            throw e;
        }
        V0.d_2.n(iStream, null);
    }

    public final q0.f_2 getKeyIv(int index) throws IOException {
        byte[] keyFromNet;
        Object cachedKey;
        f0.h_2 segment = (f0.g_2) playlist.r.get(index);
        // Segments with any of g, o, p or k set are refused before anything is downloaded.
        if (segment.g != null || segment.o != -1 || segment.p || segment.k != null) {
            throw new IOException("Unsupported HLS segment");
        }

        final String keyUri = segment.l;
        byte[] words;
        if (keyUri != null) {
            // The key is downloaded while the lock is held, so a second thread wanting the same
            // key waits and then finds it cached. Different keys are also fetched one at a time.
            synchronized (keyCache) {
                LinkedHashMap cache = keyCache;
                Object cached = cache.get(keyUri);
                if (cached == null) {
                    URLConnection keyConnection = openConnection(new URL(baseUrl, keyUri));
                    InputStream inputStream = keyConnection.getInputStream();

                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16);
                        while (true) {
                            int read = inputStream.read();
                            if (read >= 0) {
                                // A byte arriving after 16 are already stored is rejected, so no
                                // key longer than 16 bytes is accepted.
                                if (!(byteArrayOutputStream.size() != 16)) {
                                   throw new IOException("Invalid HLS key");
                                }

                                byteArrayOutputStream.write(read);

                            } else {
                                keyFromNet = byteArrayOutputStream.toByteArray();
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        V0.d_2.n(inputStream, e);
                        throw e;
                    }
                    inputStream.close();

                    cachedKey = keyFromNet;
                    cache.put(keyUri, cachedKey);
                } else {
                    cachedKey = cached;
                }
            }
            words = (byte[]) cachedKey;
            String ivText = segment.m;

            // A segment with a key URI but no m value fails with IllegalArgumentException rather
            // than IOException.
            if (ivText == null) {
                throw new IllegalArgumentException("Required value was null.");
            }

            // The text goes through M0.e_2.p0 with both "0x" and "0X" before being parsed as
            // hexadecimal. A non-hex string throws NumberFormatException.
            String mbStr = M0.e_2.p0(ivText, "0x");

            String strValue = M0.e_2.p0(mbStr, "0X");

            BigInteger bigInteger = new BigInteger(strValue, 16);

            // The IV must be non-negative and at most 128 bits, and the key exactly 16 bytes.
            if (words.length != 16
                    || bigInteger.signum() < 0
                    || bigInteger.bitLength() > 128) {
                throw new IOException("Invalid HLS key or IV");
            }

            // toByteArray returns at least one byte and adds a leading zero byte when the top bit
            // is set. A full 128-bit IV such as 0x80 followed by 30 zeros therefore yields 17
            // bytes.
            byte[] ivBytes = bigInteger.toByteArray();

            // Keep at most the last 16 bytes of the IV, then right-align them in a 16-byte array
            byte[] iv = new byte[16];

            Collection ivList = r0.p_2.f;
            int length = ivBytes.length;

            // From more than 16 bytes only the last 16 are kept, which drops that extra byte. Two
            // to 16 bytes are copied as they are, and a single byte goes through q0.h_2.g.
            if (16 >= length) {
                if (length != 0) {
                    if (length != 1) {
                        ArrayList arrayList = new ArrayList(length);

                        for (byte b : ivBytes) {

                            arrayList.add(Byte.valueOf(b));

                        }
                        ivList = arrayList;
                    } else {
                        ivList = q0.h_2.g(ivBytes[0]);
                    }
                }
            } else {
                ArrayList arrayList2 = new ArrayList(16);

                for (int i = length - 16; i < length; i++) {

                    arrayList2.add(Byte.valueOf(ivBytes[i]));
                }
                ivList = arrayList2;
            }

            int listSize = ivList.size();

            byte[] trimmed = new byte[listSize];

            Iterator it = ivList.iterator();
            int pos = 0;
            while (it.hasNext()) {
                trimmed[pos] = ((Number) it.next()).byteValue();
                pos++;
            }

            // Right-aligns the bytes and leaves leading zeros, so IV 0x1 becomes fifteen zero
            // bytes followed by 1.
            ArraysKt.copyInto(
                    trimmed, iv, 16 - listSize, 0, trimmed.length);

            return new q0.f_2(words, iv);
        }
        // No key URI means an unencrypted segment. Both callers then treat null as having no key
        // and no IV.
        return null;

    }
}
