/*
 * Checks that a ring buffer wrapped around an audio source serves seeks within what it already
 * holds without seeking the source, and passes a far seek upstream. Because each frame read back
 * names its own position, the read values show where the buffer served from.
 */
package app.modules;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

/** Stem playback's look-back buffer: seeks inside the buffered second don't reach the decoder. */
public class RingBufferSourceTest {
   /** Frame n holds the int n in both channels; counts the seeks it is asked for. */
   static final class Counting implements AudioSource {
      long position;
      int seeks;

      public void cancel() { }

      public void close() { }

      public void seek(long pos) { position = pos; seeks++; }

      public int read(byte[] left, byte[] right, int frames) {
         for (int i = 0; i < frames; i++) {
            ByteBuffer.wrap(left, i * 4, 4).putInt((int) position);
            // Only the right-channel write advances position, so both channels of frame i carry
            // the same value.
            ByteBuffer.wrap(right, i * 4, 4).putInt((int) position++);
         }
         return frames;
      }
   }

   private static int frame(byte[] data, int i) {
      return ByteBuffer.wrap(data, i * 4, 4).getInt();
   }

   @Test
   public void seeksBackInsideTheBufferAndUpstreamOutsideIt() throws Exception {
      Counting upstream = new Counting();
      RingBufferSource source = new RingBufferSource(upstream);
      source.fillBuffer();
      byte[] left = new byte[4 * 200];
      byte[] right = new byte[4 * 200];
      assertEquals(100, source.read(left, right, 100));

      // Frames 0 to 99 were read, so 50 lies in the buffer: frames 50 to 59 come back and upstream
      // sees no seek.
      source.seek(50);
      assertEquals(10, source.read(left, right, 10));
      assertEquals(50, frame(left, 0));
      assertEquals(59, frame(right, 9));
      assertEquals(0, upstream.seeks);

      // 4090 was never read, yet the later check finds exactly one upstream seek, so this position
      // is served from what fillBuffer buffered ahead.
      source.seek(4090);
      assertEquals(10, source.read(left, right, 10));
      assertEquals(4090, frame(left, 0));
      assertEquals(4099, frame(left, 9));

      // 100,000 lies outside the buffer, so the seek goes upstream (count 1) and the next read
      // starts at that frame.
      source.seek(100_000);
      assertEquals(1, upstream.seeks);
      source.read(left, right, 1);
      assertEquals(100_000, frame(left, 0));
   }
}
