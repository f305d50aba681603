package app.observable;

import java.util.HashMap;

/**
 * getMap returns a raw HashMap, so key and value types are unchecked.
 */
public interface MapProvider {
   /**
    * Returns the map held by this provider.
    */
   HashMap getMap();
}
