package app.observable;

import java.util.List;

/**
 * Observer interface for list mutations driven by {@link ObservableList}.
 */
public interface ListChangeListener {
   /**
    * Notified after a list mutation.
    *
    * @param list      current backing items
    * @param type      mutation category
    * @param start     first affected position, or {@code -1} when not applicable
    * @param end       last affected position, or {@code -1} when not applicable
    * @param remove    removed position for {@link ChangeType#REMOVE}, otherwise {@code -1}
    * @param msgObject optional object that caused the change, or {@code null}
    */
   void onChanged(List list, ChangeType type, int start, int end, int remove, Object msgObject);
}
