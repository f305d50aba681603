/*
 * Feeds hand-built song-search JSON to `SearchResultParser.parseResults` with a `TrackQuery` and
 * checks which result it picks. It also checks how that result's artwork URL is rewritten, or
 * `null` when no song matches.
 */
package app.catalog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The radio's now-playing lookup: which song-search result stands for the station's title. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultParserTest {
   /**
    * Builds one song result by string concatenation without escaping, so artist and title must not
    * contain quotes or backslashes.
    */
   private static String song(long id, String artist, String title, String art) {
      return "{\"kind\":\"song\",\"trackId\":" + id + ",\"artistName\":\"" + artist + "\",\"trackName\":\""
            + title + "\",\"artworkUrl100\":\"" + art + "\",\"trackViewUrl\":\"https://store/" + id + "\"}";
   }

   @Test
   public void picksTheNormalisedExactMatchAndUpgradesItsArtwork() throws Exception {
      // The album entry must be skipped, and song 1 does not match. Song 2 matches "елка"/"прощай"
      // only if case, Ё versus е, the trailing space and the "!" are all ignored.
      String body = "{\"results\":[{\"kind\":\"album\",\"trackId\":9},"
            + song(1, "Other", "Song", "") + ","
            + song(2, "Ёлка ", "Прощай!", "https://is1.mzstatic.com/a/100x100bb.jpg") + "]}";
      RadioTrackInfo info = SearchResultParser.parseResults(new TrackQuery("елка", "прощай"), body);
      assertEquals(2, info.id);
      // The 100x100bb size in the artwork path is swapped for 600x600bb.
      assertEquals("https://is1.mzstatic.com/a/600x600bb.jpg", info.artworkUrl);
   }

   @Test
   public void fallsBackToSwappedArtistAndTitleAndDropsForeignArtwork() throws Exception {
      // Artist and title are stored in the opposite order to the query, and the artwork host is
      // not the mzstatic one.
      String body = "{\"results\":[" + song(5, "Song", "Artist", "http://evil.example/100x100bb.jpg") + "]}";
      RadioTrackInfo info = SearchResultParser.parseResults(new TrackQuery("Artist", "Song"), body);
      assertEquals(5, info.id);
      assertEquals("", info.artworkUrl);
      // A result matching neither order gives `null` rather than a fallback result.
      assertNull(SearchResultParser.parseResults(new TrackQuery("A", "B"), "{\"results\":[" + song(6, "C", "D", "") + "]}"));
   }
}
