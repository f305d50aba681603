/*
 * Handles clicks on the search screen's controls, chosen by tab. 0 and 1 switch to tracks or
 * playlists and refresh only when the tab actually changes, 2 hides the keyboard and animates the
 * screen out, and any other value acts as a retry.
 */
package app.ui;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int tab;
    public final SearchScreen owner;

    public TabClickListener(SearchScreen searchScreen, int i) {
        this.tab = i;
        this.owner = searchScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.tab) {
            case 0:
                if (this.owner.tab != SearchTab.TRACKS) {
                    this.owner.tab = SearchTab.TRACKS;
                    this.owner.refreshResults();
                    break;
                }
                break;
            case 1:
                if (this.owner.tab != SearchTab.PLAYLISTS) {
                    this.owner.tab = SearchTab.PLAYLISTS;
                    this.owner.refreshResults();
                    break;
                }
                break;
            case 2:
                this.owner.hideKeyboard();
                this.owner.animateOut();
                break;
            default:
                // A failed search is run again first. Only if the search did not fail, the tab is
                // tracks and the query is valid, does the tracker reload; in every other case the
                // click does nothing.
                if (this.owner.searchFailed) {
                    this.owner.performSearch();
                    break;
                } else if (this.owner.tab == SearchTab.TRACKS && this.owner.hasValidQuery()) {
                    // "Не удалось проверить все плейлисты · Повторить": the playlist index loads again.
                    this.owner.main.getAudioPlayer().getPositionTracker().load(true);
                    break;
                }
                break;
        }
    }
}
