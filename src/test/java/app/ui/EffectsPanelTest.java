/*
 * Starts the app, waits for the playback service, then drives its effects two ways and checks that
 * both the service and stored settings follow. The first test flips the panel's master switch,
 * then sends SETUP_EQ broadcasts and reads the answer from a SETUP_EQ_RESPONSE receiver. The
 * second test lays out the effect chain list, drags a card by calling the touch helper's callback
 * directly, and checks the new order in the panel, the service and the stored string. The send
 * helper keeps each broadcast inside the app and idles the looper, so receivers have run before
 * the next step.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.codec.EffectsCodec;
import app.playback.MediaPlaybackService;
import app.skin.SkinBinding;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

/** The effects panel switches the service's effects on; the equalizer broadcast sets, saves per track and reports bands. */
@RunWith(RobolectricTestRunner.class)
public class EffectsPanelTest {
    @Test
    public void panelAndBroadcastDriveTheServiceEqualizer() throws Exception {
        Main main = AppRun.start(true);
        AppRun.until("the player service", () -> main.musicService != null);
        MediaPlaybackService service = main.musicService;
        // Recording the starting value lets the assertion hold whichever way the setting began.
        boolean before = service.effectSettings.enabled;

        // as the account menu's "menu_eq" does (TaskLauncherClickListener kind 7)
        EffectsPanel panel = new EffectsPanel(main.getRouteGroup(), null);
        panel.show();
        AppRun.idle();
        panel.layout.findView("master").performClick();
        AppRun.idle();
        assertNotEquals(before, service.effectSettings.enabled);
        // The click must both change the setting and persist it: the stored "native_effects_v1"
        // string has to equal the service's current serialization.
        assertEquals(service.effectSettings.serialize(), main.getStorage().getString("native_effects_v1"));

        // SETUP_EQ: action 1 sets a band, 4 keeps the bands for the current track, 5 answers them.
        send(main, new Intent("sylario.vkmp2.SETUP_EQ").putExtra("action", 1).putExtra("band", 3).putExtra("value", 6f));
        // Band 3 holds 6 when action 4 keeps the bands for the track. It is set to 0 afterwards.
        send(main, new Intent("sylario.vkmp2.SETUP_EQ").putExtra("action", 4));
        send(main, new Intent("sylario.vkmp2.SETUP_EQ").putExtra("action", 1).putExtra("band", 3).putExtra("value", 0f));
        // The reply is expected to report 6 for band 3, not the later 0. So applying the equalizer
        // must bring back the bands kept by action 4.
        service.applyEqualizer();
        AtomicReference<float[]> reply = new AtomicReference<>();
        // The receiver is registered before action 5 is sent. Because send idles the looper, the
        // reply is stored in the reference before the assertions read it.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reply.set(intent.getFloatArrayExtra("list"));
            }
        }, new IntentFilter("sylario.vkmp2.SETUP_EQ_RESPONSE"), Context.RECEIVER_NOT_EXPORTED);
        send(main, new Intent("sylario.vkmp2.SETUP_EQ").putExtra("action", 5));
        assertTrue(reply.get() != null);
        assertEquals(6f, reply.get()[3], 0f);
    }

    @Test
    public void aChainCardDraggedToANewPlaceKeepsTheOrder() throws Exception {
        Main main = AppRun.start(true);
        AppRun.until("the player service", () -> main.musicService != null);
        EffectsPanel panel = new EffectsPanel(main.getRouteGroup(), null);
        panel.show();
        AppRun.idle();
        RecyclerView chain = panel.chainView;
        // A raw int as a measure spec carries no mode bits, so it is an UNSPECIFIED spec. The tall
        // height lets the list bind holders for adapter positions 1 and 3.
        chain.measure(1000, 100000);
        chain.layout(0, 0, 1000, 100000);
        // the reverb card's advanced box is open; a drag folds it
        SkinBinding reverb = panel.sliderViews.get(1);
        reverb.findView("advancedToggle").performClick();
        assertEquals(View.VISIBLE, reverb.findView("advancedBox").getVisibility());

        // the first card's handle starts the drag; it is dropped on the third card, as the
        // ItemTouchHelper calls its callback
        List<Object> order = new ArrayList<>(panel.chainItems);
        // Adapter positions sit one above chainItems indices. Position 1 is item 0 (the first
        // card), and position 3 is item 2.
        PositionViewHolder card = (PositionViewHolder) chain.findViewHolderForAdapterPosition(1);
        PositionViewHolder third = (PositionViewHolder) chain.findViewHolderForAdapterPosition(3);
        // The holder's position field picks that card's skin binding, whose "drag" handle receives
        // the press.
        panel.sliderViews.get(card.position).findView("drag")
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The press alone, before any move, must fold the reverb card's open advanced box.
        assertEquals(View.GONE, reverb.findView("advancedBox").getVisibility());
        // The callback is called in the order the touch helper would call it: may it drop, move,
        // then end the drag.
        ItemTouchHelper.Callback callback = panel.dragHelper.m;
        assertTrue(callback.canDropOver(chain, card, third));
        assertTrue(callback.onMove(chain, card, third));
        callback.clearView(chain, card);
        AppRun.idle();

        // Expected order: with items [A, B, C, D], removing index 0 and inserting it at 2 gives
        // [B, C, A, D].
        order.add(2, order.remove(0));
        assertEquals(order, panel.chainItems);
        assertEquals(order, main.musicService.effectSettings.unpackOrder());
        // kept where the service reads it back on its next start
        assertEquals(order, EffectsCodec.parse(main.getStorage().getString("native_effects_v1")).unpackOrder());
    }

    private static void send(Main main, Intent intent) {
        // Setting the package keeps the broadcast to this app. The idle then delivers it to the
        // service's receiver.
        main.sendBroadcast(intent.setPackage(main.getPackageName()));
        AppRun.idle();
    }
}
