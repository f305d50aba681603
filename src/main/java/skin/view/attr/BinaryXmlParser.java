/*
 * Decodes a compact binary tree format. The constructor skips a 5-byte header and reads four
 * compact counts. It then reads the tag name, attribute name, value and text tables in that order,
 * and leaves reader on the node stream that follows. parseNodes walks that stream depth-first,
 * adding ElementNode children whose names and attribute values are indexes into those shared
 * tables.
 */
package skin.view.attr;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Objects;

public final class BinaryXmlParser {
   public final ElementNode root;
   public final String[] textStrings;
   /**
    * Covers only the node stream; parseNodes advances it and nothing rewinds it.
    */
   public final ByteReader reader;
   public final String[] tagNames;
   public final String[] attrNames;
   public final AttributeValue[] values;
   /**
    * Shared placeholders given to every new node; parseNodes swaps in a fresh collection before
    * adding anything, so these stay empty.
    */
   public static final ArrayMap emptyAttrs = new ArrayMap();
   public static final ArrayList emptyChildren = new ArrayList();
   public static final float[] emptyFloats = new float[0];

   public BinaryXmlParser(ByteReader reader) {
      this.root = new ElementNode("", false, emptyAttrs, emptyChildren);
      int start = reader.start;
      // The counts follow a 5-byte header that is skipped, not read.
      reader.position = start + 5;
      int tagsCount = reader.readCompactInt();
      int attrsCount = reader.readCompactInt();
      int valuesCount = reader.readCompactInt();
      int textsCount = reader.readCompactInt();
      String[] tagNames = new String[tagsCount];

      for (int i = 0; i < tagsCount; i++) {
         int length = reader.readCompactInt();
         tagNames[i] = reader.readString(length);
      }

      this.tagNames = tagNames;
      String[] attrNames = new String[attrsCount];

      for (int i = 0; i < attrsCount; i++) {
         int length = reader.readCompactInt();
         attrNames[i] = reader.readString(length);
      }

      this.attrNames = attrNames;
      AttributeValue[] values = new AttributeValue[valuesCount];

      // Each value is a compact byte length and that many bytes; the first byte, if any, is the
      // type and is only peeked here.
      for (int i = 0; i < valuesCount; i++) {
         int length = reader.readCompactInt();
         int type = 0;
         if (length > 0) {
            type = reader.data[reader.position] & 255;
         }

         AttributeValue attrValue;
         // Types up to 15 and from 25 up are UTF-8 text that includes the peeked type byte; a zero
         // length gives type 0 and an empty string.
         if (type <= 15 || type >= 25) {
            String str = reader.readString(length);
            attrValue = new AttributeValue(type, str);
         } else {
            int typePos = reader.position++;
            byte[] bytes = reader.data;
            // Path data: the next byte picks the number encoding, the two after it give a
            // big-endian segment count, and segments start four bytes after the type byte; the
            // reader ends after the last segment, not at the declared length.
            if (type == 23) {
               int sourceTypePos = reader.position++;
               int sourceType = bytes[sourceTypePos] & 255;
               reader.position = typePos + 4;
               int sourceCount = ((bytes[typePos + 2] & 255) << 8) | (bytes[typePos + 3] & 255);
               PathSegment[] src = new PathSegment[sourceCount];

               // Each segment is a one-byte name, a count from 0 to 255, then that many numbers.
               for (int j = 0; j < sourceCount; j++) {
                  int pos = reader.position;
                  char name = (char)bytes[pos];
                  int count = bytes[pos + 1] & 255;
                  reader.position = pos + 2;
                  float[] data;
                  if (count == 0) {
                     data = emptyFloats;
                  } else if (sourceType == 1) {
                     // 16-bit half floats
                     float[] fa = new float[count];

                     for (int k = 0; k < count; k++) {
                        int posx = reader.position;
                        reader.position += 2;
                        int bits = ((reader.data[posx] & 255) << 8) | (reader.data[posx + 1] & 255);
                        float f2;
                        if (bits == 0) {
                           f2 = 0.0F;
                        } else if (bits == 32768) {
                           f2 = -0.0F;
                        } else if (bits == 64512) {
                           f2 = Float.NEGATIVE_INFINITY;
                        } else if (bits == 31744) {
                           f2 = Float.POSITIVE_INFINITY;
                        } else {
                           // The sign moves to bit 31 and the 10 fraction bits to the top of the
                           // mantissa, and adding 112 << 10 rebiases the exponent from 15 to 127.
                           // For example 0x3C00 becomes 0x1FC00, which shifted by 13 is
                           // 0x3F800000, or 1.0f.
                           int bits2 = ((bits & 0x8000) << 16) | (((bits & 0x7C00) + 114688) << 13) | ((bits & 1023) << 13);
                           f2 = Float.intBitsToFloat(bits2);
                        }

                        fa[k] = f2;
                     }

                     data = fa;
                  } else if (sourceType == 3) {
                     // 8-bit floats: 1 sign, 5 exponent, 2 fraction bits
                     data = new float[count];

                     for (int kc = 0; kc < count; kc++) {
                        int pos1 = reader.position;
                        reader.position++;
                        int bits = reader.data[pos1] & 255;
                        int sign = (bits >>> 7) & 1;
                        int exponent = (bits >>> 2) & 31;
                        int fraction = bits & 3;
                        float decoded;
                        // Exponent 31 gives an infinity of that sign when the fraction is 0, else
                        // NaN; exponent 0 gives a signed zero.
                        if (exponent == 31) {
                           if (fraction == 0) {
                              decoded = sign == 1 ? Float.NEGATIVE_INFINITY : Float.POSITIVE_INFINITY;
                           } else {
                              decoded = Float.NaN;
                           }
                        } else if (exponent == 0) {
                           decoded = sign == 1 ? -0.0F : 0.0F;
                        } else {
                           // Adding 112 rebiases from 15 to 127; e.g. 0x3C has exponent 15 and
                           // fraction 0 and decodes to 1.0f.
                           exponent += 112;
                           int bits2 = (sign << 31) | ((exponent & 0xFF) << 23) | (fraction << 21);
                           decoded = Float.intBitsToFloat(bits2);
                        }

                        data[kc] = decoded;
                     }
                  } else if (sourceType == 2) {
                     // 24-bit floats: 1 sign, 7 exponent, 16 fraction bits
                     data = new float[count];

                     for (int kc = 0; kc < count; kc++) {
                        int pos2 = reader.position;
                        reader.position += 3;
                        int bits = ((reader.data[pos2] & 255) << 16) | ((reader.data[pos2 + 1] & 255) << 8) | (reader.data[pos2 + 2] & 255);
                        float decoded;
                        if (bits == 0) {
                           decoded = 0.0F;
                        } else {
                           int sign = (bits >>> 23) & 1;
                           // Bias 63: 0x3F0000 has exponent 63, plus 0x40 gives 127, so it decodes
                           // to 1.0f; the 16 fraction bits shift up by 7.
                           int exponent = (bits >>> 16) & 127;
                           int fraction = bits & '\uffff';
                           int floatBits;
                           if (exponent != 0) {
                              int bits1;
                              int sign1;
                              // Exponent 127 sets all float exponent bits, with fraction bit 1
                              // making NaN instead of infinity; exponent 0 gives positive zero.
                              if (exponent == 127) {
                                 bits1 = fraction == 0 ? 0 : 1;
                                 sign1 = sign << 31;
                                 exponent = 2139095040;
                                 floatBits = sign1 | exponent | bits1;
                              } else {
                                 exponent += 0x40;
                                 bits1 = fraction << 7;
                                 sign1 = sign << 31;
                                 exponent <<= 23;
                                 floatBits = sign1 | exponent | bits1;
                              }
                           } else {
                              floatBits = 0;
                           }

                           decoded = Float.intBitsToFloat(floatBits);
                        }

                        data[kc] = decoded;
                     }
                  } else {
                     // Any other encoding holds raw big-endian 32-bit IEEE bits.
                     data = new float[count];

                     for (int k = 0; k < count; k++) {
                        int intVal = reader.readInt();
                        data[k] = Float.intBitsToFloat(intVal);
                     }
                  }

                  src[j] = new PathSegment(name, data);
               }

               attrValue = new AttributeValue(type, src);
            } else if (type == 19) {
               int iv = reader.readInt();
               attrValue = new AttributeValue(type, iv);
            } else {
               // Other types from 16 to 24 are text starting after the type byte.
               String str = reader.readString(length);
               attrValue = new AttributeValue(type, str);
            }
         }

         values[i] = attrValue;
      }

      this.values = values;
      String[] textStrings = new String[textsCount];

      for (int i = 0; i < textsCount; i++) {
         int length = reader.readCompactInt();
         textStrings[i] = reader.readString(length);
      }

      this.textStrings = textStrings;
      // The payload reader starts after the text table and keeps the same end: with start 0, limit
      // 1000 and 200 table bytes, it starts at 200 with limit 800.
      int consumed = reader.position - start;
      int payloadSize = reader.limit - consumed;
      reader = new ByteReader(reader.data, consumed + start, payloadSize);
      this.reader = reader;
   }

