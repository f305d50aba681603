/*
 * Notified once a row has been swiped in some direction.
 */
package app.list;

public interface SwipeListener
{
   void onSwiped();
}
