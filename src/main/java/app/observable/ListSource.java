package app.observable;

import java.util.ArrayList;

/**
 * Observation contract for list-backed adapters that receive item lists and expose a change {@link Dispatcher}.
 */
public interface ListSource {
   /**
    * Replaces the adapter's items.
    */
   void setItems(ArrayList list);

   /**
    * Key identifying this source. Its meaning is set by each implementation.
    */
   Object getKey();

   /**
    * Returns the subscription registry for this adapter.
    */
   Dispatcher getDispatcher();
}
