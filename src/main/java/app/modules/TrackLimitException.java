/*
 * Carries the track limit in its message and field; AccessChecker stores that limit as a status
 * with zero remaining.
 */
package app.modules;

public final class TrackLimitException extends IllegalStateException {

   public final int limit;

   public TrackLimitException(int limit) {
      super("Демо из " + limit + " треков использовано. Для новых треков нужен Premium");
      this.limit = limit;
   }
}
