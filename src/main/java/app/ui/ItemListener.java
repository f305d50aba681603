/*
 * Turns a tap on a Playlist row into a PlaylistMenu for the AudioCollection at that position in
 * the playlist's audios.items.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import app.album.AudioCollection;
import app.album.Playlist;
import app.list.OnItemClickListener;

public final class ItemListener implements OnItemClickListener {
    public final int mode;
    public final PlaylistMenu adapter;
    public final Playlist source;

    public ItemListener(Playlist playlist, PlaylistMenu playlistMenu, int mode) {
        this.mode = mode;
        this.source = playlist;
        this.adapter = playlistMenu;
    }

    @Override // app.list.OnItemClickListener
    public final void onItemClick(int position) {
        // Both branches run the same steps, so mode does not change the result.
        switch (this.mode) {
            case 0:
                // getOrNull returns null for a negative position or one past the end of the list,
                // and the tap is then ignored.
                AudioCollection audioCollection = (AudioCollection) CollectionsKt.getOrNull(this.source.audios.items, position);
                if (audioCollection != null) {
                    this.adapter.buildMenu(audioCollection);
                    return;
                }
                return;
            default:
                AudioCollection audioCollection2 = (AudioCollection) CollectionsKt.getOrNull(this.source.audios.items, position);
                if (audioCollection2 != null) {
                    this.adapter.buildMenu(audioCollection2);
                    return;
                }
                return;
        }
    }
}
