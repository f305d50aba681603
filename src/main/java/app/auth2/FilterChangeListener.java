/*
 * Relays two kinds of change to RadioScreen.updateState: the search text (code 0, a String) and a
 * boolean flag (any other code). It passes the screen and the two holder refs unchanged, the same
 * three arguments StationSearchHandler passes, so both kinds of change redraw the same state.
 */
package app.auth2;

import app.observable.Subscriber;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class FilterChangeListener implements Subscriber {
   public final int action;
   public final Ref.BooleanRef emptyState;
   public final Ref.ObjectRef queryState;
   public final RadioScreen fragment;

   public FilterChangeListener(RadioScreen fragment, Ref.BooleanRef emptyState, Ref.ObjectRef queryState, int action) {
      this.action = action;
      this.fragment = fragment;
      this.emptyState = emptyState;
      this.queryState = queryState;
   }

   @Override
   public final void accept(Object value) {
      switch(this.action) {
      case 0:
         // A null value throws here before updateState runs.
         Intrinsics.checkNotNullParameter((String)value, "it");
         RadioScreen.updateState(this.fragment, this.emptyState, this.queryState);
         return;
      default: {
         ((Boolean)value).booleanValue();
         RadioScreen.updateState(this.fragment, this.emptyState, this.queryState);
         return;
      }
      }
   }
}
