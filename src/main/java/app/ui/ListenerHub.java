/*
 * Implements six callback interfaces in one class. The three constructor objects have no fixed
 * meaning; each callback casts them to the types it expects, so an instance fits only the callback
 * it was built for and fails with ClassCastException in any other. The uses range from window
 * insets and queue playback to restoring a playlist draft.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.Artist;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.audio.AudioController;
import app.collections.CollectionUtils;
import app.core.PresetPanel;
import dialogs.CookieBuilder;
import app.function.ResultCallback;
import app.layout.InsetsCompat;
import app.list.AudioAdapter;
import app.list.OnItemClickListener;
import app.list.QueueAdapter;
import app.list.RemoveItemAdapter;
import app.player.Action;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackFlagListener;
import app.view.InsetsImpl;
import app.view.InsetsListener;
import app.view.WindowInsetsHolder;
import app.worker.DispatchTask;
import sylario.lkmp.Main;

public final class ListenerHub implements Action, OnItemClickListener, InsetsListener, PageCallback, PlaybackFlagListener, BooleanCallback {
   public final Object primary;
   public final Object secondary;
   public final Object tertiary;

   public ListenerHub(Object page, Object order, Object adapter) {
      this.primary = page;
      this.secondary = order;
      this.tertiary = adapter;
   }

   @Override
   public void onDone(boolean done) {
      PlaylistEditPage page = (PlaylistEditPage)this.primary;
      // The flag is ignored; the draft queue's items are replaced in place by the collection's,
      // then the adapter is refreshed and the list jumps to its first item.
      CollectionUtils.replaceAll(page.getDraft().queue.items, ((AudioCollection)this.secondary).queue.items);
      ((RemoveItemAdapter)this.tertiary).refresh();
      page.getTrackList().scrollToPosition(0);
   }

   /** The playlist picker's close callback (BooleanCallback) is onDone. */
   @Override
   public void onChanged(boolean changed) {
      onDone(changed);
   }

   @Override
   public void perform() {
      // The fields map to different roles here: secondary is the result callback, tertiary the
      // controller and primary the artist.
      AudioController.resolveCredit((ResultCallback)this.secondary, (AudioController)this.tertiary, (Artist)this.primary);
   }

   @Override
   public WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder raw) {
      InsetsImpl insets = raw.impl;
      // Each side is padded by 12 dp plus the type 647 insets, and the bottom uses the larger of
      // those and the type 8 insets, e.g. bottoms 48 and 300 give 12 dp + 300.
      InsetsCompat bars = insets.getInsets(647);
      InsetsCompat ime = insets.getInsets(8);
      CookieBuilder layout = (CookieBuilder)this.secondary;
      ((View)this.primary)
         .setPadding(
            layout.dp(12) + bars.left,
            layout.dp(12) + bars.top,
            layout.dp(12) + bars.right,
            layout.dp(12) + Math.max(bars.bottom, ime.bottom)
         );
      View amountInput = (EditText)layout.amountInput;
      if (amountInput.hasFocus() && insets.isVisible(8)) {
         // Keep the focused input visible above the keyboard
         View scroll = (ScrollView)this.tertiary;
         // The scroll is posted to run after this insets pass. The insets are returned unconsumed
         // in both branches.
         scroll.post(new DispatchTask(layout, scroll, 12));
         return raw;
      } else {
         return raw;
      }
   }

   @Override
   public void onFlagChanged(boolean flag) {
      AudioAdapter adapter = (AudioAdapter)this.secondary;
      RecyclerView list = (RecyclerView)this.tertiary;
      SingleTrackPage page = (SingleTrackPage)this.primary;
      // A closing page gets no load task; otherwise loading waits for the page's animationEnd
      // event, and the flag is passed through.
      if (page.isClosing) {
         return;
      }

      LoadTracksRunnable task = new LoadTracksRunnable(page, adapter, list, flag);
      page.eventBus.on("animationEnd", task);
   }

   @Override
   public void onItemClick(int position) {
      AudioCollection collection = (AudioCollection)this.primary;
      AudioTrack2 audio = collection.getAudioSafe(position);
      // Positions without audio are ignored. Tapping the current position toggles playback, and
      // any other position plays that audio within the collection; neither happens without a
      // running music service.
      if (audio != null) {
         int current = ((QueueAdapter)this.secondary).currentPosition;
         PresetPanel panel = (PresetPanel)this.tertiary;
         if (position == current) {
            MediaPlaybackService service = ((Main)panel.getHost()).musicService;
            if (service != null) {
               service.getPlaySession().togglePlayback();
            }
         } else {
            MediaPlaybackService service = ((Main)panel.getHost()).musicService;
            if (service != null) {
               service.getPlaySession().play(audio, collection);
            }
         }
      }
   }
}
