/*
 * Value holder pairing a view with an optional data string and an index that starts at -1. equals,
 * hashCode and toString all use the same three fields, keeping equal elements' hashes equal, as
 * hash-based collections require.
 */
package app.skin;

import android.view.View;

import app.kotlin.KotlinPreconditions;
import app.worker.NumberUtils;

public final class SlideElement {
   public final View view;
   public String dataItem;
   public int lastIndex;

   public SlideElement(View view) {
      this.view = view;
      this.dataItem = null;
      this.lastIndex = -1;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof SlideElement) {
            SlideElement element = (SlideElement)other;
            // The view is compared with its own equals; the other two fields must match exactly.
            if (this.view.equals(element.view) && KotlinPreconditions.areEqual(this.dataItem, element.dataItem) && this.lastIndex == element.lastIndex) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      int viewHash = this.view.hashCode();
      String dataItem = this.dataItem;
      int dataHash;
      if (dataItem == null) {
         dataHash = 0;
      } else {
         dataHash = dataItem.hashCode();
      }

      // Standard 31-multiplier combination in int arithmetic, where overflow wraps, and a null
      // dataItem contributes 0. View hash 1, null data and lastIndex -1 give (1 * 31 + 0) * 31 - 1
      // = 960.
      return (viewHash * 31 + dataHash) * 31 + this.lastIndex;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("SlideElement(view=");
      builder.append(this.view);
      builder.append(", dataItem=");
      builder.append(this.dataItem);
      builder.append(", lastIndex=");
      // Appends the index followed by the closing parenthesis.
      return NumberUtils.appendIntChar(builder, this.lastIndex, ')');
   }
}
