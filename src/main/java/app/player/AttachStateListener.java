/*
 * Reacts to a view attaching to or detaching from a window, with kind choosing the role. Kind 0 is
 * a one-shot hook: it unregisters itself from its MultiSlideWindowView owner, passes the view to
 * ViewReflectionHelper.update, and ignores detach. Every other kind keeps the attached views in
 * the owning BigPlayerController's listeners collection. The bottom player is hidden while that
 * collection holds at least one view.
 */
package app.player;

import android.view.View;

import app.view.ReflectionCache;
import app.view.ViewReflectionHelper;

import java.lang.reflect.Field;

import sylario.lkmp.space.window.MultiSlideWindowView;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
   public final int kind;
   public final Object owner;

   public AttachStateListener(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   private final void ignoreAttach(View view) {
   }

   public final void onViewAttachedToWindow(View view) {
      Object owner = this.owner;
      switch(this.kind) {
      case 0:
         ((MultiSlideWindowView)owner).removeOnAttachStateChangeListener(this);
         Field field = ReflectionCache.cachedField;
         ViewReflectionHelper.update(view);
         return;
      default:
         BigPlayerController self = (BigPlayerController)owner;
         self.listeners.add(view);
         // 4 is View.INVISIBLE. The bottom player keeps its layout space while any tracked view is
         // attached.
         self.bottomPlayerView.setVisibility(4);
         return;
      }
   }

   public final void onViewDetachedFromWindow(View view) {
      switch(this.kind) {
      case 0:
         break;
      default:
         BigPlayerController self = (BigPlayerController)this.owner;
         self.listeners.remove(view);
         // 0 is View.VISIBLE. The bottom player returns only after the last tracked view has
         // detached. Two attached views need two detaches before it shows again.
         if (self.listeners.isEmpty()) {
            self.bottomPlayerView.setVisibility(0);
         }
      }

   }
}
