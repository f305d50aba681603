/*
 * Adapts a BigPlayerController to the Callback interface, with mode choosing the action. Modes 0,
 * 1 and every value other than 2 redraw the panel's background. Mode 2 treats its argument as a
 * SlideWindow and opens it over the activity's route group. Each branch returns
 * UnitMarker.INSTANCE.
 */
package app.player;

import android.view.ViewGroup;

import app.common.UnitMarker;
import app.function.Callback;
import app.worker.DispatchTask;

public final class ActionCallback implements Callback {
   public final int mode;
   public final BigPlayerController panel;

   public ActionCallback(BigPlayerController panel, int mode) {
      this.mode = mode;
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.mode) {
      case 0:
         this.panel.updateBackground();
         return UnitMarker.INSTANCE;
      case 1:
         this.panel.updateBackground();
         return UnitMarker.INSTANCE;
      case 2:
         SlideWindow slide = (SlideWindow)value;
         BigPlayerController self = this.panel;
         ViewGroup group = self.activity.getRouteGroup();
         if (group != null) {
            self.setBigPlayerShown(false);
            // Mode 2 hides the big player, then subscribes the follow-up task to closeEnd before
            // calling postOpen, so the task is registered before the window can close. Without a
            // route group, nothing is hidden or opened.
            DispatchTask runnable = new DispatchTask(self, group, 11);
            slide.eventBus.subscribe("closeEnd", runnable);
            slide.postOpen();
         }

         return UnitMarker.INSTANCE;
      default:
         this.panel.updateBackground();
         return UnitMarker.INSTANCE;
      }
   }
}
