/*
 * Relays two kinds of events from the search screen to its tracks tab. With mode 0 an Integer
 * event re-checks the save button on each visible track row and then calls updateTracks. With any
 * other mode a ListDataChange event makes the host panel's list update. Both paths do nothing once
 * the screen is closing or when another tab is selected.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.layout2.ViewHolder;
import app.list.TrackRowHolder;
import app.list.SearchResultsAdapter;
import app.observable.ListDataChange;
import app.observable.Subscriber;
import app.runtime.KotlinPreconditions;

public final class TracksRefreshListener implements Subscriber {
    /**
     * 0 handles Integer events; any other value handles ListDataChange events.
     */
    public final int mode;
    public final SearchScreen owner;

    public TracksRefreshListener(SearchScreen searchScreen, int i) {
        this.mode = i;
        this.owner = searchScreen;
    }

    @Override // app.observable.Subscriber
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                SearchScreen searchScreen = this.owner;
                if (!searchScreen.isClosing && searchScreen.tab == SearchTab.TRACKS) {
                    SearchResultsAdapter tracksAdapter = searchScreen.getTracks();
                    if (tracksAdapter == null) {
                        // The tracks adapter must be set before an event arrives; an unset adapter
                        // throws here instead of skipping the refresh.
                        KotlinPreconditions.throwUninitialized("tracks");
                        throw null;
                    }
                    RecyclerView recyclerView = tracksAdapter.getRecyclerView();
                    if (recyclerView != null) {
                        // Only the rows currently attached as children of the RecyclerView are
                        // visited, so only the save buttons now on screen are refreshed here.
                        int childCount = recyclerView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                            // Children that are not track rows, such as other row types, are
                            // skipped.
                            TrackRowHolder trackRowHolder = holder instanceof TrackRowHolder ? (TrackRowHolder) holder : null;
                            if (trackRowHolder != null) {
                                tracksAdapter.updateSaveButton(trackRowHolder);
                            }
                        }
                    }
                    searchScreen.updateTracks();
                    return;
                }
                return;
            default:
                ListDataChange listDataChange = (ListDataChange) obj;
                KotlinPreconditions.checkParameter(listDataChange, "it");
                SearchScreen searchScreen2 = this.owner;
                // isReady is checked as well, so the panel list is not updated before the screen
                // has finished setting up.
                if (!searchScreen2.isClosing && searchScreen2.tab == SearchTab.TRACKS && searchScreen2.isReady()) {
                    searchScreen2.host.panel().list.update(false);
                    return;
                }
                return;
        }
    }
}
