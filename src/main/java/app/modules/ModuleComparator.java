/*
 * Orders module manifests by versionCode, highest first, in mode 0, or files by last-modified
 * time, oldest first, in any other mode; both compare through a null-tolerant helper.
 */
package app.modules;

import app.common.CatalogParsingKt;

import java.io.File;
import java.util.Comparator;

public final class ModuleComparator implements Comparator {
   public final int mode;

   public ModuleComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (mode) {
         case 0:
            // newest versionCode first
            return CatalogParsingKt.compareNullable(((ModuleManifest) second).versionCode, ((ModuleManifest) first).versionCode);
         default:
            return CatalogParsingKt.compareNullable(((File) first).lastModified(), ((File) second).lastModified());
      }
   }
}
