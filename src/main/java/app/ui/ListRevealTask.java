/*
 * Deferred task for the effect presets page, chosen by kind. Kind 0 reloads the presets
 * unconditionally. Kind 1 reloads only if the page is not closing. Any other kind, when the page
 * is not closing, also attaches the adapter to the list and fades it in over 140 ms. The isClosing
 * checks stop a task that runs after closing began from updating the page.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListRevealTask implements Runnable {
   public final int kind;
   public final EffectPresetsPage owner;

   public ListRevealTask(EffectPresetsPage owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            this.owner.reloadPresets();
            break;
         case 1:
            if (!this.owner.isClosing) {
               this.owner.reloadPresets();
            }
            break;
         default:
            if (!this.owner.isClosing) {
               this.owner.reloadPresets();
               RecyclerView list = this.owner.list;
               PresetListAdapter adapter = this.owner.adapter;
               list.setAdapter(adapter);
               // Fade the list in once the adapter is attached
               ((View)list).setAlpha(0.0F);
               View view = this.owner.list;
               view.animate().alpha(1.0F).setDuration(140L).start();
            }
      }
   }
}
