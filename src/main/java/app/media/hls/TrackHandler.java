/*
 * Wraps one target object chosen by the constructor and exposes many unrelated callbacks, each of
 * which casts that target to the single type it expects. The groups are list row actions on an
 * AdapterBinding, fling control for a NestedScrollView, audio focus and track state on a
 * MediaPlaybackService, and diff checks over DiffCalculator lists. The rest are HTML track
 * scraping through an HttpBody of request headers, profile installer result logging, and HLS load
 * progress on an HlsLoadState. A caller must only invoke the methods that match the constructor it
 * used, because every other method would hit a ClassCastException on target.
 */
package app.media.hls;

import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.audio.AudioController;
import app.layout2.DiffCalculator;
import app.download.AudioDownloader;
import gestures.GestureCallback;
import http.CookieStore;
import http.HttpBody;
import http.HttpResponse;
import app.list.AudioAdapter;
import app.list.MultiTypeAdapter;
import app.list.RowActionListener;
import app.list.SavedPlaylistRow;
import app.modules.TaskRunnable;
import app.playback.MediaPlaybackService;
import app.profile.InstallCallback;
import app.profile.ProfileLogger;
import app.render.AdapterBinding;
import app.audio2.AudioSaveHelper;
import app.settings.AppAdapter;
import source.SampleStream;
import source.TrackParser;
import source.TrackSegment;
import source.UnsupportedFormatException;
import view.ScrollListener;
import view.ViewWrapper;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import sylario.lkmp.Main;

/**
 * Implements several listener interfaces at once. A given instance answers only the callbacks
 * whose cast matches what its target holds.
 */
public class TrackHandler implements UnsupportedFormatException, ScrollListener, InstallCallback, RowActionListener {
    /**
     * Set exactly once by whichever constructor ran. Its runtime type decides which methods can be
     * called without a ClassCastException.
     */
    public final Object target;

    /** target under the name the player's callers read it (the queue's host: the service). */
    public final Object getService() {
        return target;
    }

    /**
     * Stores any object unchanged. The View constructor uses this form on older SDKs to nest a
     * second handler as its target.
     */
    public TrackHandler(Object target) {
        this.target = target;
    }

    /**
     * Hashes the UTF-8 bytes of s and returns lowercase hex built with Integer.toHexString, or an
     * empty string when MD5 is unavailable. A null s is rejected by the Intrinsics check. Since
     * each byte has no padding, a byte of 10 adds "a" rather than "0a", so the result can be
     * shorter than 32 characters.
     */
    public static String md5(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            md.update(bytes);
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();

            // Hex digits are appended without zero padding.
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255 so negative bytes print as two hex
                // digits, for example -1 becomes 255 and appends "ff".
                int i = b & 255;
                sb.append(Integer.toHexString(i));
            }

            String hex = sb.toString();
            Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
            return hex;
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * On API 30 and above the view is wrapped in a ViewWrapper whose view field is also assigned
     * directly. Below API 30 the target becomes another TrackHandler that holds the raw view.
     */
    public TrackHandler(View target) {
        super();
        if (Build.VERSION.SDK_INT >= 30) {
            ViewWrapper src = new ViewWrapper(target);
            src.view = target;
            this.target = src;
        } else {
            this.target = new TrackHandler((Object) target);
        }
    }

    /**
     * Builds a GestureDetector that reports to cb. Passing a null handler leaves the detector to
     * use the constructing thread's looper.
     */
    public TrackHandler(Context context, GestureCallback cb) {
        GestureDetector detector = new GestureDetector(context, cb, null);
        this.target = detector;
    }

