package app.funnel;

import app.collections2.ListUtils;

/**
 * Holds the frames and the one currently selected.
 */
public final class FrameState {
   public final java.util.List frames;
   public int index;
   public final int[] viewports;
   public final int[] viewportSizes;
   /** Starts as the first entry of {@link #frames}. */
   public TextureFormat current;

   /**
    * The list is kept by reference. index starts at 0, and both viewport arrays start as two
    * zeros.
    */
   public FrameState(java.util.List frames) {
      this.frames = frames;
      this.viewports = new int[2];
      this.viewportSizes = new int[2];
      this.current = (TextureFormat)ListUtils.first(frames);
   }
}
