/*
 * Runnable that, when run, takes the friends screen's adapter, list view, fragment and empty-state
 * text view out of a CallDispatcher, then posts an ErrorEvent under "animationEnd" on the
 * fragment's event bus. kind only chooses the event's boolean: 0 sends false and every other value
 * sends true.
 */
package app.music.browse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.friends.FriendsFragment;
import app.list.MultiTypeAdapter;
import app.skin.CallDispatcher;
import app.worker.ErrorEvent;

import java.util.ArrayList;

public final class AnimationEndTask implements Runnable {
    public final int kind;
    /**
     * Holder whose listener, calls, executor and secondary fields are cast to MultiTypeAdapter,
     * RecyclerView, FriendsFragment and TextView on every run, so a holder filled with other types
     * fails there with ClassCastException.
     */
    public final CallDispatcher state;
    /**
     * Passed into the event as the same list object, so later changes to it are visible through
     * the event.
     */
    public final ArrayList items;

    public AnimationEndTask(CallDispatcher fragment, ArrayList outViews, int kind) {
        this.kind = kind;
        this.state = fragment;
        this.items = outViews;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            {
                CallDispatcher dispatcher = this.state;
                ArrayList outViews = this.items;
                MultiTypeAdapter pageListener = (MultiTypeAdapter) dispatcher.listener;
                RecyclerView listView = (RecyclerView) dispatcher.calls;
                FriendsFragment friends = (FriendsFragment) dispatcher.executor;
                TextView emptyView = (TextView) dispatcher.secondary;
                ErrorEvent event = new ErrorEvent(friends, false, outViews, pageListener, listView, emptyView);
                friends.eventBus.post("animationEnd", event);
                return;
            }
            default:
            {
                CallDispatcher dispatcher = this.state;
                ArrayList outViews = this.items;
                MultiTypeAdapter pageListener = (MultiTypeAdapter) dispatcher.listener;
                RecyclerView listView = (RecyclerView) dispatcher.calls;
                FriendsFragment friends = (FriendsFragment) dispatcher.executor;
                TextView emptyView = (TextView) dispatcher.secondary;
                ErrorEvent event = new ErrorEvent(friends, true, outViews, pageListener, listView, emptyView);
                friends.eventBus.post("animationEnd", event);
                return;
            }
        }
    }
}
