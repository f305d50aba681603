/*
 * Immutable snapshot of an account's allowance as AccessChecker stores it: tracks remaining, the
 * limit, and whether the account is premium. equals and hashCode use all four fields.
 */
package app.modules;

import kotlin.jvm.internal.Intrinsics;

public final class AccessStatus {

   public final String userId;
   public final boolean premium;
   public final int remaining;
   public final int limit;

   /**
    * The argument order differs from the field order, with remaining and limit first.
    * AccessChecker builds (0, limit, userId, false) when a limit error arrives.
    */
   public AccessStatus(int remaining, int limit, String userId, boolean premium) {
      this.userId = userId;
      this.premium = premium;
      this.remaining = remaining;
      this.limit = limit;
   }

   /** The names the vocals panel reads: the account the status belongs to, no limit, the limit. */
   public String getAccountId() { return userId; }

   public boolean getUnlimited() { return premium; }

   public int getTotal() { return limit; }

   @Override
   public String toString() {
      return "Status(userId=" + this.userId + ", premium=" + this.premium + ", remaining=" + this.remaining + ", limit=" + this.limit + ')';
   }

   @Override
   public int hashCode() {
      // Folds the fields with the multiplier 31, in the same order equals compares them, starting
      // from userId.hashCode().
      int hash = this.userId.hashCode();
      return ((hash * 31 + Boolean.hashCode(this.premium)) * 31 + Integer.hashCode(this.remaining)) * 31 + Integer.hashCode(this.limit);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AccessStatus)) {
         return false;
      } else {
         AccessStatus status = (AccessStatus)other;
         if (!Intrinsics.areEqual(this.userId, status.userId)) {
            return false;
         } else if (this.premium != status.premium) {
            return false;
         } else if (this.remaining != status.remaining) {
            return false;
         } else {
            return this.limit == status.limit;
         }
      }
   }
}
