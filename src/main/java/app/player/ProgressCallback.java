/*
 * Keeps the player's time labels and progress bar in step with two observed numbers. Kind 0
 * receives the current position and every other kind receives the maximum. Each stores its value
 * in valueHolder, formats it into the start or end label, and reads the other value from
 * otherHolder so the progress bar gets both. For the bar to match, two instances must share
 * holders crosswise, each one's valueHolder being the other's otherHolder.
 */
package app.player;

import app.db.AppUtilsKt;
import app.lang.IntHolder;
import app.observable.Subscriber;

public final class ProgressCallback implements Subscriber {
   public final int kind;
   public final IntHolder valueHolder;
   public final BigPlayerController owner;
   public final IntHolder otherHolder;

   public ProgressCallback(IntHolder valueHolder, BigPlayerController owner, IntHolder otherHolder, int kind) {
      super();
      this.kind = kind;
      this.valueHolder = valueHolder;
      this.owner = owner;
      this.otherHolder = otherHolder;
   }

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      Number number = (Number)value;
      switch(kind) {
      case 0: {
         int progressTime = number.intValue();
         this.valueHolder.value = progressTime;
         BigPlayerController owner = this.owner;
         owner.viewHost.setText("player.label.timeStart", AppUtilsKt.formatTime(number.intValue()));
         int current = number.intValue();
         // Uses the last maximum stored by the other instance. Before any arrives, it is whatever
         // value the holder started with.
         int max = this.otherHolder.value;
         owner.viewHost.applyProgressValue(current, max);
         return;
      }
      default: {
         int maxTime = number.intValue();
         IntHolder holder = this.valueHolder;
         holder.value = maxTime;
         BigPlayerController owner = this.owner;
         owner.viewHost.setText("player.label.timeEnd", AppUtilsKt.formatTime(number.intValue()));
         // The current position comes from the other instance's last update, so a new maximum
         // redraws the bar without waiting for the next position.
         int current = this.otherHolder.value;
         int max = holder.value;
         owner.viewHost.applyProgressValue(current, max);
         return;
      }
      }
   }
}
