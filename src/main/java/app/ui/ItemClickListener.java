/*
 * Shared click listener whose kind picks one of five actions over untyped owner, item and extra
 * references: refreshing a friend playlist view, resetting an empty label and re-running a
 * recommendations request, opening a radio playlist for a genre tag, removing a button before a
 * catalog load, and toggling a stream option. Each kind casts the three references to the types it
 * expects, so the constructor arguments must match the kind or the click throws
 * ClassCastException.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.album.AudioCollection;
import app.auth2.StreamScreen;
import app.catalog2.TagGroup;
import app.collections2.EmptySet;
import app.collections2.ListUtils;
import app.collections2.MapUtils;
import app.collections2.SetOperationsKt;
import app.common.Pair2;
import app.playback.StreamCategory;
import app.playback.StreamOption;
import app.util.JsonParserKit.LoadCallback;
import app.util.KotlinPreconditions.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;
    public final Object extra;

    public ItemClickListener(Object owner, Object item, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FriendPlaylistView.refresh((FriendPlaylistView) this.owner, (AudioCollection) this.item, (RecyclerView) this.extra);
                return;
            case 1: {
                TextView label = (TextView) this.owner;
                // With its listener removed, the label no longer reacts to taps until a new
                // listener is set.
                label.setOnClickListener(null);
                label.setText("Нет аудиозаписей");
                // 8 is View.GONE, so the label is hidden before the page's UI state changes and
                // the request runs again.
                label.setVisibility(8);
                ((TrackPlaylistPage) this.item).showUi(true, false);
                ((RecommendationsRequest) this.extra).invoke();
                return;
            }
            case 2: {
                List tags = (List) ((GenreAdapter) this.owner).getData();
                TagGroup tagGroup = (TagGroup) ListUtils.getOrNull(((AdapterViewHolder) this.item).getItemIndex(), tags);
                // When no tag group exists at the holder's index, the click does nothing.
                if (tagGroup != null) {
                    String name = tagGroup.name;
                    // A tag named rock gives the id RADIO_tag_rock.
                    String id = "RADIO_tag_" + name;
                    AudioCollection playlist = new AudioCollection(id, name);
                    playlist.albumType = "radio";
                    playlist.position = 0;
                    playlist.visible = true;
                    List stations = tagGroup.stations;
                    // followers holds the station count, and the stations are copied into a new
                    // list before being added.
                    playlist.followers = stations.size();
                    playlist.addAudios(new ArrayList<>(stations));
                    View container = ((GenreSearchPage) this.extra).container;
                    Intrinsics.checkNotNull(container);
                    ViewGroup group = (ViewGroup) container;
                    TrackPlaylistPage page = new TrackPlaylistPage(group, playlist);
                    page.postOpen();
                    page.animateIn2();
                }

                return;
            }
            case 3: {
                CatalogSectionsPage page = (CatalogSectionsPage) this.owner;
                page.getContent().removeView((Button) this.item);
                ((LoadCallback) this.extra).invoke();
                return;
            }
            default: {
                StreamScreen screen = (StreamScreen) this.owner;
                Map selected = screen.selectedOptions;
                String categoryKey = ((StreamCategory) this.item).id;
                Set options = (Set) selected.get(categoryKey);
                // A category with no entry is treated as having nothing selected.
                if (options == null) {
                    options = EmptySet.INSTANCE;
                }

                String optionKey = ((StreamOption) this.extra).id;
                Set updated;
                // tapping a selected option deselects it, otherwise it becomes the only selection
                if (options.contains(optionKey)) {
                    // Example: with {hd} selected, tapping hd leaves an empty set, while tapping
                    // sd replaces it with {sd}.
                    updated = SetOperationsKt.minusElement(options, optionKey);
                } else {
                    updated = Collections.singleton(optionKey);
                    Intrinsics.checkNotNullExpressionValue(updated, "singleton(...)");
                }

                Map current = screen.selectedOptions;
                Pair2 entry = new Pair2(categoryKey, updated);
                Intrinsics.checkNotNullParameter(current, "<this>");
                Map result;
                // The screen's map is not changed in place: an empty map becomes a one-entry map,
                // and a non-empty one is copied with this category's set replaced, keeping
                // insertion order.
                if (current.isEmpty()) {
                    result = MapUtils.mapOf(entry);
                } else {
                    AbstractMap copy = new LinkedHashMap<>(current);
                    copy.put(categoryKey, updated);
                    result = copy;
                }

                screen.selectedOptions = result;
                // updateOptions runs after the new map is stored, so it sees the updated
                // selection.
                screen.updateOptions();
                return;
            }
        }
    }
}
