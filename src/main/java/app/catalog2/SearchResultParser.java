/*
 * Parses a JSON search response and picks the song result that best matches a query's artist and
 * title. Only the first eight results are read, and each kept song becomes a RadioTrackInfo with
 * trimmed artist and title. Artwork is kept only when it is an https URL on an mzstatic.com host,
 * and then its size segment is enlarged. Matching compares normalized text and first tries
 * artist-to-artist and title-to-title. If that fails, it tries the pair swapped, and returns null
 * when neither matches.
 */
package app.catalog2;

import app.common.Failure;
import CharsetKit.StringChecks;
import CharsetKit.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchResultParser {

    public static final SearchResultParser INSTANCE = new SearchResultParser();

    public static RadioTrackInfo parseResults(TrackQuery query, String responseBody) throws JSONException {
        // An unparsable body throws JSONException to the caller; a missing or non-array "results"
        // key returns null.
        JSONArray resultsArray = new JSONObject(responseBody).optJSONArray("results");
        if (resultsArray == null) {
            return null;
        }

        ArrayList<RadioTrackInfo> matches = new ArrayList<>();
        // At most eight entries are examined, and skipped non-song entries still count toward that
        // limit.
        int scanLimit = Math.min(resultsArray.length(), 8);
        for (int i = 0; i < scanLimit; i++) {
            JSONObject item = resultsArray.optJSONObject(i);
            // optString yields an empty string for a missing "kind", so such entries are skipped
            // like any other non-song.
            if (item == null || !Objects.equals(item.optString("kind"), "song")) {
                continue;
            }

            // optLong yields 0 for a missing or non-numeric id, which the check below then
            // rejects.
            long trackId = item.optLong("trackId");
            String rawArtist = item.optString("artistName");
            String itunesArtist = StringUtils.trim(rawArtist).toString();

            String rawTitle = item.optString("trackName");
            String itunesTitle = StringUtils.trim(rawTitle).toString();

            // Blank and over-long names are checked after trimming, so a 305-character artist with
            // 10 surrounding spaces still passes.
            if (trackId <= 0
                    || StringUtils.isBlank(itunesArtist)
                    || StringUtils.isBlank(itunesTitle)
                    || itunesArtist.length() > 300
                    || itunesTitle.length() > 300) {
                continue;
            }

            E0.o_2 separatorPattern = TextNormalizer.dashSeparatorPattern;

            String rawArtworkUrl = item.optString("artworkUrl100");

            Object uncheckedArtworkResult;
            try {
                uncheckedArtworkResult = new URI(rawArtworkUrl);
            } catch (Throwable throwable) {
                uncheckedArtworkResult = new Failure(throwable);
            }
            // A malformed artwork URL becomes null here, so the artwork URL below stays empty
            // instead of throwing.
            URI artworkUri = uncheckedArtworkResult instanceof Failure ? null : (URI) uncheckedArtworkResult;

            // Only https artwork on the mzstatic CDN is upgraded to the larger size; anything else is dropped.
            String artworkUrl = "";
            if (artworkUri != null) {
                String artworkHost = artworkUri.getHost();
                if (artworkHost != null) {
                    Locale root = Locale.ROOT;
                    // The host is lowercased with Locale.ROOT, so the check does not depend on the
                    // device language.
                    String lowerHost = artworkHost.toLowerCase(root);

                    if (Objects.equals(artworkUri.getScheme(), "https")
                            && StringChecks.endsWith(lowerHost, ".mzstatic.com", false)
                            && artworkUri.getUserInfo() == null) {
                        // The lookahead requires a '.' or '-' after "bb", so ".../100x100bb.jpg"
                        // becomes ".../600x600bb.jpg" while ".../100x100bbx" is left unchanged.
                        Pattern largeArtworkPattern = Pattern.compile("/100x100bb(?=[.-])");
                        String largeUrl = largeArtworkPattern.matcher(rawArtworkUrl).replaceAll("/600x600bb");
                        artworkUrl = largeUrl;
                    }
                }
            }

            // The view URL is stored without validation and is empty when the key is missing.
            String rawPreviewUrl = item.optString("trackViewUrl");

            matches.add(new RadioTrackInfo(trackId, itunesArtist, itunesTitle, artworkUrl, rawPreviewUrl));
        }

        E0.o_2 separatorPattern = TextNormalizer.dashSeparatorPattern;

        // The query side is normalized once, outside the loops.
        String normalizedQueryArtist = TextNormalizer.normalize2(query.artist);
        String normalizedQueryTitle = TextNormalizer.normalize2(query.title);

        Object exactMatch = null;
        // The first exact match in response order wins, even if a later result would also match.
        for (Object match : matches) {
            separatorPattern = TextNormalizer.dashSeparatorPattern;
            RadioTrackInfo track = (RadioTrackInfo) match;
            if (Objects.equals(TextNormalizer.normalize2(track.artist), normalizedQueryArtist)
                    && Objects.equals(TextNormalizer.normalize2(track.title), normalizedQueryTitle)) {
                exactMatch = match;
                break;
            }
        }

        RadioTrackInfo direct = (RadioTrackInfo) exactMatch;
        if (direct != null) {
            return direct;
        }

        // Fall back to a result whose artist and title are swapped relative to the query.
        for (Object match : matches) {
            RadioTrackInfo track = (RadioTrackInfo) match;
            if (Objects.equals(TextNormalizer.normalize2(track.artist), normalizedQueryTitle)
                    && Objects.equals(TextNormalizer.normalize2(track.title), normalizedQueryArtist)) {
                return track;
            }
        }
        // Null when no kept result matches in either orientation, including when no result
        // survived filtering.
        return null;
    }

}
