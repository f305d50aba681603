/*
 * Subscribers for the offline tracks screen, where kind decides what type the incoming value has.
 * Kind 1 keeps the screen's tracks in step with a list change. It filters the new list, stops
 * observing collections that left, replaces the contents of tracks, observes newcomers with a kind
 * 0 listener and reapplies the filter. Kind 0 reapplies the filter on each queue change. Kinds 2
 * and 3 refresh the empty view, and any other kind sets the shuffle label from a Boolean.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.observable.ListDataChange;
import app.observable.Subscriber;

import java.util.ArrayList;
import java.util.Iterator;

public final class StateChangeListener implements Subscriber {
    public final int kind;
    public final OfflineTracksScreen presenter;

    public StateChangeListener(OfflineTracksScreen presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object source) {
        switch (this.kind) {
			case 0:
            Intrinsics.checkNotNullParameter((ListDataChange) source, "it");
            this.presenter.applyFilter();
			break;
			case 1:
            ListDataChange change = (ListDataChange) source;
            Intrinsics.checkNotNullParameter(change, "it");
            // Keep phone tracks, and cached ones unless the screen is offline-only.
            ArrayList kept = new ArrayList();
            Iterator iterator = change.list.iterator();
            OfflineTracksScreen screen;
            // screen is reassigned on every pass so that it is set when the loop exits; it holds
            // the same presenter each time.
            while (true) {
                screen = this.presenter;
                if (iterator.hasNext()) {
                    Object element = iterator.next(); AudioCollection collection = (AudioCollection) element;
                    if (Intrinsics.areEqual(collection.codeName, "PHONE") || (!screen.offline && Intrinsics.areEqual(collection.codeName, "CACHE"))) {
                        kept.add(element);
                    }
                } else {
                    break;
                }
            }
            ArrayList tracks = screen.tracks;
            // Removed collections are gathered first and unsubscribed after the scan, so tracks is
            // not changed while it is being iterated.
            ArrayList removed = new ArrayList();
            Iterator trackIterator = tracks.iterator();
            while (true) {
                if (trackIterator.hasNext()) {
                    Object track = trackIterator.next(); if (!kept.contains((AudioCollection) track)) removed.add(track);
                } else {
                    break;
                }
            }
            Iterator removedIterator = removed.iterator();
            while (removedIterator.hasNext()) {
                AudioCollection old = (AudioCollection) removedIterator.next(); old.queue.removeObserver(screen);
            }
            // Newcomers are found against the old contents, before clear() and addAll(), so a
            // collection that stays keeps its single subscription. Example: old tracks [A, B] and
            // kept [B, C] give removed [A] and added [C], and tracks becomes [B, C].
            ArrayList added = new ArrayList();
            Iterator keptIterator = kept.iterator();
            while (true) {
                ArrayList current = screen.tracks;
                if (keptIterator.hasNext()) {
                    Object element = keptIterator.next(); AudioCollection candidate = (AudioCollection) element;
                    if (!current.contains(candidate)) added.add(element);
                } else {
                    current.clear();
                    current.addAll(kept);
                    Iterator addedIterator = added.iterator();
                    while (addedIterator.hasNext()) {
                        AudioCollection fresh = (AudioCollection) addedIterator.next(); fresh.queue.observe(screen, new StateChangeListener(screen, 0));
                    }
                    // The filter runs last so that it sees the updated tracks.
                    screen.applyFilter();
                    break;
                }
            }
			break;
			case 2:
			 ((Boolean) source).booleanValue(); this.presenter.updateEmptyView();
			break;
			case 3:
			Intrinsics.checkNotNullParameter((String) source, "it"); this.presenter.updateEmptyView();
			break;
			default:
            boolean shuffled = (Boolean) source;
            OfflineTracksScreen owner = this.presenter;
            owner.views.setTextByName("shuffleLabel", shuffled ? "\u041e\u0440\u0438\u0433\u0438\u043d\u0430\u043b" : "\u041f\u0435\u0440\u0435\u043c\u0435\u0448\u0430\u0442\u044c \u0432\u0441\u0435");
			break;
        }
    }
}
