/*
 * Pairs a fixed ApiTask source with a mutable position that starts at 0.
 */
package app.render;

import api.ApiTask;

public final class ChannelState {
    public int position;
    public final ApiTask source;

    public ChannelState(ApiTask source) {
        this.source = source;
    }
}