   /**
    * Appends nodes to parent until the data ends or a 0xC0 node closes the list. Returns false
    * when no data is left on entry or on a 0xC0 node, and true when the data runs out inside the
    * loop. A 0x80 node makes it return its nested call's result instead. depth is only passed
    * down.
    */
   public final boolean parseNodes(ElementNode parent, int depth) {
      ByteReader rdr = this.reader;
      boolean hasData = (rdr.position - rdr.start != rdr.limit);
      if (hasData) {
         while (rdr.position - rdr.start != rdr.limit) {
            int typeId = rdr.readCompactInt();
            // Ids 0 and 1 are text nodes; all ids index tagNames.
            boolean isTextNode = typeId == 1 || typeId == 0;
            String tagName = this.tagNames[typeId];
            ArrayList emptyChildren = BinaryXmlParser.emptyChildren;
            ArrayMap emptyAttrs = BinaryXmlParser.emptyAttrs;
            ElementNode child = new ElementNode(tagName, isTextNode, emptyAttrs, emptyChildren);
            // The top two flag bits say how the node's group continues, the low six give its
            // attribute count, 0 to 63.
            byte flags = rdr.data[rdr.position++];
            int mask = flags & 0xC0;
            int count = flags & 63;
            // Objects.equals compares contents, so any still-empty list is replaced, keeping the
            // shared placeholder empty.
            if (Objects.equals(parent.children, emptyChildren)) {
               parent.children = new ArrayList(20);
            }

            parent.children.add(child);
            // A text node holds one text-table index in place of attributes, and reading it keeps
            // the stream aligned.
            if (isTextNode) {
               int strIndex = rdr.readCompactInt();
               String text = this.textStrings[strIndex];
            } else if (count > 0) {
               child.attrs = new ArrayMap(count);

               // Each attribute is a name index then a value index; a repeated name overwrites its
               // earlier value.
               for (int idx = 0; idx < count; idx++) {
                  String attrName = this.attrNames[rdr.readCompactInt()];
                  AttributeValue attrValue = this.values[rdr.readCompactInt()];
                  child.attrs.put(attrName, attrValue);
               }
            }

            if (mask != 64) {
               if (mask != 128) {
                  if (mask != 192) {
                     continue;
                  }

                  // 0xC0 ends this sibling list after the node just read.
                  return false;
               }

               // 0x80: the following nodes belong to the child, and this call ends with that
               // call's result, so more siblings here are read only if the caller calls again on
               // this parent.
               return this.parseNodes(child, depth + 1);
            }

            // read all children of this node before going on with its siblings
            int childDepth = depth + 1;
            // Stops on the first false result, from a 0xC0 node or the end of the data, after
            // which the outer loop reads this node's next sibling.
            while (this.parseNodes(child, childDepth)) {
            }
         }

         return true;
      } else {
         return false;
      }
   }
}
