package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.music.browse.LoadCallback;
import app.playback.UpdateType;
import app.startup.MainStartupTask;
import app.ui.SingleTrackPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import settings.ColorSchemeSelector;
import settings.SleepTimerView;
import sylario.lkmp.Main;

/**
 * Shared helper standing for several small roles, picked by kind:
 * <ul>
 * <li>AppAdapter(Context): the disk image cache of ImageLoader (cacheDir, get) with the static
 * bitmap helpers;</li>
 * <li>kind 0 (holder Main): the logcat runner of LogcatTask (openDownloadFile, sLogEnabled);</li>
 * <li>kind 11: a keyed "run when ready" event bus (SlideWindow.eventBus, Main.backgroundExecutor):
 * a registered key holds back the tasks given for it until the key is completed; a key that is
 * complete or was never registered runs them at once;</li>
 * <li>kind 18 (holder MSlider): volume listener of the player's volume slider;</li>
 * <li>kind 22 (holder SingleTrackPage): receives the downloaded playlist cover;</li>
 * <li>kind 23 (holder ColorSchemeSelector): listener in Main.consentGate, rebuilds the scheme grid;</li>
 * <li>kind 24 (holder SleepTimerView): listener of the timer slider, sets the sleep timer;</li>
 * <li>kind 27 (holder Main): listener of the library load started after login.</li>
 * </ul>
 */
public final class AppAdapter implements widget.Listener, LoadCallback, app.playlist.Callback {

    /** True while LogcatTask copies logcat into a file. */
    public static volatile boolean sLogEnabled;

    public final int kind;
    public final Object holder;
    /** Directory of the disk image cache (AppAdapter(Context) only). */
    public final File cacheDir;

    // Event bus: keys registered and not yet complete, with the tasks waiting for them.
    private final HashMap<String, ArrayList<Runnable>> waiting = new HashMap<>();

    public AppAdapter(int kind) {
        this(kind, null);
    }

    public AppAdapter(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
        this.cacheDir = null;
    }

    public AppAdapter(Context context) {
        this.kind = -1;
        this.holder = context;
        this.cacheDir = new File(context.getCacheDir(), "images");
    }

    // ----- page fetch (kind 14) -----

