/*
 * Builds binary XML blobs byte by byte with a fluent writer over one shared stream and places each
 * blob inside a larger array. It parses the blob through a ByteReader window and checks the
 * resulting node tree. cint writes a compact count, str writes a length-prefixed UTF-8 string, and
 * bytes writes raw bytes. The writer calls must follow the table and node order the parser reads.
 */
package skin.view.attr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Skin loading: every .xml layout and .svg entry of the skin pack is a binary XML blob that
 * SkinManager parses as here (inventory/skin-sylario.md §9.3): tables, typed values, node tree.
 */
@RunWith(RobolectricTestRunner.class)
public class BinaryXmlParserTest {
   /**
    * JUnit makes a new instance per test, so each test starts with an empty buffer.
    */
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();

   /**
    * Values 0 to 127 take one byte. Larger values take two, the first with its high bit set: 130
    * is written as 0x80, 0x82. The two-byte form carries 15 bits.
    */
   private BinaryXmlParserTest cint(int v) {
      if (v >= 128) out.write(0x80 | v >> 8);
      out.write(v & 0xFF);
      return this;
   }

   private BinaryXmlParserTest bytes(int... b) {
      for (int x : b) out.write(x);
      return this;
   }

   /**
    * The prefix counts UTF-8 bytes, not chars.
    */
   private BinaryXmlParserTest str(String s) {
      byte[] b = s.getBytes(StandardCharsets.UTF_8);
      cint(b.length);
      out.write(b, 0, b.length);
      return this;
   }

   /** Parses the blob as SkinManager does: as one entry inside the pack, between other bytes. */
   private ElementNode parse(byte[] blob) {
      // Three bytes before and four after the blob: the parser only gets the right data if the
      // reader honours its offset and length.
      byte[] pack = new byte[blob.length + 7];
      System.arraycopy(blob, 0, pack, 3, blob.length);
      BinaryXmlParser parser = new BinaryXmlParser(new ByteReader(pack, 3, blob.length));
      // Parsed nodes are added under root; the blob's top node is its first child.
      parser.parseNodes(parser.root, 1);
      return (ElementNode) parser.root.children.get(0);
   }

   private static ElementNode child(ElementNode node, int i) {
      return (ElementNode) node.children.get(i);
   }

   @Test
   public void readsTheNodeTreeWithItsTypedAttributes() {
      // 130 chars is above 127, so this string's length prefix takes the two-byte cint form.
      String longText = new String(new char[130]).replace('\0', 'x');
      // The four counts match the tables that follow: six tag names, three attribute names, four
      // values and one more string.
      bytes(1, 2, 3, 4, 5).cint(6).cint(3).cint(4).cint(1);
      str("#text").str("#cdata").str("LinearLayout").str("FrameLayout").str("View").str("TextView");
      str("app:binder").str("^LG").str("text");
      // Value 1 is a typed entry, read back through ^LG as the int 17. Value 3, a zero-length
      // string, is the empty text that TextView's app:binder points at.
      str("list").bytes(5, 19, 0, 0, 0, 17).str(longText).cint(0);
      str("ignored");
      // The flag byte's low bits give the attribute count, 2 here. Then come name/value index
      // pairs: app:binder is "list" and ^LG is 17.
      cint(2).bytes(0x80 | 2).cint(0).cint(0).cint(1).cint(1); // LinearLayout: children, last
      cint(3).bytes(0x40);                                      // FrameLayout: children, then siblings
      cint(4).bytes(0xC0);                                      //   View: leaf, last
      cint(0).bytes(0x00).cint(0);                              // text node
      // Pairs (2,2) and (0,3): text is the long string and app:binder is value 3, the empty
      // string.
      cint(5).bytes(0xC0 | 2).cint(2).cint(2).cint(0).cint(3);  // TextView: leaf, last
      ElementNode root = parse(out.toByteArray());

      assertEquals("LinearLayout", root.tag);
      assertEquals("list", ((AttributeValue) root.attrs.get("app:binder")).asString());
      assertEquals(17, ((AttributeValue) root.attrs.get("^LG")).asInt());
      // Three children: FrameLayout (with View nested inside it), the text node and TextView.
      assertEquals(3, root.children.size());
      assertEquals("View", child(child(root, 0), 0).tag);
      assertTrue(child(root, 1).isTextNode);
      ElementNode text = child(root, 2);
      assertEquals("TextView", text.tag);
      assertEquals(longText, ((AttributeValue) text.attrs.get("text")).asString());
      assertEquals("", ((AttributeValue) text.attrs.get("app:binder")).asString());
   }

   @Test
   public void decodesPathDataInEveryFloatEncoding() {
      // Tables for this blob: three tag names, one attribute name (d), four values (the path data
      // below) and no extra strings.
      bytes(0, 0, 0, 0, 0).cint(3).cint(1).cint(4).cint(0).str("#text").str("#cdata").str("path").str("d");
      cint(1).bytes(23, 0, 0, 1, 'M', 2, 0x3F, 0xC0, 0, 0, 0xC0, 0, 0, 0);         // 4-byte: 1.5, -2
      cint(1).bytes(23, 1, 0, 1, 'L', 3, 0x3C, 0x00, 0xC0, 0x00, 0x7C, 0x00);      // half: 1, -2, +inf
      cint(1).bytes(23, 2, 0, 1, 'H', 2, 0x3F, 0x00, 0x00, 0x40, 0x40, 0x00);      // 24-bit: 1, 2.5
      cint(1).bytes(23, 3, 0, 2, 'V', 2, 0x3C, 0xBE, 'Z', 0);                      // 8-bit: 1, -1.5; Z
      // The root path, tag 2, with d set to value 0.
      cint(2).bytes(0x80 | 1).cint(0).cint(0);
      // Three path nodes with d set to values 1 to 3, read back as the root's children. Only the
      // third has 0xC1 as its flag byte instead of 0x01.
      for (int i = 1; i < 4; i++) cint(2).bytes(i == 3 ? 0xC1 : 0x01).cint(0).cint(i);
      ElementNode path = parse(out.toByteArray());

      float[][] expected = {{1.5f, -2f}, {1f, -2f, Float.POSITIVE_INFINITY}, {1f, 2.5f}, {1f, -1.5f}};
      ElementNode[] nodes = {path, child(path, 0), child(path, 1), child(path, 2)};
      for (int i = 0; i < 4; i++) {
         // A path-data attribute's value is a PathSegment array, one entry per command.
         PathSegment[] d = (PathSegment[]) ((AttributeValue) nodes[i].attrs.get("d")).value;
         assertEquals("MLHV".charAt(i), d[0].command);
         assertArrayEquals(expected[i], d[0].params, 0f);
      }
      // The fourth value holds two segments; the closing Z carries no parameters.
      PathSegment[] last = (PathSegment[]) ((AttributeValue) nodes[3].attrs.get("d")).value;
      assertEquals('Z', last[1].command);
      assertEquals(0, last[1].params.length);
   }
}
