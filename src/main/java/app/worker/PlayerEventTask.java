package app.worker;

import app.modules.AudioPlayer;

/**
 * An event of the stem mixer's output loop handed to the player's handler: kind 3 is the end of
 * the stream. It is dropped when the player was released or seeked since (generation changed).
 */
public final class PlayerEventTask implements Runnable {
    public final int generation;
    public final int kind;
    public final AudioPlayer player;

    public PlayerEventTask(int generation, int kind, AudioPlayer player) {
        this.generation = generation;
        this.kind = kind;
        this.player = player;
    }

    @Override
    public void run() {
        AudioPlayer player = this.player;
        if (player.closed || player.seekGeneration != this.generation) {
            return;
        }
        if (this.kind == 3) {
            // The player's third callback (EngineStartTask from LiveMixCallback) is its end-of-stream
            // handler: it moves the controller on when this engine is still the current one.
            player.cacheFactory.invoke();
        }
    }
}
