/*
 * Handles toolbar clicks on a TrackPlaylistPage: mode 0 toggles the radio search field, mode 1
 * opens or clears the track search bar, and other modes close the page.
 */
package app.ui;

import android.view.View;

import app.catalog2.SearchField;
import app.search.SearchBar;
import app.search.SearchTask;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final TrackPlaylistPage screen;

    public ToolbarClickListener(TrackPlaylistPage trackPlaylistPage, int mode) {
        this.mode = mode;
        this.screen = trackPlaylistPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TrackPlaylistPage trackPlaylistPage = this.screen;
                SearchField searchField = trackPlaylistPage.radioSearchController;
                // Either controller may be null on the page, and the click then does nothing.
                if (searchField != null) {
                    searchField.toggleSearch();
                    return;
                }
                return;
            case 1:
                TrackPlaylistPage trackPlaylistPage2 = this.screen;
                SearchBar searchBar = trackPlaylistPage2.trackSearchController;
                if (searchBar != null) {
                    View panel = searchBar.getPanel();
                    // A visible panel is cleared instead of opened again.
                    if (panel != null && panel.getVisibility() == View.VISIBLE) {
                        searchBar.clear3();
                        return;
                    }
                    if (panel != null) {
                        // setVisibility(0) is View.VISIBLE.
                        panel.setVisibility(0);
                    }
                    // Focus is requested at once, and the SearchTask is posted, so it runs in a
                    // later pass of the UI thread after this click returns.
                    searchBar.getInput().requestFocus();
                    searchBar.getInput().post(new SearchTask(searchBar, 1));
                    return;
                }
                return;
            default:
                this.screen.close();
                return;
        }
    }
}
