/*
 * Holds one view type's pooled views, a cap starting at five, and two long averages starting at
 * zero.
 */
package app.layout2;

import java.util.ArrayList;

public final class ScrapData {
   public final ArrayList views;
   public int maxScrap;
   public long createAverageNs;
   public long bindAverageNs;

   public ScrapData() {
      this.views = new ArrayList();
      this.maxScrap = 5;
      this.createAverageNs = 0L;
      this.bindAverageNs = 0L;
   }
}
