/*
 * Click handler for the effect presets page's buttons, chosen by kind. Kind 0 closes the page.
 * Kind 1 takes the current effect settings when clicked and asks for a name to save them as a
 * preset. Any other kind opens an import menu.
 */
package app.ui;

import android.view.View;

import app.collections2.ListUtils2;
import app.effects.NativeEffectsSettings;
import app.welritia.util.MediaUtils;
import app.player.MenuItem;
import app.player.OverlayPanel;

public final class PresetClickListener2 implements View.OnClickListener {
   public final int kind;
   public final EffectPresetsPage owner;

   public PresetClickListener2(EffectPresetsPage owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      EffectPresetsPage page = this.owner;
      switch (this.kind) {
         case 0:
            page.close();
            break;
         case 1:
            NativeEffectsSettings settings = page.getEffects();
            MediaUtils.showPresetNameDialog(page.main, "Сохранить пресет", "", new ActionLambda(page, settings, 7));
            break;
         default:
            OverlayPanel panel = page.main.optionWindow;
            // The import menu appears only when the host has an option window. The file item is
            // bound to ClipboardPresetActions kind 1 and the clipboard item to kind 0.
            if (panel != null) {
               MenuItem fromFile = new MenuItem("Из файла");
               fromFile.action = new ClipboardPresetActions(page, 1);
               MenuItem fromClipboard = new MenuItem("Из буфера обмена");
               fromClipboard.action = new ClipboardPresetActions(page, 0);
               panel.showList(new java.util.ArrayList<MenuItem>(ListUtils2.listOf(new MenuItem[]{fromFile, fromClipboard})));
               panel.show(false);
            }
      }
   }
}
