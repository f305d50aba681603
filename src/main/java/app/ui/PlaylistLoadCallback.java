/*
 * Result callback whose kind picks one of two jobs: kind 0 marks the add-to-playlist sheet's view
 * as ready and passes the expand flag to its handler, and any other kind fills a communities list
 * once a load finishes. The constructor references are cast per kind, so they must match what that
 * kind expects.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.collections2.EmptyList;
import app.common.UnitMarker;
import app.list.MultiTypeAdapter;
import app.player.SlideWindow;
import app.util.JsonParserKit.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// kind 0 handles the playlist sheet's expand state, any other kind a loaded communities list
public final class PlaylistLoadCallback implements ResultCallback {
    public final int kind;
    public final Object owner;
    public final Object holder;
    public final Object items;
    public final TextView emptyView;

    public PlaylistLoadCallback(int kind, TextView emptyView, Object owner, Object holder, Object items) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.items = items;
        this.emptyView = emptyView;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0:
                // The value must be a non-null Boolean, because it is unboxed here.
                boolean expanded = (Boolean) value;
                AddToPlaylistSheet sheet = (AddToPlaylistSheet) this.owner;
                // viewReady is set before onExpandChanged runs, so the handler already sees the
                // view as ready.
                sheet.viewReady = true;
                AddToPlaylistSheet.onExpandChanged(sheet, (View) this.holder, (ArrayList) this.items, (EditText) this.emptyView, expanded);
                return UnitMarker.UNIT;
            default:
                Collection communities = (List) value;
                // The communities page (FriendsFragment) that started the load.
                SlideWindow window = (SlideWindow) this.owner;
                // A window that is closing ignores the result and leaves its views untouched.
                if (!window.isClosing) {
                    window.showUi(false, false);
                    // A null list marks a failed load, and the adapter then gets an empty list
                    // instead.
                    Collection shown = communities == null ? EmptyList.INSTANCE : communities;

                    MultiTypeAdapter adapter = (MultiTypeAdapter) this.holder;
                    adapter.setClickHandler(shown);
                    adapter.notifyDataSetChanged();
                    // The list shows only when at least one community came back.
                    int visibility = communities != null && !communities.isEmpty() ? View.VISIBLE : View.GONE;
                    View list = (RecyclerView) this.items;
                    list.setVisibility(visibility);
                    // Example: null gives the failure text with a retry listener, and an empty
                    // list gives the no-communities text with a null listener, which removes any
                    // retry listener left from an earlier failure; a non-empty list leaves the
                    // empty view as it was.
                    if (communities == null || communities.isEmpty()) {
                        TextView empty = this.emptyView;
                        empty.setVisibility(0);
                        empty.setText(communities == null ? "Не удалось загрузить сообщества. Повторить" : "У вас нет сообществ");
                        // only a failed load offers a retry on tap
                        empty.setOnClickListener(communities == null ? new DelegatingClickListener(1, empty, window, adapter, list) : null);
                    }
                }

                return UnitMarker.UNIT;
        }
    }
}
