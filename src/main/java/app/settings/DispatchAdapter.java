package app.settings;

import android.view.View;

import app.album.AudioCollection;
import app.auth2.PlaylistScreen;
import app.common.Pair2;
import app.list.OnItemClickListener;
import app.list.RemoveItemAdapter;
import app.playback.PlaybackFlagListener;
import app.skin.BoolChangeListener;
import app.ui.CatalogSectionsPage;
import app.ui.PlaylistMenu;
import app.ui.PlaylistSelectorPage;

/**
 * Small callbacks of settings and list screens, picked by kind (owner, value):
 * <ul>
 * <li>0 (SettingsFragment, preference key): a switch writes its value under the key and marks the
 * settings as changed, so closing them restarts the screen;</li>
 * <li>4 (PlaylistMenu, load callback): after the tracks of a playlist to download were loaded, the
 * download goes on, or a failure is told;</li>
 * <li>9 (PlaylistEditPage, RemoveItemAdapter): the remove button of a row drops that track from
 * the edited copy;</li>
 * <li>10 (a catalog block's Playlist, CatalogSectionsPage): a tapped playlist or album opens its page
 * with its tracks, as the catalog's playlist links do;</li>
 * <li>11 (CatalogSectionsPage, (section id, next from)): scrolling near the end loads the next page
 * of the section;</li>
 * <li>12 (PlaylistSelectorPage, load task): after the playlist was loaded its tracks are shown, or
 * the load status is shown;</li>
 * <li>16 (AuthScreen, verification method): the code step's submit sends the entered code;</li>
 * <li>17 (PlaylistScreen, PlaylistMenu): the alternate click of a cached playlist opens its menu.</li>
 * </ul>
 */
public final class DispatchAdapter implements BoolChangeListener, PlaybackFlagListener, OnItemClickListener, auth.ViewCallback {
    public final Object owner;
    public final Object value;
    public final int kind;

    public DispatchAdapter(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onChanged2(boolean checked) {
        if (kind != 0) {
            return;
        }
        SettingsFragment panel = (SettingsFragment) owner;
        panel.prefs.W((String) value, checked);
        panel.changed = true;
    }

    @Override
    public final void onFlagChanged(boolean loaded) {
        switch (kind) {
            case 4: {
                PlaylistMenu menu = (PlaylistMenu) owner;
                if (loaded) {
                    ((app.functions.LoadCallback) value).invoke();
                } else {
                    menu.app.showToast("Не удалось загрузить плейлист");
                }
                return;
            }
            case 12: {
                PlaylistSelectorPage page = (PlaylistSelectorPage) owner;
                if (loaded) {
                    ((Runnable) value).run();
                } else {
                    page.showUi(false, false);
                    page.getViews().findView("loadStatus").setVisibility(View.VISIBLE);
                }
                return;
            }
            default:
        }
    }

    @Override
    public final void onItemClick(int position) {
        switch (kind) {
            case 9: {
                RemoveItemAdapter adapter = (RemoveItemAdapter) value;
                if (position >= 0 && position < adapter.getItemCount()) {
                    adapter.getSelector().queue.removeAt(position);
                    adapter.notifyItemRemoved(position);
                }
                return;
            }
            case 10: {
                AudioCollection playlist = ((app.album.Playlist) owner).getPlaylist(position);
                new app.ui.SingleTrackPage(((CatalogSectionsPage) value).container5, playlist, new app.core.Callback(22)).show();
                return;
            }
            case 11: {
                // The distance to the end is not needed: the helper calls once per threshold pass.
                Pair2 next = (Pair2) value;
                ((CatalogSectionsPage) owner).loadSection((String) next.first, (String) next.second);
                return;
            }
            case 17: {
                PlaylistScreen screen = (PlaylistScreen) owner;
                AudioCollection playlist = screen.playlistAdapter.items.get(position);
                ((PlaylistMenu) value).buildMenu(playlist);
                return;
            }
            default:
        }
    }

    @Override
    public final void submit(String input, auth.AuthStepView view) {
        if (kind == 16) {
            app.auth2.CodeLoginTask.submit((app.auth2.AuthScreen) owner, input, view);
        }
    }
}
