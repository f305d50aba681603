/*
 * One parsed element or text node; attrs and children start as the parser's shared empty
 * collections and are swapped for new ones only when filled.
 */
package skin.view.attr;

import android.util.ArrayMap;

import java.util.ArrayList;

public final class ElementNode {
   public final String tag;
   public ArrayMap attrs;
   public ArrayList children;
   public final boolean isTextNode;

   public ElementNode(String tag, boolean isTextNode, ArrayMap attrs, ArrayList childNodes) {
      this.tag = tag;
      this.isTextNode = isTextNode;
      this.attrs = attrs;
      this.children = childNodes;
   }
}
