/*
 * Passes each published StreamState to StreamScreen.setState. Equality and hash code both come
 * from the object built by asReference, which keeps the two consistent for use in sets or maps of
 * subscribers.
 */
package app.auth2;

import app.observable.Subscriber;
import app.playback.StreamState;

import kotlin.jvm.internal.Intrinsics;

public final class RenderStateCallback implements Subscriber {
   public final StreamScreen player;

   public RenderStateCallback(StreamScreen player) {
      this.player = player;
   }

   @Override
   public final void accept(Object value) {
      StreamState state = (StreamState)value;
      // A null state throws here instead of reaching setState.
      Intrinsics.checkNotNullParameter(state, "p0");
      this.player.setState(state);
   }

   public final E0.f_2 asReference() {
      return new E0.f_2(1, this.player, StreamScreen.class, "renderState", "renderState(Lsyxme/lkmp/service/StreamState;)V");
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof Subscriber && other instanceof RenderStateCallback) {
         return this.asReference().equals(((RenderStateCallback)other).asReference());
      }

      return false;
   }

   @Override
   public final int hashCode() {
      return this.asReference().hashCode();
   }
}
