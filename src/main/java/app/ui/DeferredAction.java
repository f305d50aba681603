/*
 * Packs several small deferred actions into one LoadCallback. The kind chosen at construction
 * picks a branch in compute(). target and payload carry that branch's two operands and are cast
 * back to their real types only when the branch runs. invoke() forwards to compute(). Most
 * branches act on a tile board, a page list, a downloader, a collection, a donation prompt or a
 * player and return UnitMarker.UNIT. Kind 2 returns a Boolean instead, and the default branch
 * returns the player's isCurrent result.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.album.AudioCollection;
import app.album.Playlist;
import app.collections2.ListUtils;
import app.common.UnitMarker;
import app.donation.DonationPrompt;
import app.download.AudioDownloader;
import app.function.LoadCallback;
import dialogs.CookieBuilder;
import app.observable.ObservableList;
import app.playback.LoadRequest;
import app.playback.PcmPlayer;
import app.playback.PlayTask;
import app.skin.CallDispatcher;
import app.worker.TaskRunner;

/* Deferred actions, selected by kind. */
public final class DeferredAction implements LoadCallback {

    /**
     * Selects the branch in compute(). Any value other than 0 through 10 reaches the default
     * branch, which expects a PcmPlayer target and a LoadRequest payload.
     */
    public final int    kind;
    public final Object target;
    public final Object payload;

    // -------- kind 1: (TileBoardView view, int[] nextTypes) --------
    public DeferredAction(TileBoardView view, int[] nextTypes) {
        // The roles are crossed relative to the argument order: target gets the int array and
        // payload gets the view, which is what the kind 1 branch casts them back to.
        this.kind    = 1;
        this.target  = nextTypes;
        this.payload = view;
    }

    // -------- other kinds --------
    public DeferredAction(Object target, Object payload, int kind) {
        // Callers must pair kind with a target and payload of the types that branch casts to. A
        // mismatch shows up only as a ClassCastException when compute() runs.
        this.kind    = kind;
        this.target  = target;
        this.payload = payload;
    }

    /** LoadCallback's name for compute. */
    @Override
    public final Object invoke() {
        return compute();
    }

    public final Object compute() {
        switch (kind) {

            // -------- kind 0: clear the drag or apply the matches --------
            case 0: {
                Object selections = target;
                List current = (List) selections;
                TileBoardView view = (TileBoardView) payload;
                // An empty selection animates the drag offset from its current x and y back to 0
                // over 115 ms, with a callback reference to clearDrag(). A non-empty selection
                // resets the view and applies the match list immediately, with no animation.
                if (current.isEmpty()) {
                    CallbackReference callback = new CallbackReference(
                            0,
                            view,
                            TileBoardView.class,
                            "clearDrag",
                            "clearDrag()V",
                            1);
                    float startX = view.dragOffsetX;
                    float startY = view.dragOffsetY;
                    view.startAnimation(115L, new FloatAnimationUpdater(view, startX, 0.0f, startY, 0.0f), callback);
                } else {
                    view.reset();
                    view.applyMatch(0, current);
                }
                return UnitMarker.UNIT;
            }

            // -------- kind 1: store next tile types and animate --------
            case 1: {
                int[] nextTypes = (int[]) target;
                TileBoardView view = (TileBoardView) payload;
                // The new tile types are stored before the 150 ms animation is started, so they
                // are already in place when it begins.
                view.tileTypes = nextTypes;
                view.startAnimation(
                        150L,
                        new ValueUpdater(view, 3),
                        new DefaultValueSupplier(0));
                return UnitMarker.UNIT;
            }

            case 2: { // dialog showing or collection pending
                AddToPlaylistSheet dialogSheet = (AddToPlaylistSheet) target;
                // True while the sheet's dialog is still showing, or while the payload collection
                // is still among the sheet's pending adds.
                return dialogSheet.dialog.isShowing()
                        || dialogSheet.pendingAdds.contains(
                                (AudioCollection) payload);
            }

            case 3: { // repost task on the list
                PageController sp = (PageController) target;
                View list = (RecyclerView) sp.listView;
                // listView is a late-initialised property, so reading it before it is set raises
                // Kotlin's uninitialised-property exception. The throw null after the call is
                // never reached.
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                TaskRunner task = (TaskRunner) payload;
                // Removing the task first leaves at most one pending copy of it in the list's
                // queue, so repeated calls reschedule the task instead of stacking runs.
                list.removeCallbacks(task);
                list = (RecyclerView) sp.listView;
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                list.post(task);
                return UnitMarker.UNIT;
            }

            // Same steps as kind 3: the same target and payload types and the same
            // remove-then-post order.
            case 4: { // repost task on the list
                PageController sp = (PageController) target;
                View list = (RecyclerView) sp.listView;
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                TaskRunner task = (TaskRunner) payload;
                list.removeCallbacks(task);
                list = (RecyclerView) sp.listView;
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                list.post(task);
                return UnitMarker.UNIT;
            }

            case 5: {
                ((AudioDownloader) target)
                        .downloadPlaylist((AudioCollection) payload, true);
                return UnitMarker.UNIT;
            }
            case 6: {
                ((AudioCollection) target)
                        .addAudios((ArrayList) payload);
                return UnitMarker.UNIT;
            }
            case 7: {
                // Appends the payload to the items of the Playlist that the dispatcher holds as
                // its listener.
                ObservableList.addAll(((Playlist) ((CallDispatcher) target).listener).items,
                        (ArrayList) payload);

                return UnitMarker.UNIT;
            }
            case 8: { // retry from step 5 if present, else from the first step
                // For example, a remaining list of [2, 5, 7] resumes at 5. [3, 4] has no 5, so it
                // resumes at the first element, 3. An empty list calls onStart() instead of
                // onRetry().
                List<Integer> remaining = (List<Integer>) target;
                if (!remaining.isEmpty()) {
                    Iterator<Integer> iterator = remaining.iterator();
                    Integer resumeStep = null;
                    while (iterator.hasNext()) {
                        Integer step = iterator.next();
                        if (((Number) step).intValue() == 5) {
                            resumeStep = step;
                            break;
                        }
                    }
                    ((app.music.browse.LoadCallback) payload)
                            .onRetry(resumeStep != null ? resumeStep.intValue() : ((Number) ListUtils.first(remaining)).intValue());
                } else {
                    ((app.music.browse.LoadCallback) payload).onStart();
                }

                return UnitMarker.UNIT;
            }

            // -------- kind 9: forget the dialog if it is still the current one --------
            case 9: {
                DonationPrompt dp = (DonationPrompt) target;
                // The reference is cleared only when the payload is the very same dialog object,
                // so a newer dialog stored in the meantime is kept.
                if (dp.dialog == (CookieBuilder) payload) {
                    dp.dialog = null;
                }
                return UnitMarker.UNIT;
            }

            // -------- kind 10: post the play task once --------
            case 10: {
                E0.k_2 flag = (E0.k_2) target;
                // The flag makes this a one-shot action. The first run sets the flag and posts
                // PlayTask(player, 1) to the player's handler, and any later run with the same
                // flag does nothing.
                if (!flag.f) {
                    flag.f = true;
                    PcmPlayer player = (PcmPlayer) payload;
                    player.handler.post(new PlayTask(player, 1));
                }
                return UnitMarker.UNIT;
            }

            default: {
                PcmPlayer player = (PcmPlayer) target;
                LoadRequest cmd = (LoadRequest) payload;
                return player.isCurrent(cmd);
            }
        }
    }
}
