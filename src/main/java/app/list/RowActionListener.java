/*
 * Callbacks for per-row actions, each given the adapter position of the row acted on.
 */
package app.list;

public interface RowActionListener
{
   void onAddToLibrary( final int position );

   void onOpen( final int position );

   void onPlay( final int position );

   void onRemove( final int position );

   void onShare( final int position );
}
