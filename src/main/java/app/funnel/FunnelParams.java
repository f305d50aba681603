/*
 * Immutable bundle of the funnel effect's float tuning values, a dither flag and a Palette. It
 * provides value-based equals, hashCode and toString so two parameter sets with the same numbers
 * and the same palette instance behave as one key.
 */
package app.funnel;

import app.runtime.Intrinsics;

/**
 * Tuning parameters for the funnel effect.
 */
public final class FunnelParams {
   public final float zoom;
   public final float twist;
   public final float hueDrift;
   public final float decay;
   public final float core;
   public final float beat;
   public final float radius;
   public final boolean dither;
   public final Palette palette;


   /**
    * DEFAULT holds Palette.DEFAULT_PALETTE by reference, so its arrays are shared with every other
    * user of that palette, and writing into them would change DEFAULT too.
    */
   public static final FunnelParams DEFAULT = new FunnelParams(
                        0.99f,          // zoom
                        -0.6f,          // twist
                        0f,             // hue_drift
                        0.95f,          // decay
                        0f ,            // core
                        0.56f,          // beat
                        0.7f,           // radius
                        true,         // dither
     Palette.DEFAULT_PALETTE);  // palette

   public FunnelParams(float zoom, float twist, float hueDrift, float decay, float core, float beat, float radius, boolean dither, Palette palette) {
      // palette is the only reference field and must be non-null, because hashCode and toString
      // read it without a check.
      Intrinsics.checkNotNullParameter(palette, "palette");
      this.zoom = zoom;
      this.twist = twist;
      this.hueDrift = hueDrift;
      this.decay = decay;
      this.core = core;
      this.beat = beat;
      this.radius = radius;
      this.dither = dither;
      this.palette = palette;
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      }
      if(!(other instanceof FunnelParams)) {
         return false;
      }
      FunnelParams that = (FunnelParams)other;
      // Float.compare treats NaN as equal to NaN and 0f as different from -0f, which keeps equals
      // consistent with the floatToIntBits values used in hashCode.
      if(Float.compare(this.zoom, that.zoom) != 0) {
         return false;
      }
      if(Float.compare(this.twist, that.twist) != 0) {
         return false;
      }
      if(Float.compare(this.hueDrift, that.hueDrift) != 0) {
         return false;
      }
      if(Float.compare(this.decay, that.decay) != 0) {
         return false;
      }
      if(Float.compare(this.core, that.core) != 0) {
         return false;
      }
      if(Float.compare(this.beat, that.beat) != 0) {
         return false;
      }
      if(Float.compare(this.radius, that.radius) != 0) {
         return false;
      }
      if(this.dither != that.dither) {
         return false;
      }
      // Palette does not override equals, so this check passes only when both objects hold the
      // very same Palette instance.
      return Intrinsics.areEqual(this.palette, that.palette);
   }

   public final int hashCode() {
      int result = Float.floatToIntBits(this.zoom) * 31;
      result = (Float.floatToIntBits(this.twist) + result) * 31;
      result = (Float.floatToIntBits(this.hueDrift) + result) * 31;
      result = (Float.floatToIntBits(this.decay) + result) * 31;
      result = (Float.floatToIntBits(this.core) + result) * 31;
      result = (Float.floatToIntBits(this.beat) + result) * 31;
      // Each field is folded in as (previous + bits) * 31; for example, zoom a then twist b gives
      // (b + a*31)*31 before decay is added. dither adds 1231 or 1237, the same values
      // Boolean.hashCode uses.
      result = ((Float.floatToIntBits(this.radius) + result) * 31 + (this.dither ? 1231 : 1237)) * 31;
      // Palette.hashCode is identity-based here, which agrees with the identity comparison in
      // equals.
      return this.palette.hashCode() + result;
   }

   public final String toString() {
      return "FunnelParams(zoom=" + this.zoom + ", twist=" + this.twist + ", hueDrift=" + this.hueDrift
            + ", decay=" + this.decay + ", core=" + this.core + ", beat=" + this.beat + ", radius=" + this.radius
            + ", dither=" + this.dither + ", palette=" + this.palette + ")";
   }
}
