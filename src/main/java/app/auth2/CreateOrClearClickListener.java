/*
 * Click handler for the playlists fragment, with two behaviours chosen at construction. Kind 0
 * opens an editor for a new empty collection named and numbered from the clock. Any other kind
 * empties the search text, clears the initialized flag, disables the search field and drops its
 * focus.
 */
package app.auth2;

import app.album.AudioCollection;
import app.core.Callback;
import app.skin.SkinBinding;
import app.ui.PlaylistEditPage;

import android.view.View;
import android.view.ViewGroup;

public final class CreateOrClearClickListener implements View.OnClickListener {
    public final int kind;
    public final PlaylistsFragment screen;

    public CreateOrClearClickListener(PlaylistsFragment screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onClick(View source) {
        switch (this.kind) {
			case 0:
            String aName = "new" + System.currentTimeMillis();
            AudioCollection e = new AudioCollection(aName, "");
            // The int cast keeps only the low 32 bits of a second clock read, so this id can
            // differ from the digits in the name.
            e.playlistId = (int) System.currentTimeMillis();
            ViewGroup v = (ViewGroup) screen.getView();
            new PlaylistEditPage(v, e, true, new Callback(22)).show();
			break;
			default:
			PlaylistsFragment playlistsFragment = this.screen;
            SkinBinding ctx = playlistsFragment.views;
            ctx.setTextByName("searchText", "");
            playlistsFragment.initialized = false;
            ctx.setEnabledByName("links.isShowSearchField", Boolean.FALSE);
            ctx.findView("searchText").clearFocus();
			break;
        }
    }
}
