package app.skin;

import android.util.ArrayMap;

import java.util.HashMap;

import skin.view.attr.ElementNode;

/**
 * A mutable holder with no initialisers, so every field starts null, false or 0.
 */
public final class SkinNode {
   public String name;
   public ElementNode style;
   public ArrayMap attributes;
   public HashMap cache;
   public SkinNode parent;
   public String value;
   public boolean visible;
   public boolean enabled;
   public int level;
   public HashMap listeners;

   /** enabled (the theme's track_background_color) under the name the big player reads. */
   public boolean getAllowCoverColor() {
      return enabled;
   }
}
