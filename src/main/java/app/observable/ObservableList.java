package app.observable;

import app.list.AudioAdapter;
import app.player.ValueAction;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Allows subscribers to observe changes done to the items inside the list.
 * Does not enforce any particular threading model.
 */
public final class ObservableList extends LiveData {
   /** When set, positions are mapped through {@link #order}, which holds a shuffled order. */
   public boolean shuffled;
   /** When set, positions are mapped through {@link #order}, which holds a reversed order. */
   public boolean reversed;
   /** Backing array of items. */
   public final ArrayList items;
   /** The same backing list under the name the playlist loader reads. */
   public final ArrayList entries;
   /** Indices into {@link #items} in display order, used while shuffled or reversed. */
   public final ArrayList order;
   public static final int INITIAL_VERSION = 0;

   static {
      // Looks up the main looper when the class loads and discards the result.
      Looper.getMainLooper();
   }

   /**
    * Constructs an ObservableList backed by the given items.
    * <p>
    * Initializes the list with the ALL_DATA change type, indicating that any attached
    * UI should reset and display all available items.
    * <p>
    * Time Complexity: O(1)
    * Space Complexity: O(1) (stored via reference)
    *
    * @param items The ArrayList containing the items.
    */
   public ObservableList(ArrayList items) {
      // The first payload is ALL_DATA with every position -1 and no caller, so the first observer
      // sees a full reset. The payload shares the items object.
      super(new ListDataChange(items, ChangeType.ALL_DATA, -1, -1, -1, null));
      this.items = items;
      this.entries = items;
      // order starts empty. Setting shuffled or reversed needs order rebuilt first, because reads
      // then map through it.
      order = new ArrayList();
   }

   /**
    * Resets the current payload to ALL_DATA and clears its caller reference,
    * so that observers receive the whole list.
    * <p>
    * Time: O(1) Space: O(1)
    */
   @Override public final void onActive() {
      // Mutates the current payload rather than replacing it, so anything holding this same object
      // also sees ALL_DATA with no caller.
      ListDataChange change = (ListDataChange)this.value;
      change.caller = null;
      change.type = ChangeType.ALL_DATA;
   }

   /**
    * Dispatches a mutation payload to all observers.
    * <p>
    * Wraps the operational metadata into a {@link ListDataChange} instance and
    * pushes it through {@link #setValue}. Bits of {@code defaults} replace an argument
    * with {@code -1}: 2 for start, 4 for end, 8 for remove.
    * <p>
    * Time: O(1) Space: O(1)
    *
    * @param list The list whose observers are notified.
    * @param type The type of change (ADD, REMOVE, MODIFY, ALL_DATA).
    * @param start The starting index affected by the change.
    * @param end The ending index affected by the change.
    * @param remove The removed index.
    * @param msgObject An optional reference to the sender object.
    * @param defaults Bit mask of arguments replaced with {@code -1}.
    */
   public static void dispatch(ObservableList list, ChangeType type, int start, int end, int remove, Object msgObject, int defaults) {
      // Example: defaults 40 is 32|8, so only remove becomes -1. Defaults 38 is 32|4|2, so start
      // and end become -1 and remove is kept. Bit 32 is not read here.
      int updateStart = (defaults & 2) != 0 ? -1 : start;
      int updateEnd = (defaults & 4) != 0 ? -1 : end;
      int removeCount = (defaults & 8) != 0 ? -1 : remove;
      list.setValue(
         new ListDataChange(
            list.items, type,
            updateStart, updateEnd, removeCount,
            msgObject != null ? new WeakReference(msgObject) : null));
   }

