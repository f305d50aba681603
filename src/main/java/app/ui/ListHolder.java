/*
 * Holds a replaceable list of items plus a change dispatcher for the list source interface; the
 * kind passed to the constructor changes nothing, since every branch does the same.
 */
package app.ui;

import java.util.ArrayList;

import app.observable.Dispatcher;
import app.observable.ListSource;

public final class ListHolder implements ListSource {
    /**
     * Null until setItems is first called; getKey returns this list itself, so the key is null
     * before then.
     */
    public ArrayList items;
    public final int kind;
    public final Dispatcher helper;

    public ListHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                // dispatchChanges is called once before the dispatcher is stored, and that same
                // dispatcher is then returned on every getDispatcher call.
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.dispatchChanges();
                this.helper = dispatcher;
                return;
            }
            default: {
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.dispatchChanges();
                this.helper = dispatcher;
                return;
            }
        }
    }

    @Override
    public final void setItems(ArrayList items) {
        switch (this.kind) {
            case 0:
                this.items = items;
                return;
            default:
                this.items = items;
                return;
        }
    }

    @Override
    public final Dispatcher getDispatcher() {
        switch (this.kind) {
            case 0:
                return this.helper;
            default:
                return this.helper;
        }
    }

    @Override
    public final Object getKey() {
        switch (this.kind) {
            case 0:
                return this.items;
            default:
                return this.items;
        }
    }
}
