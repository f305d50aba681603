/*
 * Cursor over a byte array: start marks the first byte and limit the number of bytes this reader
 * covers. Each read method advances position past what it decodes, with multi-byte integers read
 * big-endian.
 */
package skin.view.attr;

import kotlin.text.Charsets;

public final class ByteReader {
   public int start;
   public int limit;
   public byte[] data;
   public int position;

   public ByteReader(byte[] data, int start, int limit) {
      this.start = start;
      this.limit = limit;
      this.data = data;
      this.position = start;
   }

   public final int readInt() {
      int pos = this.position;
      this.position = pos + 4;
      byte[] bytes = this.data;
      int result = ((bytes[pos] & 255) << 24) | ((bytes[pos + 1] & 255) << 16) | ((bytes[pos + 2] & 255) << 8) | (bytes[pos + 3] & 255);
      return result;
   }

   // one byte below 128, otherwise two bytes with the high bit of the first one cleared
   public final int readCompactInt() {
      // Example: bytes 0x81 0x02 give (0x01 << 8) | 0x02 = 258; the largest value is 32767.
      int pos = this.position;
      byte[] bytes = this.data;
      byte first = bytes[pos];
      int value = first & 255;
      if (value >= 128) {
         this.position++;
         value = (value & 0x7F) << 8 | bytes[this.position] & 255;
      }

      this.position++;
      return value;
   }

   /**
    * Decodes exactly length bytes as UTF-8, so length counts bytes, not characters.
    */
   public final String readString(int length) {
      int pos = this.position;
      this.position += length;
      String result = new String(this.data, pos, length, Charsets.UTF_8);
      return result;
   }

   public ByteReader() {
   }
}