    /**
     * Picks the target by code: 2 builds the header set that parseTracks sends, 3 a
     * CopyOnWriteArrayList, 16 a ProfileLogger, and any other value a SparseArray.
     */
    public TrackHandler(int temp) {
        switch (temp) {
            case 2:
                HttpBody client = new HttpBody();
                this.target = client;
                new ArrayList<>();
                ArrayList<AudioCollection> gc = new ArrayList<>();
                AudioCollection[] categories = new AudioCollection[]{
                        new AudioCollection("Новинки", "https://muzofond.fm/collections/new/%D0%BD%D0%BE%D0%B2%D0%B8%D0%BD%D0%BA%D0%B8"),
                        new AudioCollection("Зарубежный рок", "https://muzofond.fm/popular/rock"),
                        new AudioCollection("Drum & Bass", "https://muzofond.fm/popular/drum-bass"),
                        new AudioCollection("Dubstep", "https://muzofond.fm/popular/dubstep"),
                        new AudioCollection("Arabic Trap", "https://muzofond.fm/popular/arabic-trap"),
                        new AudioCollection("Deep House", "https://muzofond.fm/popular/deep-house"),
                        new AudioCollection("Reggae", "https://muzofond.fm/popular/reggae"),
                        new AudioCollection("Chillout", "https://muzofond.fm/popular/chillout"),
                        new AudioCollection("Indie Pop", "https://muzofond.fm/popular/indie-pop"),
                        new AudioCollection("Hip-hop", "https://muzofond.fm/popular/hip-hop"),
                        new AudioCollection("Trap", "https://muzofond.fm/popular/trap"),
                        new AudioCollection("Музыка в машину", "https://muzofond.fm/popular/v-mashinu"),
                        new AudioCollection("Русский рок", "https://muzofond.fm/popular/русский-рок"),
                        new AudioCollection("Metal", "https://muzofond.fm/popular/metal"),
                        new AudioCollection("Зарубежный рэп", "https://muzofond.fm/popular/rap"),
                        new AudioCollection("Rock'n'roll", "https://muzofond.fm/popular/rock-n-roll"),
                        new AudioCollection("Зарубежный поп", "https://muzofond.fm/popular/pop"),
                        new AudioCollection("Minimal Techno", "https://muzofond.fm/popular/minimal-techno"),
                        new AudioCollection("Dance & House", "https://muzofond.fm/popular/dance-house"),
                        new AudioCollection("Trance", "https://muzofond.fm/popular/trance"),
                        new AudioCollection("Клубная Музыка", "https://muzofond.fm/popular/klubnye"),
                        new AudioCollection("Ambient", "https://muzofond.fm/popular/ambient"),
                        new AudioCollection("Русский Deep House", "https://muzofond.fm/popular/русский-deep-house"),
                        new AudioCollection("Русский рэп", "https://muzofond.fm/popular/russian-rap"),
                        new AudioCollection("Ремиксы", "https://muzofond.fm/popular/dj-remix"),
                        new AudioCollection("Танцевальная музыка", "https://muzofond.fm/popular/tancevalnaya"),
                        new AudioCollection("Инструментальная музыка", "https://muzofond.fm/popular/instrumental"),
                        new AudioCollection("Музыка без слов", "https://muzofond.fm/popular/музыка-без-слов"),
                        new AudioCollection("Классическая музыка", "https://muzofond.fm/popular/classical"),
                        new AudioCollection("Классика в современной обработке", "https://muzofond.fm/popular/klassika-v-sovremennoj-obrabotke"),
                        new AudioCollection("Acoustic & Vocal", "https://muzofond.fm/popular/acoustic-vocal"),
                        new AudioCollection("Французские новинки", "https://muzofond.fm/popular/french"),
                        new AudioCollection("Русский поп", "https://muzofond.fm/popular/русский-поп"),
                        new AudioCollection("Премия Ru.tv", "https://muzofond.fm/popular/премия-ru-tv"),
                        new AudioCollection("Vocal Trance", "https://muzofond.fm/popular/vocal-trance"),
                        new AudioCollection("Alternative", "https://muzofond.fm/popular/alternative"),
                        new AudioCollection("Electropop & Disco", "https://muzofond.fm/popular/electropop-disco"),
                        new AudioCollection("Диско", "https://muzofond.fm/popular/диско"),
                        new AudioCollection("Песни для детей", "https://muzofond.fm/popular/children"),
                        new AudioCollection("Итало-диско", "https://muzofond.fm/popular/итало-диско"),
                        new AudioCollection("Lounge", "https://muzofond.fm/popular/lounge"),
                        new AudioCollection("Авторские песни", "https://muzofond.fm/popular/bards"),
                        new AudioCollection("K-pop", "https://muzofond.fm/popular/k-pop"),
                        new AudioCollection("R'n'b", "https://muzofond.fm/popular/rnb"),
                        new AudioCollection("Аниме", "https://muzofond.fm/popular/аниме"),
                        new AudioCollection("Punk Rock", "https://muzofond.fm/popular/punk-rock"),
                        new AudioCollection("Кантри", "https://muzofond.fm/popular/country"),
                        new AudioCollection("Соул", "https://muzofond.fm/popular/soul"),
                        new AudioCollection("Indie Rock", "https://muzofond.fm/popular/indie-rock"),
                        new AudioCollection("Hardcore", "https://muzofond.fm/popular/hardcore"),
                        new AudioCollection("Джаз", "https://muzofond.fm/popular/джаз"),
                        new AudioCollection("Techno", "https://muzofond.fm/popular/techno"),
                        new AudioCollection("Шансон", "https://muzofond.fm/popular/шансон"),
                        new AudioCollection("Советские песни", "https://muzofond.fm/popular/soviet-song")
                };
                for (AudioCollection category : categories) {
                    gc.add(category);
                }
                // These headers travel with every page request in parseTracks, so the site sees a
                // mobile browser that prefers Russian, then English.
                client.addHeader("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
                client.addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                client.addHeader("accept-language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
                // Every case returns right after its assignment, so the final target is written
                // once on each path and never falls into the next case.
                return;
            case 3:
                this.target = new CopyOnWriteArrayList();
                return;
            case 16:
                this.target = new ProfileLogger();
                return;
            default:
                this.target = new SparseArray();
        }
    }

    /**
     * Resolves the track at position in the adapter's current selection and ignores tracks with a
     * local id. For guests it also ignores tracks whose audioId is not positive. A playable track
     * runs a task on the main thread; any other track is queued for download when a cache store
     * exists.
     */
    @Override
    public void onPlay(int position) {
        AdapterBinding binding = (AdapterBinding)this.target;
        AudioTrack2 track = ((AudioAdapter)binding.adapter).currentSelector.getAudio(position);
        if (!track.hasLocalId() && (!binding.isGuest || track.audioId > 0)) {
            if (track.isPlayable) {
                // Posting to the main looper defers the TaskRunnable, with code 17, until after
                // this call returns and runs it on the UI thread.
                new Handler(Looper.getMainLooper()).post(new TaskRunnable(binding, track, 17));
            } else {
                AudioDownloader downloader = ((Main)binding.main).cacheStore;
                if (downloader != null) {
                    // The false flag is passed through as is. Nothing happens when cacheStore is
                    // null.
                    downloader.enqueue(track, ((AudioAdapter)binding.adapter).currentSelector, false);
                }
            }
        }
    }

    /**
     * Hands the track at position straight to the controller's queue. It uses getAudio, not
     * getAudioSafe, so the position must be valid.
     */
    @Override
    public void onAddToLibrary(int position) {
        AdapterBinding binding = (AdapterBinding)this.target;
        ((AudioController)binding.controller).addToQueue(((AudioAdapter)binding.adapter).currentSelector.getAudio(position));
    }

    /**
     * A zero distance returns false and leaves any running fling alone. Otherwise the current
     * fling is stopped first and a new one starts with the distance truncated toward zero, for
     * example 1234.7 becomes 1234.
     */
    @Override
    public boolean fling(float distance) {
        if (distance == 0.0F) {
            return false;
        } else {
            this.stopScroll();
            ((NestedScrollView)this.target).fling((int)distance);
            return true;
        }
    }

    /**
     * Looks up the track with getAudioSafe, which can yield null. It then starts playback of that
     * track within the current selection through the service's play session. It does nothing when
     * the track is null or the service is not set.
     */
    @Override
    public void onRemove(int position) {
        AdapterBinding binding = (AdapterBinding)this.target;
        AudioCollection selector = ((AudioAdapter)binding.adapter).currentSelector;
        AudioTrack2 track = selector.getAudioSafe(position);
        if (track != null) {
            MediaPlaybackService service = ((Main)binding.main).musicService;
            if (service != null) {
                service.getPlaySession().play(track, selector);
            }

        }
    }

    @Override
    public float getScrollFactor() {
        // The sign is inverted relative to the view's vertical scroll factor, which NestedScrollView
        // takes from the theme's list item height (its getter is private).
        NestedScrollView view = (NestedScrollView)this.target;
        android.util.TypedValue value = new android.util.TypedValue();
        // The true argument resolves attribute references to a final dimension. A theme without
        // the attribute throws rather than returning a default.
        if (!view.getContext().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true)) {
            throw new IllegalStateException("Expected theme to define listPreferredItemHeight.");
        }
        // getDimension converts to pixels, so 64dp at a density of 2.0 gives 128 px and the method
        // returns -128.
        return -value.getDimension(view.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Guests get the quick menu for the track. Other users get the full audio menu built from the
     * current selection and the track.
     */
    @Override
    public void onShare(int position) {
        AdapterBinding binding = (AdapterBinding)this.target;
        AudioTrack2 track = ((AudioAdapter)binding.adapter).currentSelector.getAudio(position);
        AudioAdapter adapter = (AudioAdapter)binding.adapter;
        AudioController controller = (AudioController)binding.controller;
        if (binding.isGuest) {
            controller.showQuickMenu(track, adapter.currentSelector);
        } else {
            controller.showAudioMenu(adapter.currentSelector, track, r0.p_2.f);
        }

    }

    /**
     * Forwards the change to the load state's listener, passing the state itself rather than the
     * stream that changed.
     */
    @Override
    public void onStateChanged(SampleStream stream) {
        HlsLoadState state = (HlsLoadState)this.target;
        state.listener.notifyState(state);
    }

    @Override
    public void stopScroll() {
        // A fling at zero velocity replaces the running one and ends at once (the scroller is
        // private to NestedScrollView).
        ((NestedScrollView)this.target).fling(0);
    }

    /**
     * A track with a local id goes to the server bridge. Otherwise guests see the quick menu and
     * other users have the track added to a playlist through the save helper.
     */
    @Override
    public void onOpen(int position) {
        AdapterBinding binding = (AdapterBinding)this.target;
        AudioTrack2 track = ((AudioAdapter)binding.adapter).currentSelector.getAudio(position);
        if (track.hasLocalId()) {
            ((Main)binding.main).getServerBridge().handleTrack(track);
        } else {
            AudioAdapter adapter2 = (AudioAdapter)binding.adapter;
            if (binding.isGuest) {
                AudioCollection selector2 = adapter2.currentSelector;
                ((AudioController)binding.controller).showQuickMenu(track, selector2);
            } else {
                AudioCollection selector3 = adapter2.currentSelector;
                ((AudioSaveHelper)binding.saveHelper).addAudioToPlaylist(track, selector3);
            }
        }

    }

    /**
     * Starts foreground playback first. If that fails, it releases the wake lock and returns false
     * without asking for audio focus. After a focus grant it keeps the wake lock and returns true.
     * After a denial it stops the foreground notification and the service itself, then returns
     * false.
     */
    public boolean requestFocus() {
        MediaPlaybackService service = (MediaPlaybackService)this.target;
        if (!service.startForegroundPlayback(true)) {
            service.updateWakeLock(false);
            return false;
        }
        boolean granted;
        // focusGranted holds the outcome of the last successful request path. While it is true, no
        // new request is made and focus counts as granted.
        if (service.focusGranted) {
            granted = true;
        } else {
            int result;
            // API 26 and above request focus with the lazily built AudioFocusRequest. Older
            // releases use the legacy call with the service as listener, stream 3 (STREAM_MUSIC)
            // and gain type 1 (AUDIOFOCUS_GAIN).
            if (Build.VERSION.SDK_INT >= 26) {
                AudioManager audioManager = service.audioManager;
                if (audioManager == null) {
                    // The Kotlin helper throws when audioManager was never assigned, so this
                    // method must run after the service has set it up. The following throw is
                    // never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                    throw null;
                }

                AudioFocusRequest request = (AudioFocusRequest)service.getAudioFocusRequestLazy();
                Intrinsics.checkNotNull(request);
                result = audioManager.requestAudioFocus(request);
            } else {
                AudioManager audioManager = service.audioManager;
                if (audioManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                    throw null;
                }

                result = audioManager.requestAudioFocus(service, 3, 1);
            }

            // Only AUDIOFOCUS_REQUEST_GRANTED (1) counts as granted, so a delayed grant (2) is
            // treated as a denial. The outcome is cached in focusGranted so later calls skip the
            // request.
            granted = result == 1;
            service.focusGranted = granted;
            if (granted) {
                service.hasAudioFocus = true;
                // On a grant, the media session is marked active when one exists.
                android.support.v4.media.session.q_2 session = service.mediaSession;
                if (session != null) {
                    ((android.support.v4.media.session.l_2) session.f).a.setActive(true);
                    Iterator iterator = ((ArrayList) session.g).iterator();
                    if (iterator.hasNext()) {
                        iterator.next().getClass();
                        throw new ClassCastException();
                    }
                }
            }
        }

        if (granted) {
            service.updateWakeLock(true);
            return true;
        }

        service.stopForegroundNotification();
        service.stopSelf();
        return false;
    }

    /**
     * Two null rows count as the same item, while exactly one null row raises AssertionError.
     * Non-null rows are matched by equals.
     */
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DiffCalculator param = (DiffCalculator)this.target;
        SavedPlaylistRow old = (SavedPlaylistRow)param.oldItems.get(oldItemPosition);
        SavedPlaylistRow newItem = (SavedPlaylistRow)param.newItems.get(newItemPosition);
        if (old == null || newItem == null) {
            if (old == null && newItem == null) {
                return true;
            }
            throw new AssertionError();
        }

        Object adapter = param.owner.binding.adapter;
        return old.equals(newItem);
    }

    /**
     * Returns true for two null rows and false when only one is null. When both playlist ids are
     * zero or below, rows match on the library flag, ownerId and playlistId. Otherwise the ids
     * alone decide, so ids 5 and 0 never match.
     */
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DiffCalculator param = (DiffCalculator)this.target;
        SavedPlaylistRow old = (SavedPlaylistRow)param.oldItems.get(oldItemPosition);
        SavedPlaylistRow newItem = (SavedPlaylistRow)param.newItems.get(newItemPosition);
        if (old == null || newItem == null) {
            return old == null && newItem == null;
        }

        Object adapter = param.owner.binding.adapter;
        return old.playlist.id <= 0 && newItem.playlist.id <= 0 ? old.library == newItem.library && old.playlist.ownerId == newItem.playlist.ownerId && old.playlist.playlistId == newItem.playlist.playlistId : old.playlist.id == newItem.playlist.id;
    }

    /**
     * Only checks that both positions hold non-null items and throws AssertionError otherwise. It
     * returns nothing.
     */
    public void checkPair(int op, int np) {
        DiffCalculator param = (DiffCalculator)this.target;
        Object old = param.oldItems.get(op);
        Object newItem = param.newItems.get(np);
        if (old == null || newItem == null) {
            throw new AssertionError();
        }
        Object adapter = param.owner.binding.adapter;
    }

    /** parseTracks under the name the collection page load calls (its ownerName is the page url). */
    public ArrayList search(String pageUrl) {
        return parseTracks(pageUrl);
    }

    /**
     * Fetches the page with target's headers and a new CookieStore on every call, then turns each
     * regex match into a track. Any exception is printed and ends parsing, and the method returns
     * whatever tracks were collected so far, possibly none.
     */
    public ArrayList parseTracks(String pageUrl) {
        ArrayList tracks = new ArrayList();

        try {
            AppAdapter client = new AppAdapter(14);
            HttpBody headers = (HttpBody) this.target;
            CookieStore cookies = new CookieStore();
            Intrinsics.checkNotNullParameter(headers, "headers_");
            HttpResponse response = client.fetchUrl(pageUrl, "GET", "", headers, true, true, cookies, 0);

            // Groups are 1 the play url, 2 the artist, 3 the title and 4 the duration text. DOTALL
            // lets the lazy wildcards cross line breaks, and the lazy form keeps each match inside
            // one item.
            Pattern pattern = Pattern.compile("class=\"item.*?class=\"play\".*?data-url=\"(.*?)\".*?class=\"artist\">(.*?)<.*?class=\"track\">(.*?)<.*?duration.*?>(.*?)<", Pattern.DOTALL | Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(response.body);

            while (matcher.find()) {
                // The id depends only on the artist and title concatenated, so the same pair on
                // two pages gets the same id whatever the url is.
                String id = md5(matcher.group(2) + matcher.group(3));
                String artist = matcher.group(2);
                Intrinsics.checkNotNullExpressionValue(artist, "group(...)");
                String title = matcher.group(3);
                Intrinsics.checkNotNullExpressionValue(title, "group(...)");
                Pattern titlePattern = Pattern.compile("\\(.*?\\)");
                Intrinsics.checkNotNullExpressionValue(titlePattern, "compile(...)");
                // Removes every parenthesised part but keeps the space before it, so "Song
                // (Remix)" becomes "Song ".
                String cleanTitle = titlePattern.matcher(title).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(cleanTitle, "replaceAll(...)");
                String url = matcher.group(1);
                Intrinsics.checkNotNullExpressionValue(url, "group(...)");
                AudioTrack2 track = new AudioTrack2(artist, cleanTitle, id, url, false);
                String durationRaw = matcher.group(4);
                Intrinsics.checkNotNullExpressionValue(durationRaw, "group(...)");
                // Trims from both ends, treating any char up to 32 as whitespace like String.trim.
                // For example, "  3:45\n" ends with start 2 and end 5, which gives "3:45". An
                // all-whitespace string leaves start past end, which yields an empty string.
                int start = 0;
                boolean started = false;
                int end = durationRaw.length() - 1;

                // Trim surrounding whitespace from the duration text.
                while (start <= end) {
                    char c = durationRaw.charAt(!started ? start : end);
                    boolean isSpace = Intrinsics.compare(c, 32) <= 0;
                    if (!started) {
                        if (!isSpace) {
                            started = true;
                        } else {
                            ++start;
                        }
                    } else {
                        if (!isSpace) {
                            break;
                        }

                        --end;
                    }
                }

                String durationText = durationRaw.subSequence(start, end + 1).toString();
                Intrinsics.checkNotNullParameter(durationText, "<set-?>");
                track.durationText = durationText;
                tracks.add(track);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tracks;
    }

    /**
     * A null target is skipped. Otherwise the soft keyboard is hidden for the view's window token
     * with no flags.
     */
    public void hideKeyboard() {
        View view = (View)this.target;
        if (view != null) {
            Object inputMethodManager = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager imm = (InputMethodManager) inputMethodManager;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps each result code to its name and writes it to the ProfileInstaller log, then stores the
     * code on the receiver. Code 9 and unknown codes log an empty message.
     */
    @Override
    public void onResult(int resultCode, Serializable data) {
        String resultString;
        switch (resultCode) {
            case 1:
                resultString = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultString = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultString = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultString = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultString = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultString = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultString = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultString = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultString = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultString = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                resultString = "";
        }

        // For codes 6 to 8, data is cast to Throwable so the failure cause appears in the error
        // log. A non-Throwable value there would fail the cast.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", resultString, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", resultString);
        }

        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    /**
     * Cancels any pending artwork load before starting the new one. Tracks with a local id have
     * subtitle, metadata and extra cleared first, so earlier values do not carry over.
     */
    public void updateAudio(AudioTrack2 audio) {
        Intrinsics.checkNotNullParameter(audio, "audio");
        MediaPlaybackService service = (MediaPlaybackService)this.target;
        service.artworkLoader.cancel();
        if (audio.hasLocalId()) {
            audio.subtitle = "";
            audio.metadata = null;
            audio.extra = "";
        }

        service.loadArtwork(audio);
        AudioState state = service.remoteController;
        if (state != null) {
            // The remote state, when present, gets the new track, a position reset to 0 and the
            // track's durationSeconds as its duration.
            state.currentTrack.setValue(audio);
        }

        AudioState state2 = service.remoteController;
        if (state2 != null) {
            int duration = audio.durationSeconds;
            state2.position.setValue(0);
            state2.duration.setValue(duration);
        }

    }

    /**
     * The flag sets the wake lock and the remote state's isShuffled value. Playback state and
     * notification refresh only while the service is not destroyed, and the progress tick is
     * scheduled in every case.
     */
    public void setAudioFavorite(AudioTrack2 audio, boolean isFavorite) {
        Intrinsics.checkNotNullParameter(audio, "audio");
        MediaPlaybackService service = (MediaPlaybackService)this.target;
        service.updateWakeLock(isFavorite);
        AudioState state = service.remoteController;
        if (state != null) {
            state.isShuffled.setValue(isFavorite);
        }

        if (!service.destroyed) {
            service.updatePlaybackState();
            service.scheduleNotificationUpdate();
        }

        service.scheduleProgressTick();
    }

    public void notifyRangeChanged(int positionStart, int itemCount) {
        ((MultiTypeAdapter)this.target).notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Notifies that audio started only while playing. The equalizer is applied while playing or
     * when the current audio has a local id.
     */
    public void flushPending() {
        MediaPlaybackService service = (MediaPlaybackService)this.target;
        if (service.playing) {
            service.notifyAudioStarted();
        }

        if (service.playing || service.getPlaySession().currentAudio.hasLocalId()) {
            service.EQHelper.apply();
        }

    }

    /**
     * Runs once per finished source. Only the call that brings pendingCount down to zero or below
     * builds the combined parser and reports it loaded.
     */
    public void collectPlaylist() {
        HlsLoadState state = (HlsLoadState)this.target;
        // The decrement happens before the test: with pendingCount 2, the first call leaves 1 and
        // returns, and the second leaves 0 and continues.
        if (--state.pendingCount > 0) {
            return;
        }

        KeyAliases[] sources = state.sources;
        int totalCount = 0;
        // The first pass only sums the segment counts so the array can be sized exactly. prepare()
        // is called before each read of segments.
        for (KeyAliases stream : sources) {
            stream.prepare();
            totalCount += stream.segments.count;
        }

        TrackSegment[] allPoints = new TrackSegment[totalCount];
        KeyAliases[] sources2 = state.sources;
        int i = 0;
        // Copies the segments in source order, so sources with 3 and 2 segments fill indexes 0 to
        // 2 and then 3 to 4.
        for (KeyAliases stream : sources2) {
            stream.prepare();
            int count = stream.segments.count;
            int point = 0;
            while (point < count) {
                stream.prepare();
                allPoints[i] = stream.segments.get(point);
                point++;
                i++;
            }
        }

        state.parser = new TrackParser(allPoints);
        state.listener.notifyLoaded(state);
    }
}
