/*
 * Members loaded for one playlist, together with the Stamp they were built for and the
 * elapsedRealtime time they were taken; AudioLoader.getCached accepts it only while the stamp
 * still matches and it is under 300000 ms old.
 */
package app.audio2;

import java.util.Map;
import java.util.Objects;

public final class Snapshot {

  public final Stamp stamp;
  public final Map members;
  public final long time;

  public Snapshot(Stamp stamp, Map members, long time) {
    this.stamp = stamp;
    this.members = members;
    this.time = time;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof Snapshot))
      return false;
    Snapshot snapshot = (Snapshot) other;
    if (!Objects.equals(stamp, snapshot.stamp))
      return false;
    if (!Objects.equals(members, snapshot.members))
      return false;
    return time == snapshot.time;
  }

  @Override
  public final int hashCode() {
    // Combines fields with multiplier 31 and folds time's high and low 32 bits; stamp and members
    // must not be null here, although equals tolerates nulls.
    int result = stamp.hashCode() * 31;
    result = (members.hashCode() + result) * 31;
    return result + (int) (time ^ time >>> 32);
  }

  @Override
  public final String toString() {
    return "Snapshot(stamp=" + stamp + ", members=" + members + ", time=" + time + ')';
  }
}
