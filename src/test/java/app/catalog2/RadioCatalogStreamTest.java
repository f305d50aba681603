/*
 * Tests the radio catalog reader chain and tag-group ordering. The helper `open` gzips a run of
 * zero bytes in memory and wraps it in the same stream layers the catalog reader uses. The tests
 * then check that a read past the 64 MiB cap fails with an `IllegalArgumentException`, and that an
 * interrupt already set on the thread makes the next read throw `InterruptedException`. The
 * tag-group test sorts two groups with `TagGroupComparator` and expects the larger one first.
 */
package app.catalog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The radio catalog download: CatalogKt reads the gzip through SizeLimitedInputStream, which caps
 * the unpacked size at 64 MiB and lets a cancelled load stop; tag groups list the biggest first.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioCatalogStreamTest {
   /** The reader chain CatalogKt.readRadioCatalog builds over the downloaded bytes. */
   private static DataInputStream open(int unpackedSize) throws Exception {
      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
         // The 1 MiB block is all zeros, so even 64 MiB plus one byte packs into a small buffer.
         // The loop writes 64 full blocks and then a final write of 1 byte.
         byte[] block = new byte[1 << 20];
         for (int left = unpackedSize; left > 0; left -= block.length) {
            gzip.write(block, 0, Math.min(left, block.length));
         }
      }
      InputStream source = new ByteArrayInputStream(packed.toByteArray());
      // `SizeLimitedInputStream` sits between the gzip decoder and the buffer, so it counts
      // unpacked bytes, not downloaded ones.
      return new DataInputStream(new BufferedInputStream(
            new SizeLimitedInputStream(new GZIPInputStream(source, 32768)), 32768));
   }

   @Test
   public void refusesACatalogThatUnpacksBeyond64MiB() throws Exception {
      DataInputStream bomb = open((64 << 20) + 1);
      // Exactly the cap is read first, so the assertion proves that only the one extra byte fails,
      // not an earlier read.
      bomb.readFully(new byte[64 << 20]);
      try {
         bomb.readByte();
         fail();
      } catch (IllegalArgumentException e) {
         assertEquals("Radio catalog too large", e.getMessage());
      }
   }

   @Test
   public void aCancelledLoadStopsAtTheNextRead() throws Exception {
      DataInputStream in = open(10);
      // The flag is set before any read, standing in for a cancelled load; `readInt` is the first
      // read that can see it.
      Thread.currentThread().interrupt();
      try {
         in.readInt();
         fail();
      } catch (Exception e) {
         assertTrue(e instanceof InterruptedException);
      } finally {
         // Clears the interrupt flag so later tests on this runner thread don't start out
         // interrupted.
         Thread.interrupted();
      }
   }

   @Test
   public void tagGroupsWithMoreStationsComeFirst() {
      // The same station is reused, so the groups differ only in list length: 1 for jazz, 2 for
      // rock.
      RadioStation s = new RadioStation(1, "A", 0, Collections.emptyList(), 0, "ru", new ArrayList<>(), false);
      TagGroup small = new TagGroup("jazz", new ArrayList<>(Arrays.asList(s)));
      TagGroup big = new TagGroup("rock", new ArrayList<>(Arrays.asList(s, s)));
      List<TagGroup> groups = new ArrayList<>(Arrays.asList(small, big));
      Collections.sort(groups, new TagGroupComparator());
      assertEquals(Arrays.asList(big, small), groups);
   }
}
