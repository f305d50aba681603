/*
 * Receives a row move from one adapter position to another and returns a boolean result.
 */
package app.list;

public interface ItemMoveListener
{
   boolean onItemMove( final int from, final int to );
}
