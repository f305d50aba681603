/*
 * Click handler for a genre search page. Mode 0 toggles the search box: it clears the search when
 * the box is visible, or shows the box and focuses its input. Any other mode passes the click to
 * the page's action handler.
 */
package app.ui;

import android.view.View;

import app.runtime.KotlinPreconditions;

public final class SearchToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final GenreSearchPage owner;

    public SearchToggleClickListener(GenreSearchPage genreSearchPage, int i) {
        this.mode = i;
        this.owner = genreSearchPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        GenreSearchPage genreSearchPage = this.owner;
        switch (i) {
            case 0:
                // 0 is View.VISIBLE, so a second tap on the toggle clears the search instead of
                // opening it again.
                if (genreSearchPage.binder.findView("radioSearchBox").getVisibility() == 0) {
                    genreSearchPage.clearSearch();
                    return;
                }
                genreSearchPage.binder.setEnabledByName("radioSearchBox", Boolean.TRUE);
                View view2 = genreSearchPage.getSearchInput();
                if (view2 == null) {
                    // The search input must be set up before the toggle is used, or this throws.
                    KotlinPreconditions.throwUninitialized("input");
                    throw null;
                }
                view2.requestFocus();
                View view3 = genreSearchPage.getSearchInput();
                if (view3 != null) {
                    // The next step, SearchInputRunnable mode 1, is posted to the input's queue,
                    // so it runs after the focus request.
                    view3.post(new SearchInputRunnable(genreSearchPage, 1));
                    return;
                } else {
                    KotlinPreconditions.throwUninitialized("input");
                    throw null;
                }
            default:
                genreSearchPage.onActionClick();
                return;
        }
    }
}
