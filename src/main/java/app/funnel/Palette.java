/*
 * Stores four float arrays, for hue, saturation, value and alpha ranges, by reference without
 * copying. Each array built here has three entries.
 */
package app.funnel;

public final class Palette {
   public final float[] hueRange;
   public final float[] saturationRange;
   public final float[] valueRange;
   public final float[] alphaRange;

   public Palette(float[] hueRange, float[] saturationRange, float[] valueRange, float[] alphaRange) {
      this.hueRange = hueRange;
      this.saturationRange = saturationRange;
      this.valueRange = valueRange;
      this.alphaRange = alphaRange;
   }

    /** Construct with all alpha values defaulting to 1.0. */
    public Palette(float[] lo, float[] mid, float[] hi) {
        // The three arguments fill hueRange, saturationRange and valueRange in that order,
        // whatever their parameter names suggest.
        this(lo, mid, hi, new float[]{1f, 1f, 1f});
    }

    public static final Palette DEFAULT_PALETTE;

   static {
      new Palette(new float[]{0.55f, 0.1f, 1f}, new float[]{1f, 0.15f, 0.6f}, new float[]{0.3f, 0.2f, 1f});
      // FunnelParams.DEFAULT uses this instance; its alpha array is {0.9, 0.98, 1}, not the {1, 1,
      // 1} default.
      DEFAULT_PALETTE = new Palette(new float[]{0.1f, 0.5f, 1f}, new float[]{0.6f, 0.95f, 1f}, new float[]{0.2f, 0.3f, 1f}, new float[]{0.9f, 0.98f, 1f});
      new Palette(new float[]{1f, 1f, 1f}, new float[]{0.7f, 0.75f, 0.85f}, new float[]{1f, 1f, 1f});
   }
}
