/*
 * Immutable pair of a type code and a serializable payload, as decoded from the value table of
 * BinaryXmlParser.
 */
package skin.view.attr;

import java.io.Serializable;

public final class AttributeValue {
   public final Serializable value;
   public final int type;

   public AttributeValue(int type, Serializable value) {
      this.value = value;
      this.type = type;
   }

   /**
    * Works only when the payload is an Integer, which the parser stores for type 19.
    */
   public final int asInt() {
      return ((Integer)this.value).intValue();
   }

   public final String asString() {
      Object raw = this.value;
      String result;
      if (this.type > 25) {
         result = (String)raw;
      } else {
         result = raw.toString();
      }

      return result;
   }

   @Override
   public final String toString() {
      String result = this.value.toString();
      return result;
   }
}
