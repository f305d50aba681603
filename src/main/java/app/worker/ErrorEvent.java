package app.worker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import app.media.EventDispatcher;
import app.source.DataSpec;
import app.source.ItemCallback;
import app.source.ItemConsumer;

import app.friends.FriendsFragment;
import app.list.MultiTypeAdapter;
import app.ui.DelegatingClickListener;

/**
 * Shows the friends list loaded by BackgroundTask kind 19, run on the friends page's
 * "animationEnd" event (app.music.browse.AnimationEndTask posts it). loaded is true for a full load
 * and false when the request failed; the owners read before a failure are still shown.
 */
public final class ErrorEvent implements Runnable {
    public final FriendsFragment friends;
    public final boolean loaded;
    public final ArrayList owners;
    public final MultiTypeAdapter adapter;
    public final RecyclerView list;
    public final TextView emptyView;

    /**
     * Kind 1: a load error of a media load, posted to one listener by
     * EventDispatcher.dispatchLoadErrorEvent (the error and canceled flag as given). Kind 0 is the
     * friends list above.
     */
    public final int kind;
    public final EventDispatcher dispatcher;
    public final Object listener;
    public final DataSpec dataSpec;
    public final ItemCallback loadData;
    public final IOException error;
    public final boolean canceled;

    public ErrorEvent(FriendsFragment friends, boolean loaded, ArrayList owners, MultiTypeAdapter adapter, RecyclerView list, TextView emptyView) {
        this.friends = friends;
        this.loaded = loaded;
        this.owners = owners;
        this.adapter = adapter;
        this.list = list;
        this.emptyView = emptyView;
        this.kind = 0;
        this.dispatcher = null;
        this.listener = null;
        this.dataSpec = null;
        this.loadData = null;
        this.error = null;
        this.canceled = false;
    }

    public ErrorEvent(EventDispatcher dispatcher, Object listener, DataSpec dataSpec, ItemCallback loadData, IOException error, boolean canceled, int kind) {
        this.friends = null;
        this.loaded = false;
        this.owners = null;
        this.adapter = null;
        this.list = null;
        this.emptyView = null;
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.dataSpec = dataSpec;
        this.loadData = loadData;
        this.error = error;
        this.canceled = canceled;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ((ItemConsumer) listener).onLoadError(dispatcher.windowIndex, dispatcher.mediaPeriodId, dataSpec, loadData, error, canceled);
            return;
        }
        // A page that is already closing gets no UI update.
        if (friends.isClosing) {
            return;
        }
        friends.showUi(false, false);
        adapter.setClickHandler(owners);
        adapter.notifyDataSetChanged();
        boolean empty = owners.isEmpty();
        // The list was made transparent while loading.
        list.setAlpha(1f);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(loaded ? "У вас нет друзей" : "Не удалось загрузить друзей. Повторить");
            // Only a failed load offers a retry on tap (DelegatingClickListener mode 1 reloads the
            // friends list).
            emptyView.setOnClickListener(loaded ? null : new DelegatingClickListener(1, emptyView, friends, adapter, list));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
