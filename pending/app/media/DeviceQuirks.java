/*
 * Decides once, when the class loads, whether the device reports manufacturer Amazon with model
 * AFTM or AFTB, and exposes the answer as isAmazonFireTv.
 */
package app.media;

import app.util.Util;

import app.sample.SampleContract;

public abstract class DeviceQuirks implements SampleContract {
   public static final boolean isAmazonFireTv;

   static {
      boolean fireTv = false;
      if("Amazon".equals(Util.MANUFACTURER)) {
         String model = Util.MODEL;
         if("AFTM".equals(model) || "AFTB".equals(model)) {
            fireTv = true;
         }
      }

      isAmazonFireTv = fireTv;
   }
}
