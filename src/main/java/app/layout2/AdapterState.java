package app.layout2;

import app.recycler.AdapterUpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The item list of a diffed adapter (an async list differ): items is the list the adapter shows,
 * binding receives the updates, config (ViewStateHelper(executor, item callback)) holds the
 * background executor and the item comparison, and results are applied on executor (main thread).
 * observers are told when the list changes.
 */
public final class AdapterState {
    public final AdapterUpdateCallback binding;
    public final ViewStateHelper config;
    public final Executor executor = new MainThreadExecutor();
    public final List<AdapterObserver> observers = new CopyOnWriteArrayList<>();
    public List items = Collections.unmodifiableList(new ArrayList());
    /** Id of the latest list submitted: a diff result of an older one is dropped. */
    public int generation;

    public AdapterState(AdapterUpdateCallback binding, ViewStateHelper config) {
        this.binding = binding;
        this.config = config;
    }
}
