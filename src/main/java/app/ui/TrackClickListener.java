/*
 * Click handler for a preset row on the effect presets page, chosen by kind. Each kind first looks
 * the preset up again by id in the repository, and does nothing if it is not found. Kind 0
 * dispatches PresetChange kind 4. Kind 1 applies the preset's settings to the playback service and
 * dispatches PresetChange kind 3. Other kinds open the preset's menu.
 */
package app.ui;

import android.view.View;

import app.effects.PresetEntry;
import app.welritia.util.LkmpUtils;
import app.playback.MediaPlaybackService;
import sylario.lkmp.Main;

public final class TrackClickListener implements View.OnClickListener {
   public final int kind;
   public final EffectPresetsPage owner;
   public final PresetEntry item;

   public TrackClickListener(EffectPresetsPage owner, PresetEntry item, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         case 0: {
            PresetEntry preset = this.owner.repository.presets
               .getPreset(this.item.id);
            if (preset != null) {
               this.owner.repository.dispatch(new PresetChange(preset, 4));
            }
            break;
         }
         case 1: {
            PresetEntry preset = this.owner.repository.presets
               .getPreset(this.item.id);
            if (preset != null) {
               Main main = this.owner.main;
               MediaPlaybackService service = main.musicService;
               // Applying needs a running music service; without one nothing is dispatched and no
               // warning is shown.
               if (service != null) {
                  service.setEffectSettings(preset.settings, true);
                  this.owner.repository.dispatch(new PresetChange(preset, 3));
                  LkmpUtils.showMediaPlayerWarning(main);
               }
            }
            break;
         }
         default: {
            PresetEntry preset = this.owner.repository.presets
               .getPreset(this.item.id);
            if (preset != null) {
               EffectPresetsPage.buildMenu(this.owner, preset);
            }
         }
      }
   }
}