   /**
    * Returns the index of the first occurrence of the specified element in this list,
    * or -1 if this list does not contain the element.
    * <p>
    *    If this list is shuffled/reversed, this searches the **ordered** sequence,
    *    matching common "UI list index" expectations.
    * <p>
    * Time: O(N) Space: O(1)
    *
    * @param item The element to search for.
    * @return The ordered index of the element, or -1 if not found.
    */
   public final int indexOfItem(Object item) {
      if (item == (Object)null) {
         return -1;
      }
            else if (this.shuffled || this.reversed) {
         ArrayList items=this.items;
         ArrayList order=this.order;
         int i=0,sz=order.size();
         for (; i < sz; i++) {
            // order holds Integer storage indices. The returned i is the display position, not the
            // storage index.
            if (Objects.equals(items.get(((Number)order.get(i)).intValue()), item)) {
               return i;
            }
         }
         return -1;
      }
            else {
         // When unmapped, display and storage positions are the same, so storage is searched
         // directly.
         return items.indexOf(item);
      }
   }

   /**
    * Registers the given (source,listener).
    */
   public final void observe(ListSource source, ListChangeListener listener) {
      observe(source, new ValueAction(10, listener));
   }

   /**
    * Rebuilds {@link #order} as a shuffled order. A pivot other than -1 is kept first.
    */
   public final void shuffleOrder(int pivot) {
      ArrayList items=this.items, order=this.order;
      int sz=items.size();
      // Zero or one item needs no shuffling. order becomes empty or [0], and pivot is ignored.
      if(sz<=1) {
         order.clear();
         if(sz==1) order.add(0);
      } else {
         // While reversed, pivot is a display position and is mapped through the current order to
         // a storage index. Values outside order pass through unchanged.
         if(pivot!=-1&&reversed)pivot=((Number)(pivot>=0&&pivot<order.size()?order.get(pivot):Integer.valueOf(pivot))).intValue();
         // Clamps pivot to [-1, sz-1]. For example, pivot 9 with 5 items becomes 4, and -5 becomes
         // -1, which means a full shuffle.
         pivot=Math.max(-1,Math.min(pivot,sz-1));
         order.clear();
         order.ensureCapacity(sz);
         for(int i=0;i<sz;i++)order.add(i);
         if(pivot==-1){Collections.shuffle(order);return;}
         // The pivot moves to position 0 and only the rest is shuffled. With two items the result
         // is always [pivot, other].
         if(pivot!=0)Collections.swap(order,0,pivot);
         if(sz>2)Collections.shuffle(order.subList(1,sz));
      }
   }

   /**
    * Rebuilds {@link #order} as a reversed order. A pivot other than -1 is put first.
    */
   public final void reorderOrder(int pivot) {
      ArrayList order=this.order;
      order.clear();
      if(pivot==-1) {
         // Example with 4 items: pivot -1 gives [3,2,1,0], and pivot 1 gives [1,3,2,0].
         for(int i=items.size()-1;-1<i;i--) order.add(i);
      } else {
         order.add(pivot);
         for(int i=items.size()-1;-1<i;i--) if(i!=pivot) order.add(i);
      }
   }

   /**
    * Appends an item to the end of the list.
    */
   public final void appendItem(Object item) {
      if (item == (Object)null) {
         return;
      }
      ArrayList items=this.items;
      int size = items.size();
      // The new storage index is taken before the add, so both lists use the pre-append size. This
      // places the item last in display order.
      order.add(size);
      items.add(item);
      dispatch(this, ChangeType.ADD, size, size, 0, null, 40);
   }

   /**
    * Returns the element at the specified position in this list.
    * <p>
    * If 'shuffle' or 'reverse' has been applied, this maps the requested **ordered** index
    * to the underlying storage index. Otherwise, it performs a direct get.
    * <p>
    * Time: O(1)
    *
    * @param index index of the element to return.
    * @return the element at the specified position in this list.
    */
   public final Object getItem(int index) {
      if (this.shuffled || this.reversed) {
         // index is a display position. Out-of-range values throw from ArrayList.get.
         return items.get(((Number)order.get(index)).intValue());
      }
            else {
         return items.get(index);
      }
   }

