/*
 * Runnable that calls requestPage again for one playlist at a stored offset, carrying the chain's
 * generation, user, stamp and accumulated member map. variant only sets the proceed flag: 0 passes
 * false, any other value passes true. requestPage checks isCurrent again, so a task that runs
 * after a user change or a newer load does nothing.
 */
package app.audio2;

import app.album.AudioCollection;

import java.util.ArrayList;
import java.util.HashMap;

public final class PageLoadTask implements Runnable {

  public final int variant;

  public final int offset;
  public final AudioLoader loader;
  public final int generation;
  public final String user;
  public final AudioCollection album;
  public final Stamp stamp;
  public final HashMap map;
  public final int index;
  public final ArrayList list;

  public PageLoadTask(int offset, AudioLoader loader, int generation, String user, AudioCollection album, Stamp stamp, HashMap map, int index, ArrayList list, int variant) {
    this.variant = variant;

    this.offset = offset;
    this.loader = loader;
    this.generation = generation;
    this.user = user;
    this.album = album;
    this.stamp = stamp;
    this.map = map;
    this.index = index;
    this.list = list;
  }

  @Override
  public final void run() {
    switch (variant) {
      case 0: {
        AudioLoader.requestPage(generation, index, offset, user, list, map, album, stamp, loader, false);
        return;
      }
      default: {
        AudioLoader.requestPage(generation, index, offset, user, list, map, album, stamp, loader, true);
        return;
      }
    }
  }
}
