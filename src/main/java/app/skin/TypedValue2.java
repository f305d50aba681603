/*
 * Immutable pair of an index and a type name; a null type is rejected at construction.
 */
package app.skin;

import app.kotlin.KotlinPreconditions;

public final class TypedValue2 {
   public final String type;
   public final int index;

   public TypedValue2(int index, String type) {
      KotlinPreconditions.checkParameterNotNull(type, "type");
      this.type = type;
      this.index = index;
   }
}
