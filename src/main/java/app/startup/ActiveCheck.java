/*
 * Answers whether a background load started for a given generation is still current, as a Boolean,
 * and execute simply delegates to invoke so both interfaces get the same answer.
 */
package app.startup;

import app.jsonparserkit.LoadCallback;

import sylario.lkmp.Main;

public final class ActiveCheck
        implements LoadCallback, app.music.browse.JsonParserKit.LoadCallback {

    public final int kind;
    public final int requestId;
    public final Main main;

    public ActiveCheck(int requestId, Main main, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.main = main;
    }

    /** The library loader's name for the check (TrackParser.loadPlaylist). */
    @Override
    public final Object execute() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                boolean current = this.requestId == this.main.loadGeneration;
                return Boolean.valueOf(current);
            case 1:
                boolean current1 = this.requestId == this.main.loadGeneration;
                return Boolean.valueOf(current1);
            // Any kind other than 0 or 1 also needs Main not destroyed; e.g. requestId 5 with
            // loadGeneration 5 yields false once isDestroyed returns true.
            default:
                int generation = this.requestId;
                Main main = this.main;
                return Boolean.valueOf(generation == main.loadGeneration
                        && !main.isDestroyed());
        }
    }
}
