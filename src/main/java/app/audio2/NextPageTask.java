/*
 * Runnable that moves an AudioLoader chain to the playlist after index, keeping the same
 * generation and user so that a superseded chain stops at loadNext's isCurrent check.
 */
package app.audio2;

import java.util.ArrayList;

public final class NextPageTask implements Runnable {

  public final int index;
  public final ArrayList list;
  public final AudioLoader loader;
  public final int generation;
  public final String user;

  public NextPageTask(int index, int generation, String user, ArrayList list, AudioLoader loader) {
    this.index = index;
    this.list = list;
    this.loader = loader;
    this.generation = generation;
    this.user = user;
  }

  @Override
  public final void run() {
    AudioLoader.loadNext(generation, index + 1, user, list, loader);
  }
}
