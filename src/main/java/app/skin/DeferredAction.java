/*
 * Deferred action run through LoadCallback.invoke, its behavior chosen by kind. Kind 0 finishes a
 * MiniTrackSwipe gesture with the stored flag and value. Any other kind treats target as Main and,
 * only when active, queues the initApp startup task and starts the playlist load into
 * main.dataCaches. Both paths return UnitMarker.UNIT.
 */
package app.skin;

import android.view.KeyEvent;

import java.util.ArrayList;

import app.auth.AuthFlow;
import app.common.UnitMarker;
import app.function.LoadCallback;
import app.music.browse.PageConstants;
import app.settings.AppAdapter;
import app.startup.ActiveCheck;
import app.startup.MainStartupTask;
import app.worker.TrackParser;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.MiniTrackSwipe;

public final class DeferredAction implements LoadCallback {
   public final boolean active;
   public final KeyEvent.Callback target;
   public final int value;
   public final int kind;

   public DeferredAction(boolean active, KeyEvent.Callback target, int value, int kind) {
      this.kind = kind;
      this.active = active;
      this.target = target;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      int value = this.value;
      KeyEvent.Callback target = this.target;
      boolean active = this.active;
      switch (this.kind) {
         case 0:
            MiniTrackSwipe.finishSwipe(active, (MiniTrackSwipe)target, value);
            return UnitMarker.UNIT;
         default:
            int defaultOrientation = Main.defaultOrientation;
            // When inactive nothing is started, but the unit result is still returned.
            if (active) {
               Main main = (Main)target;
               MainStartupTask startupTask = new MainStartupTask(main, 1);
               main.startupRunner.runTask("initApp", startupTask);
               ArrayList photoSizes = PageConstants.photoSizes;
               AuthFlow authFlow = main.getAuthModule();
               AppAdapter adapter = new AppAdapter(27, main);
               ActiveCheck activeCheck = new ActiveCheck(value, main, 0);
               // The stored value goes into the ActiveCheck passed to the load. The returned task
               // replaces main.loadTask, so the previous task is no longer referenced from there.
               main.loadTask = TrackParser.loadPlaylist(main.dataCaches, false, 0, authFlow, adapter, activeCheck);
            }

            return UnitMarker.UNIT;
      }
   }
}
