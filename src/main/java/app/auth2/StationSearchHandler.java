/*
 * Runs a station search for RadioScreen each time it is invoked with a query and a result
 * collection. It splits the normalised query into words and, when the catalog is shown, filters
 * every station by them. It then fills the adapters, picks the adapter the list shows, scrolls to
 * the top on a new query and updates the empty and count texts. The query and the empty flag live
 * in holder refs, which are then passed with the screen to RadioScreen.updateState.
 */
package app.auth2;

import kotlin.collections.CollectionsKt;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.album.AudioCollection;
import app.catalog2.StationSearch;
import app.list.AudioAdapter;
import app.list.CachePlaylistAdapter;
import app.observable.ObservableList;
import app.skin.SkinBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import sylario.lkmp.skinner.T2Layout;

public final class StationSearchHandler implements Function2 {
   public final RadioScreen owner;
   public final CachePlaylistAdapter filterAdapter;
   public final AudioAdapter stationsAdapter;
   public final androidx.recyclerview.widget.ConcatAdapter searchAdapter;
   public final RecyclerView recyclerView;
   public final Ref.ObjectRef queryHolder;
   public final Ref.BooleanRef emptyHolder;

   public StationSearchHandler(RadioScreen owner, CachePlaylistAdapter filterAdapter, AudioAdapter stationsAdapter, androidx.recyclerview.widget.ConcatAdapter searchAdapter, RecyclerView recyclerView, Ref.ObjectRef queryHolder, Ref.BooleanRef emptyHolder) {
      this.owner = owner;
      this.filterAdapter = filterAdapter;
      this.stationsAdapter = stationsAdapter;
      this.searchAdapter = searchAdapter;
      this.recyclerView = recyclerView;
      this.queryHolder = queryHolder;
      this.emptyHolder = emptyHolder;
   }

   @Override
   public final Object invoke(Object queryArg, Object resultArg) {
      boolean empty = false;
      String query = (String)queryArg;
      AudioCollection result = (AudioCollection)resultArg;
      Intrinsics.checkNotNullParameter(query, "query");
      Intrinsics.checkNotNullParameter(result, "result");
      Object search = StationSearch.INSTANCE;
      Iterable parts = M0.e_2.s0(q0.h_2.i(query), new char[]{' '});
      ArrayList words = new ArrayList<>();
      for (Object part : parts) {
         // Zero-length parts are dropped; with no words left, every station passes the filter
         // below.
         if (((String)part).length() > 0) {
            words.add(part);
         }
      }

      RadioScreen owner = this.owner;
      List stations;
      // Outside catalog mode no filtering happens and stations stays empty.
      if (owner.showCatalog) {
         Iterable allStations = (Iterable)owner.main.getServerBridge().allStationsState.value;
         ArrayList matched = new ArrayList<>();
         stations = matched;
         // keep only stations whose normalized title contains every query word
         nextStation:
         for (Object item : allStations) {
            AudioCollection station = (AudioCollection)item;
            Object stationSearch = StationSearch.INSTANCE;
            String title = q0.h_2.i(station.title);
            if (!words.isEmpty()) {
               int size = words.size();
               int index = 0;
               while (index < size) {
                  Object word = words.get(index);
                  index++;
                  if (!StringsKt.contains(title, (String)word, false)) {
                     continue nextStation;
                  }
               }
            }
            matched.add(item);
         }
      } else {
         stations = EmptyList.INSTANCE;
      }

      CachePlaylistAdapter filterAdapter = this.filterAdapter;
      RecyclerView.Adapter adapter = filterAdapter;
      boolean showCatalog = owner.showCatalog;
      if (showCatalog) {
         // The filter adapter gets its own copy of the matches and a full refresh.
         filterAdapter.items = new ArrayList(CollectionsKt.toMutableList(stations));
         adapter.notifyDataSetChanged();
      }

      AudioAdapter stationsAdapter = this.stationsAdapter;
      ArrayList currentItems = stationsAdapter.currentSelector.queue.items;
      ObservableList queue = result.queue;
      // The result is installed when its items differ from the adapter's current queue, or when
      // the query is empty.
      if (!Intrinsics.areEqual(currentItems, queue.items) || query.length() == 0) {
         stationsAdapter.setPlayList(result);
      }

      // Outside catalog mode the list shows the stations adapter. In catalog mode it shows the
      // filter adapter for an empty query and the concatenated search adapter otherwise. The
      // adapter is set only when it differs, so an unchanged one is not re-attached.
      if (!showCatalog) {
         adapter = stationsAdapter;
      } else if (query.length() != 0) {
         adapter = this.searchAdapter;
         Intrinsics.checkNotNull(adapter);
      }

      RecyclerView recyclerView = this.recyclerView;
      if (recyclerView.getAdapter() != adapter) {
         recyclerView.setAdapter(adapter);
      }

      Ref.ObjectRef queryHolder = this.queryHolder;
      // The scroll reset happens only when the query differs from the previous one, which is
      // compared before the holder is overwritten. The parent is also scrolled when it is a
      // T2Layout.
      if (!Intrinsics.areEqual(queryHolder.element, query)) {
         recyclerView.scrollToPosition(0);
         ViewParent parent = recyclerView.getParent();
         View scrollParent;
         if (parent instanceof T2Layout) {
            scrollParent = (T2Layout)parent;
         } else {
            scrollParent = null;
         }

         if (scrollParent != null) {
            scrollParent.scrollTo(0, 0);
         }
      }

      queryHolder.element = query;
      String emptyText = query.length() == 0 ? "Нет станций" : "Ничего не найдено";
      SkinBinding viewState = owner.viewState;
      viewState.setTextByName("empty", emptyText);
      ArrayList items = queue.items;
      // In catalog mode with no query, the empty flag follows the matched list; otherwise it needs
      // both the result queue and the matches empty. Example: catalog off and a queue of 0 items,
      // so stations is the empty list and empty becomes true.
      if (showCatalog && query.length() == 0) {
         empty = stations.isEmpty();
      } else if (items.size() == 0 && stations.isEmpty()) {
         empty = true;
      }

      Ref.BooleanRef emptyHolder = this.emptyHolder;
      emptyHolder.element = empty;
      // The count shows the size of the result queue, not the number of catalog matches.
      viewState.setTextByName("searchStatus", "Станций: " + items.size());
      RadioScreen.updateState(owner, emptyHolder, queryHolder);
      return Unit.INSTANCE;
   }
}
