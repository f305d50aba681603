/*
 * Receives a click on a row, given as that row's adapter position.
 */
package app.list;

public interface OnItemClickListener
{
   void onItemClick( final int position );
}
