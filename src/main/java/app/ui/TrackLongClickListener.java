/*
 * Long-click handler for two kinds of rows. Kind 0 treats owner and track as the presets page and
 * a preset entry, and opens the preset's menu when the preset is still found by id. Any other kind
 * passes the track, cast to AudioCollection, to the owner invoked as a Kotlin Function1. The long
 * click is always reported as consumed.
 */
package app.ui;

import android.view.View;

import app.album.AudioCollection;
import app.effects.PresetEntry;

public final class TrackLongClickListener implements View.OnLongClickListener {
   public final int kind;
   public final Object owner;
   public final Object track;

   public TrackLongClickListener(Object object, Object item, int kind) {
      this.kind = kind;
      this.owner = object;
      this.track = item;
   }

   @Override
   public final boolean onLongClick(View v) {
      switch (this.kind) {
         case 0:
            PresetEntry preset = ((EffectPresetsPage)this.owner).repository.presets
               .getPreset(((PresetEntry)this.track).id);
            if (preset != null) {
               EffectPresetsPage.buildMenu((EffectPresetsPage)this.owner, preset);
            }
            break;
         default:
            // The owner is the row's selection handler (an ActionDispatcher or a menu's show).
            ((kotlin.jvm.functions.Function1)this.owner).invoke((AudioCollection)this.track);
      }

      return true;
   }
}
