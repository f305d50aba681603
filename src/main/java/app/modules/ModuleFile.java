/*
 * Value describing one module file by path, size in bytes and SHA-256 text, with equality and
 * hashing over all three fields.
 */
package app.modules;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleFile {

   public final String path;
   public final long size;
   public final String sha256;

   public ModuleFile(String path, long size, String sha256) {
      // Only path is null-checked. equals compares path, then size, then sha256, and stops at the
      // first difference.
      Intrinsics.checkNotNullParameter(path, "path");
      this.path = path;
      this.size = size;
      this.sha256 = sha256;
   }

   @Override
   public String toString() {
      return "ModuleFile(path=" + this.path + ", size=" + this.size + ", sha256=" + this.sha256 + ')';
   }

   @Override
   public int hashCode() {
      int hash = this.path.hashCode();
      return (hash * 31 + Long.hashCode(this.size)) * 31 + this.sha256.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ModuleFile)) {
         return false;
      } else {
         ModuleFile file = (ModuleFile)other;
         if (!Intrinsics.areEqual(this.path, file.path)) {
            return false;
         } else if (this.size != file.size) {
            return false;
         } else {
            return Intrinsics.areEqual(this.sha256, file.sha256);
         }
      }
   }
}