   /**
    * Inserts the specified element at the specified position in the list.
    * <p>
    * An index of -1 appends the element. Out of range indices are ignored.
    * While shuffled or reversed, the element is always appended.
    * <p>
    * Time: O(N) Space: O(1)
    *
    * @param list the list to insert into.
    * @param index index at which the specified element is to be inserted.
    * @param msgObject the element to be inserted.
    */
   public static void add(ObservableList list, int index, Object msgObject) {
      if (msgObject == (Object)null) {
         return;
      }
      // An insert into items would shift the storage indices held in order. Appending avoids that,
      // so index is ignored while mapped.
      if (list.shuffled||list.reversed) {
         list.appendItem(msgObject);
      } else {
         ArrayList items = list.items;
         if (index == -1) {
            items.add(msgObject);
            int sz = items.size() - 1;
            dispatch(list, ChangeType.ADD, sz, sz, 0, null, 40);
         } else if (index >= 0 && index <= items.size()) {
            items.add(index, msgObject);
            dispatch(list, ChangeType.ADD, index, index, 0, null, 40);
         }
      }
   }

   /**
    * Appends all of the elements in the specified collection to the list.
    * <p>
    * While shuffled or reversed, the indices of the new elements are appended to the
    * order in shuffled or reversed sequence.
    * Dispatches an ADD change event covering the new elements.
    * <p>
    * Time: O(N) Space: O(N)
    *
    * @param list The list to append to.
    * @param items The collection containing elements to be added.
    */
   public static void addAll(ObservableList list, List items) {
      // Empty input dispatches nothing.
      if (items.isEmpty()) {
         return;
      }
      ArrayList thisItems=list.items;
      int start = thisItems.size();
      thisItems.addAll(items);
      int end=thisItems.size()-1;
      if (list.shuffled||list.reversed) {
         List order=new ArrayList();
         // Example: adding 3 items to a list of 5 gives indices 5..7. While reversed, they join
         // order as [7,6,5].
         for (int i=start;i<=end;i++) order.add(i);
         if (list.shuffled) {
            Collections.shuffle(order);
         } else {
            Collections.reverse(order);
         }
         // New indices go after the existing order, so added items always show last.
         list.order.addAll(order);
      }
      dispatch(list,ChangeType.ADD,start,end,0,null,40);
   }

   /**
    * Removes all the items.
    * <p>
    * Time: O(N) Space: O(1)
    */
   public static void clear(ObservableList list) {
      list.items.clear();
      list.order.clear();
      // Bits 2 and 4 set start and end to -1, and remove is passed as -1. A REMOVE with every
      // position -1 marks a full clear.
      dispatch(list, ChangeType.REMOVE, 0, 0, -1, null, 38);
   }

   /**
    * Removes the element at the specified position in this list.
    * <p>
    * Always notifies {@code ChangeType.REMOVE} for fine-grained updates.
    * If shuffled, it maps the ordered index to the physical index and cleans both lists.
    * <p>
    * Time: O(N) Space: O(1)
    *
    * @param index index of the element to remove.
    */
   public final void removeAt(int index) {
      // index is a display position, so the bound is order's size while mapped and items' size
      // otherwise.
      if (shuffled||reversed) {
         if (index<0||index>=order.size()) {
            return;
         }
      }else if (index<0||index>=items.size()) {
         return;
      }
      ArrayList items=this.items;
      if (!shuffled&&!reversed) {
         items.remove(index);
         dispatch(this, ChangeType.REMOVE, 0, 0, index, null, 38);
      }
            else {
         int v=((Number)order.get(index)).intValue();
         // Removes the storage slot first, then the display entry that points to it.
         items.remove(v);
         order.remove(index);
         int i=0,sz=order.size();
         for (; i < sz; i++) {
            // Indices above the removed one shift down to match ArrayList.remove. For example,
            // removing storage 2 from order [3,2,0,1] leaves [2,0,1].
            if(((Number)order.get(i)).intValue()>v)order.set(i, ((Number)order.get(i)).intValue()-1);
         }
         // The dispatched remove value is the display index, and start and end are -1.
         dispatch(this, ChangeType.REMOVE, 0, 0, index, null, 38);
      }
   }

