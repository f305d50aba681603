package app.observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Mutation payload emitted to {@link ListChangeListener} instances.
 * <p>
 * Equality includes every field, {@link #caller} too.
 */
public final class ListDataChange {
   /** Backing list the change applies to. */
   public final ArrayList list;
   /** Mutation kind describing how this payload should be applied downstream. */
   public ChangeType type;
   /** First affected index, or {@code -1} when not applicable for {@link #type}. */
   public final int updateStart;
   /** Last affected index, or {@code -1} when not applicable for {@link #type}. */
   public final int updateEnd;
   /**
    * Index of the removed item, or {@code -1} when not applicable.
    */
   public final int removeCount;
   /** Weak reference to the object that caused the change, or {@code null}. */
   public WeakReference caller;

   /**
    * Builds a mutation payload from structural list metadata.
    * Time: O(1) Space: O(1)
    */
   public ListDataChange(ArrayList list, ChangeType type, int updateStart, int updateEnd, int remove, WeakReference caller) {
      this.list = list;
      // type is left mutable so that onActive can rewrite an existing payload to ALL_DATA in
      // place.
      this.type = type;
      this.updateStart = updateStart;
      this.updateEnd = updateEnd;
      this.removeCount = remove;
      this.caller = caller;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
            else {
         if (obj instanceof ListDataChange) {
            ListDataChange other = (ListDataChange)obj;
            // caller is compared by WeakReference identity, because WeakReference does not
            // override equals. Two payloads holding separately created references to the same
            // sender are unequal.
            if (Objects.equals(this.list, other.list) && this.type == other.type && this.updateStart == other.updateStart && this.updateEnd == other.updateEnd && this.removeCount == other.removeCount && Objects.equals(this.caller, other.caller)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      int result = this.list.hashCode();
      int typeHash = this.type.hashCode();
      // Uses the same fields as equals, with a null caller hashing as 0. list.hashCode walks every
      // element, so the cost grows with list size.
      result = (((((result * 31 + typeHash) * 31 + this.updateStart) * 31 + this.updateEnd) * 31 + this.removeCount) * 31) + (this.caller == null ? 0 : this.caller.hashCode());
      return result;
   }

   @Override
   public String toString() {
      return "ListDataAdapter(list=" + this.list + ", type=" + this.type + ", updateStart=" + this.updateStart + ", updateEnd=" + this.updateEnd + ", remove=" + this.removeCount + ", caller=" + this.caller + ")";
   }

   /** The backing list, under the name the update observers read. */
   public final ArrayList getItems() {
      return list;
   }
}