    /**
     * Fetches a page over HTTP with the given headers and cookies (the scraped collection pages).
     * A non-empty body is sent as the request body. With followRedirects the connection follows
     * them; with useCookies the store's cookies are sent and the reply's Set-Cookie values kept.
     * timeoutMs 0 keeps the default timeouts. The reply text is read from the error stream too, so
     * a 404 page still comes back with its code.
     */
    public http.HttpResponse fetchUrl(String url, String method, String body, http.HttpBody headers,
                                      boolean followRedirects, boolean useCookies, http.CookieStore cookies,
                                      int timeoutMs) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(followRedirects);
            if (timeoutMs > 0) {
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
            }
            for (java.util.Map.Entry<String, String> header : headers.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (useCookies && !cookies.cookies.isEmpty()) {
                StringBuilder cookieLine = new StringBuilder();
                for (java.util.Map.Entry<String, String> cookie : cookies.cookies.entrySet()) {
                    if (cookieLine.length() > 0) {
                        cookieLine.append("; ");
                    }
                    cookieLine.append(cookie.getKey()).append('=').append(cookie.getValue());
                }
                connection.setRequestProperty("Cookie", cookieLine.toString());
            }
            if (body != null && body.length() > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (useCookies) {
                java.util.List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
                if (setCookies != null) {
                    for (String setCookie : setCookies) {
                        String pair = setCookie.split(";", 2)[0];
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            java.io.InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                try (java.io.BufferedReader reader = new java.io.BufferedReader(
                        new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
                    StringBuilder builder = new StringBuilder();
                    char[] buffer = new char[8192];
                    int read;
                    while ((read = reader.read(buffer)) != -1) {
                        builder.append(buffer, 0, read);
                    }
                    text = builder.toString();
                }
            }
            return new http.HttpResponse(text, code, connection.getURL().toString());
        } finally {
            connection.disconnect();
        }
    }

    // ----- event bus (kind 11) -----

    /** The key now holds back its tasks until completeKey. */
    public void registerKey(String key) {
        synchronized (waiting) {
            if (!waiting.containsKey(key)) {
                waiting.put(key, new ArrayList<>());
            }
        }
    }

    /** Runs the task now if the key is complete (or unknown), else when it completes. */
    public void subscribe(String key, Runnable task) {
        synchronized (waiting) {
            ArrayList<Runnable> tasks = waiting.get(key);
            if (tasks != null) {
                tasks.add(task);
                return;
            }
        }
        task.run();
    }

    /** Marks the key complete and runs the tasks that waited for it, on the main thread. */
    public void completeKey(String key) {
        ArrayList<Runnable> tasks;
        synchronized (waiting) {
            tasks = waiting.remove(key);
        }
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (Runnable task : tasks) {
                task.run();
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            for (Runnable task : tasks) {
                handler.post(task);
            }
        }
    }

    // The names callers use for subscribe and completeKey.
    public void on(String key, Runnable task) {
        subscribe(key, task);
    }

    public void once(String key, Runnable task) {
        subscribe(key, task);
    }

    public void post(String key, Runnable task) {
        subscribe(key, task);
    }

    public void runOnEvent(String key, Runnable task) {
        subscribe(key, task);
    }

    public void runAfter(String key, Runnable task) {
        subscribe(key, task);
    }

    public void runTask(String key, Runnable task) {
        subscribe(key, task);
    }

    public void enqueue(String key, Runnable task) {
        subscribe(key, task);
    }

    public void submit(String key, Runnable task) {
        subscribe(key, task);
    }

    public void addListener(String key, Runnable task) {
        subscribe(key, task);
    }

    public void complete(String key) {
        completeKey(key);
    }

    public void emit(String key) {
        completeKey(key);
    }

    public void track(String key) {
        completeKey(key);
    }

    // ----- logcat runner (kind 0) -----

    /** A new file in Downloads for writing, or null when it cannot be made. */
    public OutputStream openDownloadFile(String name) {
        Context context = (Context) holder;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                return uri != null ? context.getContentResolver().openOutputStream(uri) : null;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            return new FileOutputStream(new File(dir, name));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ----- colour scheme listener (kind 23) -----

    /** Main.consentGate.apply: the account level may have changed, so the grid is built again. */
    public void onEvent(Object[] args) {
        if (kind != 23) {
            return;
        }
        ColorSchemeSelector selector = (ColorSchemeSelector) holder;
        View grid = selector.getViews().findView("grid");
        if (grid instanceof ViewGroup) {
            ((ViewGroup) grid).removeAllViews();
            selector.bindView(grid);
        }
    }

    // ----- sleep timer slider (kind 24) -----

    /** Kind 18 (holder the volume slider): a volume change moves the slider without animation. */
    @Override
    public void onProgressChanged(int progress) {
        if (kind == 18) {
            ((sylario.lkmp.skinner.c.MSlider) holder).setProgress(progress, false);
        }
    }

    /** When the user lets go of the slider, the timer is set to that many minutes (0 clears it). */
    @Override
    public void onTrackingChanged(int progress, boolean tracking) {
        if (kind != 24 || tracking) {
            return;
        }
        Main main = ((SleepTimerView) holder).getActivity();
        Intent intent = new Intent("sylario.vkmp2.UPDATE_SLEEP_TIMER").setPackage(main.getPackageName());
        // Request type 1 sets the timer (0 asks for the status); the service takes seconds.
        intent.putExtra("requestType", UpdateType.values()[1]);
        intent.putExtra("time", progress * 60);
        main.sendBroadcast(intent);
    }

    // ----- playlist cover (kind 22) -----

    /** The cover replaces the skin placeholder unless the page was closed meanwhile. */
    @Override
    public void q(Bitmap bitmap) {
        if (kind != 22 || bitmap == null) {
            return;
        }
        SingleTrackPage page = (SingleTrackPage) holder;
        Runnable apply = () -> {
            if (!page.isClosing()) {
                ((ImageView) page.getScreenViews().findView("imageAudioBig")).setImageBitmap(bitmap);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            new Handler(Looper.getMainLooper()).post(apply);
        }
    }

    // ----- library load listener (kind 27) -----

    // The library load reports to the main screen: a start leaves offline mode, a failure switches
    // to offline mode (the cached library stays), the end hides the loader (MainStartupTask 7, 3, 6).
    @Override
    public void onStart() {
        postStartupStep(7);
    }

    @Override
    public void onRetry(int errors) {
        postStartupStep(3);
    }

    @Override
    public void onFinish() {
        postStartupStep(6);
    }

    private void postStartupStep(int step) {
        if (kind != 27) {
            return;
        }
        Main main = (Main) holder;
        main.runOnUiThread(new MainStartupTask(main, step));
    }

    // ----- disk image cache -----

    /** The cached bitmap of the file, scaled to maxSide (0: full size), or null. */
    public Bitmap get(File file, int maxSide) {
        return decodeScaledFile(file, maxSide);
    }

    public static Bitmap decodeBitmap(File file, int maxSide) {
        return decodeScaledFile(file, maxSide);
    }

    /** Decodes the file with the largest power-of-two subsampling that keeps maxSide, then scales. */
    public static Bitmap decodeScaledFile(File file, int maxSide) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            if (maxSide <= 0) {
                return BitmapFactory.decodeFile(file.getPath());
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSide);
            return scaleToMaxSide(BitmapFactory.decodeFile(file.getPath(), options), maxSide);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    public static Bitmap decodeScaledBytes(byte[] data, int maxSide) {
        try {
            if (maxSide <= 0) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSide);
            return scaleToMaxSide(BitmapFactory.decodeByteArray(data, 0, data.length, options), maxSide);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        while (width / (sample * 2) >= maxSide && height / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** The bitmap itself when its longer side fits maxSide (or maxSide is 0), else a scaled copy. */
    public static Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        if (bitmap == null || maxSide <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = maxSide / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    public static void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
    }

    /** Writes through a temp file renamed into place, so a reader never sees half a file. */
    public static void saveBitmap(File file, Bitmap bitmap) {
        ensureParentDir(file);
        File tmp = new File(file.getPath() + ".part");
        try (FileOutputStream output = new FileOutputStream(tmp)) {
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, output);
        } catch (Exception e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
