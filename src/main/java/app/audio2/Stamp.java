/*
 * Key describing which user and playlist a Snapshot belongs to, along with the playlist's count
 * and updated values at that moment. Equality over all five fields lets AudioLoader tell when a
 * cached snapshot no longer matches the playlist.
 */
package app.audio2;

import java.util.Objects;

public final class Stamp {

  public final String user;
  public final int owner;
  public final int id;
  public final int count;
  public final int updated;

  public Stamp(String user, int owner, int id, int count, int updated) {
    this.user = user;
    this.owner = owner;
    this.id = id;
    this.count = count;
    this.updated = updated;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof Stamp))
      return false;
    Stamp stamp = (Stamp) other;
    if (!Objects.equals(user, stamp.user))
      return false;
    if (owner != stamp.owner)
      return false;
    if (id != stamp.id)
      return false;
    if (count != stamp.count)
      return false;
    return updated == stamp.updated;
  }

  @Override
  public final int hashCode() {
    // Folds the five fields with multiplier 31; user must not be null here, although equals
    // accepts null users.
    return (((user.hashCode() * 31 + owner) * 31 + id) * 31 + count) * 31 + updated;
  }

  @Override
  public final String toString() {
    return "Stamp(user=" + user + ", owner=" + owner + ", id=" + id + ", count=" + count + ", updated=" + updated + ')';
  }
}