   /**
    * Removes the first occurrence of the specified element from the list, if it is present.
    * <p>
    * If the list is shuffled/reversed, this first searches the **ordered** sequence,
    * to maximize the compatibility with common "UI list index" expectations and
    * then removes the element. If the element is not found, no action is performed.
    * <p>
    * Time: O(N) Space: O(1)
    *
    * @param list The list to remove from.
    * @param item Element to be removed from the list, if present.
    */
   public static void removeItem(ObservableList list, Object item) {
      if (item==(Object)null) {
         return;
      }
      // indexOfItem returns a display position, which is what removeAt expects in either mode.
      int index = list.indexOfItem(item);
      if (index >= 0) {
         list.removeAt(index);
      }
   }

   /**
    * Replaces the items of the list with the elements of {@code newList}.
    * The order is rebuilt if the list is shuffled or reversed.
    * <p>
    * Time: O(N) where N = new list size | Space: O(1)
    *
    * @param list The list to modify.
    * @param newList The elements to be stored in this data list.
    */
   public static void setAll(ObservableList list, ArrayList newList) {
      ArrayList items=list.items;
      // Clears before copying, so passing this list's own items as newList leaves it empty.
      items.clear();
      items.addAll(newList);
      // Pivot -1 rebuilds order over all the new indices, with no item kept first.
      if (list.shuffled) list.shuffleOrder(-1);
      else if (list.reversed) list.reorderOrder(-1);
      // Reported as MODIFY over [0, size-1]. An empty result gives end -1.
      dispatch(list,ChangeType.MODIFY,0,items.size()-1,0,null,40);
   }

   /** setAll for callers holding a List (the playback controller's windows). */
   public static void setAll(ObservableList list, List newList) { setAll(list, new ArrayList(newList)); }

   /**
    * Swaps the elements at the specified positions in this list.
    * <p>
    * Dispatches a {@link ChangeType#MODIFY} event with the range [min(from,to), max(from,to)].
    * Both indices must be within the range {@code [0, size-1]} for the swap to occur.
    * <p>
    * Space: O(1)
    *
    * @param from Index of one element to be swapped.
    * @param to Index of the other element to be swapped.
    * @param caller The object that caused the change.
    */
   public final void swap(int from, int to, AudioAdapter caller) {
      // Equal indices are a no-op and dispatch nothing.
      if(from<0||from>=items.size()||to<0||to>=items.size()||from==to)return;
      if(!shuffled&&!reversed)Collections.swap(items, from, to);
      else Collections.swap(order, from, to);
      dispatch(this,ChangeType.MODIFY,Math.min(from,to),Math.max(from,to),0,caller,40);
   }

   // Other names callers use for the operations above.

   public static void insert(ObservableList list, int index, Object item) {
      add(list, index, item);
   }

   public static void add2(ObservableList list, int index, Object item) {
      add(list, index, item);
   }

   public static void remove(ObservableList list, Object item) {
      removeItem(list, item);
   }

   public static void appendAll(ObservableList list, List items) {
      addAll(list, items);
   }

   public final void removeItem(Object item) {
      removeItem(this, item);
   }

   public final int getSize() {
      return items.size();
   }

   public final int size() {
      return items.size();
   }

   /** The items in display order (shuffled or reversed order applied). */
   public final ArrayList getValues() {
      ArrayList values = new ArrayList(items.size());
      for (int i = 0; i < items.size(); i++) {
         values.add(getItem(i));
      }
      return values;
   }

   // Names some callers use for the members above.

   /** appendItem. */
   public final void add(Object item) {
      appendItem(item);
   }

   /** getItem (display position). */
   public final Object get(int index) {
      return getItem(index);
   }

   /** getItem (display position), typed as the caller reads it. */
   @SuppressWarnings("unchecked")
   public final <T> T getAt(int index) {
      return (T) getItem(index);
   }

   /** getItem (display position). */
   public final Object trackAt(int index) {
      return getItem(index);
   }

   /** indexOfItem. */
   public final int indexOfTrack(Object item) {
      return indexOfItem(item);
   }

   /** indexOfItem. */
   public final int indexOf(Object item) {
      return indexOfItem(item);
   }

   /** observe. */
   public final void addObserver(ListSource source, ListChangeListener listener) {
      observe(source, listener);
   }
}
