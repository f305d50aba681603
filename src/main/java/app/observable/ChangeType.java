package app.observable;

/**
 * Enumerates the types of structural changes supported by {@link ObservableList}.
 */
public enum ChangeType {
   /** Indicates that the entire dataset has changed (reset). */ ALL_DATA,
   /** Indicates that one or more items were inserted in the given range. */ ADD,
   /** Indicates that the items in the given range were changed or reordered. */
   MODIFY,
   /** Indicates that one or more items were removed. */ REMOVE
}
