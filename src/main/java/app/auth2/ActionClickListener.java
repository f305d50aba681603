/*
 * Handles clicks on a playlist screen in one of three ways, fixed by the mode given at
 * construction. Mode 0 opens an editor for a new empty collection. Mode 1 cancels the main cache
 * store's pending "mp3" downloads. Any other mode empties and hides the search field.
 */
package app.auth2;

import app.album.AudioCollection;
import app.core.Callback;
import app.download.AudioDownloader;
import app.skin.SkinBinding;
import app.ui.PlaylistEditPage;

import android.view.View;
import android.view.ViewGroup;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final PlaylistScreen owner;

    public ActionClickListener(PlaylistScreen owner, int mode) {
        this.mode = mode;
		this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
			case 0:
                // The id comes from a second clock read, so it need not match the digits in the
                // name. Narrowing that read to int keeps only the low 32 bits of the millisecond
                // count.
                String pName = "new" + System.currentTimeMillis();
                AudioCollection e = new AudioCollection(pName, "");
                e.playlistId = (int) System.currentTimeMillis();
                ViewGroup v = (ViewGroup) owner.getView();
                new PlaylistEditPage(v, e, true, new Callback(22)).show();
			break;
			case 1:
                AudioDownloader d = owner.main.cacheStore;
                // With no cache store there is nothing to cancel, so the click does nothing.
                if (d != null) {
                    d.cancelPlaylist("mp3");
                }
			break;
			default:
                PlaylistScreen g = this.owner;
                SkinBinding ctx = g.views;
                ctx.setTextByName("searchText", "");
                g.dirty = false;
                ctx.setEnabledByName("links.isShowSearchField", Boolean.FALSE);
                ctx.findView("searchText").clearFocus();
			break;
        }
    }
}
