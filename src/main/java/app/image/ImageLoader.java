/*
 * Shows bitmaps in ImageViews from a memory cache, a thumbs directory, a disk cache directory,
 * local media or HTTP. One shared map, exposed as imageViews, requests and pendingViews, holds the
 * latest cache key each view asked for. Display calls write it before any lookup, and
 * isRequestStale and tryApply compare against it so late results for a reused view are dropped.
 * Memory misses go to ExecutorHolder.executor as DispatchRunnable or TaskRunnable work.
 * getThumbnailBitmap picks a fetch path by the source's prefix, reading the disk cache file first
 * and saving fresh results there, while loadPreview tries a BIG key, then a plain one, and caps
 * the result at 320 px.
 */
package app.image;

import app.audio.BitmapCache;

import runtime.Intrinsics;

import app.render.AdapterBinding;

import app.text.StringChecks;

import CharsetKit.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import app.settings.AppAdapter;

import app.zalmevio.ColorMath;


import app.welritia.util.LkmpUtils;

import app.util.ExecutorHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageLoader {
    public final AppAdapter diskCache;
    
    public final File thumbsDir;
    public final BitmapCache memoryCache;
    /**
     * Synchronized WeakHashMap from view to its latest requested key: weak keys let detached views
     * be collected, and the wrapper lets worker threads read it while the main thread writes.
     */
    public final Map<ImageView, String> imageViews;
    /** The views waiting for an image, under the name the big player clears (cancels a load). */
    public final Map<ImageView, String> requests;
    /** The same view-to-key map under the name the adapters use. */
    public final Map<ImageView, String> pendingViews;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten by displayById and by the url branch of displayRaw, so it holds the last
     * placeholder passed by any caller, not one per view.
     */
    public Drawable placeholder;
    public final Context context;

    public ImageLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        
        this.memoryCache = new BitmapCache(1);
        this.imageViews = Collections.synchronizedMap((Map)(new WeakHashMap()));
        // All three fields name one map, so a put or remove through any of them is seen by the
        // others.
        this.pendingViews = this.imageViews;
        this.requests = this.imageViews;
        this.context = context;
        this.diskCache = new AppAdapter(context);
        File thumbs;
        // Thumbs live under files/audios/thumbs; if any step throws, the fallback cache/thumbs
        // path is used without being created here.
        try {
            File base = context.getFilesDir();
            File cacheRoot = new File(base, "audios");
            if (!cacheRoot.exists()) {
                cacheRoot.mkdirs();
            }

            thumbs = new File(cacheRoot, "thumbs");
            if (!thumbs.exists()) {
                thumbs.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
            thumbs = new File(context.getCacheDir(), "thumbs").getAbsoluteFile();
        }

        this.thumbsDir = thumbs;
    }

    /**
     * Tries the _vk_ thumb file when checkThumbs is set, then, for a blank source, the disk cache
     * file named by the bare key; otherwise getThumbnailBitmap runs with the key adjusted by the
     * source's ImageRequest and may fetch or download. Null means nothing decoded.
     */
    public static final Bitmap loadFromCaches(boolean checkThumbs, ImageLoader loader, String key, String source) {
        if (checkThumbs) {
            File thumbFile = new File(loader.thumbsDir, "_vk_" + key);
            Bitmap bitmap = AppAdapter.decodeScaledFile(thumbFile, 0);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (StringChecks.isNullOrBlank(source)) {
            return AppAdapter.decodeScaledFile(new File((File) loader.diskCache.cacheDir, key), 0);
        }
        return loader.getThumbnailBitmap(LkmpUtils.parseSizeFragment(source).cacheKey(key), source);
    }

    /**
     * A missing entry, as after the map is cleared to cancel a load, counts as stale just like an
     * entry that now holds another key.
     */
    public final boolean isRequestStale(AdapterBinding request) {
        boolean stale;
        check: {
            Map<ImageView, String> views = this.imageViews;
            Object current = views.get((ImageView) request.imageView);
            if (current == null) {
                stale = true;
                break check;
            }
            String currentUrl = (String)current;
            if (!currentUrl.equals((String)request.cacheKey)) {
                stale = true;
                break check;
            }
            stale = false;
        }

        return stale;
    }

    /**
     * The view's key is recorded before any check, so a pending load for an older key on this view
     * turns stale at once. An id of "-1" only shows the placeholder and starts no load.
     */
    public final void displayById(Drawable placeHolderDrawable, ImageView v, final String url, String id, boolean isThumb) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(v, "imageView");
        this.placeholder = placeHolderDrawable;
        v.setTag(id);
        final ImageRequest request = LkmpUtils.parseSizeFragment(url);
        final String cacheKey = request.cacheKey(id);
        Map<ImageView, String> views = this.imageViews;
        Intrinsics.checkNotNullExpressionValue(views, "imageViews");
        views.put(v, cacheKey);
        if (((CharSequence)id).equals("-1")) {
            v.setImageDrawable(placeholder);
        } else {
            Bitmap cached = memoryCache.get(cacheKey);
            if (cached != null) {
                v.setImageBitmap(cached);
            } else {
                // a thumbnail request keeps whatever the view already shows
                if (!isThumb || v.getDrawable() == null) {
                    v.setImageDrawable(placeHolderDrawable);
                }
                enqueueLoad(this, cacheKey, url, v, placeHolderDrawable, isThumb, 8);
            }
        }

    }


    /**
     * Builds an AdapterBinding and submits it to the shared executor, with two mask bits able to
     * override arguments. Example: displayRaw passes 56 (0x38), which has both 0x10 and 0x20 set,
     * so its binding gets no placeholder and keep false.
     */
    public static void enqueueLoad(
            ImageLoader loader,
            String loadKey,
            String loadUrl,
            ImageView targetImageView,
            Drawable renderPlaceholder,
            boolean keepImage,
            int mask
    ) {
        // bit 0x10 drops the placeholder, bit 0x20 clears the keep flag
        Drawable requestPlaceholder = (mask & 0x10) != 0 ? null : renderPlaceholder;
        boolean keep = (mask & 0x20) != 0 ? false : keepImage;
        AdapterBinding request = new AdapterBinding(
                requestPlaceholder,
                targetImageView,
                loadKey,
                loadUrl,
                keep
        );
        ExecutorHolder.executor.submit(new DispatchRunnable(loader, request, 0));
    }


    // Names other callers use for displayById (artist photo, profile photo) and displayRaw.
    public final void load(Drawable placeHolderDrawable, ImageView v, String url, String id, boolean isThumb) {
        displayById(placeHolderDrawable, v, url, id, isThumb);
    }

    public final void loadImage(Drawable placeHolderDrawable, ImageView v, String url, String id, boolean isThumb) {
        displayById(placeHolderDrawable, v, url, id, isThumb);
    }

    /** The cached image of a key (downloaded covers), under the name the big player calls. */
    public final void loadLocal(Drawable placeHolderDrawable, String id, ImageView v, String url) {
        displayRaw(placeHolderDrawable, id, v, url);
    }

    public final void displayByKey(Drawable placeHolderDrawable, String id, ImageView v, String url) {
        displayRaw(placeHolderDrawable, id, v, url);
    }

    /**
     * Shows the memory-cached bitmap of a request whose view still waits for it. False when the
     * bitmap is not cached; true also when the view has moved on to another key (nothing to do).
     */
    public final boolean tryApply(AdapterBinding request) {
        if (isRequestStale(request)) {
            return true;
        }
        Bitmap cached = memoryCache.get((String) request.cacheKey);
        if (cached == null) {
            return false;
        }
        ((ImageView) request.imageView).setImageBitmap(cached);
        return true;
    }

    /**
     * The first key is "_vk_" plus the id, adjusted by the ImageRequest of the url, or of an empty
     * string when url is null. On a memory miss an existing thumb file wins and is read by
     * TaskRunnable. Without one, a non-empty url is keyed and loaded on its own. With neither,
     * only the placeholder is shown.
     */
    public final void displayRaw(Drawable placeHolderDrawable, String id, ImageView  v, String url) {
        Intrinsics.checkNotNullParameter(id, "rawId");
        Intrinsics.checkNotNullParameter(v, "imageView");
        String finalId;
        if (url == null) {
            finalId = "";
        } else {
            finalId = url;
        }

        final ImageRequest request = LkmpUtils.parseSizeFragment(finalId);
        final String cacheKey = request.cacheKey("_vk_".concat(id));
        Map viewImageMap = this.imageViews;
        Intrinsics.checkNotNullExpressionValue(viewImageMap, "imageViews");
        viewImageMap.put(v, cacheKey);

        Bitmap cached = memoryCache.get(cacheKey);
        if (cached != null) {
            v.setImageBitmap(cached);
        } else {
            File thumbFile = new File(thumbsDir, "_vk_".concat(id));
            if (thumbFile.exists()) {
                v.setImageDrawable(placeHolderDrawable);

                ExecutorHolder.executor.submit(new TaskRunnable(this, thumbFile, request, cacheKey, v, 0));
            } else if (url != null && url.length() != 0) {
                    placeholder = placeHolderDrawable;
                    ImageRequest urlRequest = LkmpUtils.parseSizeFragment(url);
                    String urlKey = urlRequest.cacheKey(url);
                    // Replaces the id-based entry so staleness checks and the enqueued binding
                    // both use urlKey.
                    viewImageMap.put(v, urlKey);
                    Bitmap urlCached = memoryCache.get(urlKey);
                if (urlCached != null) {
                    v.setImageBitmap(urlCached);
                } else {
                    // The placeholder goes straight onto the view on the next line, since mask 56
                    // would drop any placeholder in the binding anyway.
                    enqueueLoad(this, urlKey, url, v, (Drawable)null, false, 56);
                    v.setImageDrawable(placeholder);
                }
            } else {
                v.setImageDrawable(placeHolderDrawable);
            }
        }
    }

    public final Bitmap getThumbnailBitmap(String key, String pathOrUri) {
        ImageRequest request = LkmpUtils.parseSizeFragment(pathOrUri);
        String source = request.source;
        final int maxSide = request.maxSide;
        if (!StringChecks.startsWith(source, "http", false) && !StringUtils.startsWith(source, "content", false) && !StringUtils.startsWith(source, "/", false) && !StringUtils.startsWith(source, "file://", false)) {
            File file = new File(thumbsDir, source);
            Bitmap data = AppAdapter.decodeScaledFile(file, maxSide);
            if (data != null) {
                return data;
            }
            return null;
        }
        final File file = new File((File) diskCache.cacheDir, key);
        Bitmap direct = AppAdapter.decodeScaledFile(file, maxSide);
        if (direct != null) {
            return direct;
        }
        try {
            // The directory must exist before the bitmap is saved and before the temp file is
            // created beside the cache file.
            AppAdapter.ensureParentDir(file);
            if (StringUtils.startsWith(source, "/", false) || StringUtils.startsWith(source, "content:", false) || StringUtils.startsWith(source, "file://", false)) {
                boolean isContent = StringUtils.startsWith(source, "content:", false);
                Bitmap local;
                // On API 29 and later, content URIs use the resolver's thumbnail, asked for as a
                // square of maxSide, or 256 when maxSide is 0, then scaled to that side.
                if (isContent && Build.VERSION.SDK_INT >= 29) {
                    int side = maxSide > 0 ? maxSide : 256;
                    Bitmap thumbnail = context.getContentResolver().loadThumbnail(Uri.parse(source),
                            new Size(side, side), null);
                    local = AppAdapter.scaleToMaxSide(thumbnail, side);
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        if (StringUtils.startsWith(source, "/", false)) {
                            retriever.setDataSource(source);
                        } else {
                            retriever.setDataSource(context, Uri.parse(source));
                        }
                        byte[] embeddedPicture = retriever.getEmbeddedPicture();
                        local = embeddedPicture != null ? AppAdapter.decodeScaledBytes(embeddedPicture, maxSide) : null;
                    } finally {
                        retriever.release();
                    }
                }
                // Only a non-null result is written to the disk cache, so a miss is tried again on
                // the next call.
                if (local != null) {
                    AppAdapter.saveBitmap(file, local);
                }
                return local;
            }
            /* ----- downloadWebImg ----- */
            HttpURLConnection connection = ColorMath.openConnection(source);
            Bitmap bmp;
            try {
                InputStream input = connection.getInputStream();
                try {
                    // With maxSide 0 the stream is decoded at full size; otherwise it is spooled
                    // to a temp file so decodeScaledFile can read it from disk, and the finally
                    // deletes the temp file on success or failure.
                    if (maxSide == 0) {
                        bmp = BitmapFactory.decodeStream(input);
                    } else {
                        File tmp = File.createTempFile("image-", ".tmp", file.getParentFile());
                        try {
                            FileOutputStream output = new FileOutputStream(tmp);
                            try {
                                Intrinsics.checkNotNull(input);
                                ColorMath.copy(input, output);
                            } catch (Throwable copyError) {
                                LkmpUtils.closeFinally(output, copyError);
                                throw copyError;
                            }
                            output.close();
                            bmp = AppAdapter.decodeScaledFile(tmp, maxSide);
                        } finally {
                            tmp.delete();
                        }
                    }
                } catch (Throwable readError) {
                    LkmpUtils.closeFinally(input, readError);
                    throw readError;
                }
                // Normal path: the input is closed with no pending error.
                LkmpUtils.closeFinally(input, null);
            } finally {
                connection.disconnect();
            }
            if (bmp == null) {
                return null;
            }
            AppAdapter.saveBitmap(file, bmp);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** loadPreview under the name the notification artwork task calls. */
    public final Bitmap loadScaled(String hash, String big, String small, boolean checkThumbs) {
        return loadPreview(hash, big, small, checkThumbs);
    }

    /**
     * The big source under hash plus "BIG" is tried first, then the small source under hash alone;
     * each lookup may fetch or download.
     */
    public final Bitmap loadPreview(String hash, String big, String small, boolean checkThumbs) {
        Intrinsics.checkNotNullParameter(hash, "hash");
        Intrinsics.checkNotNullParameter(big, "big");
        Bitmap bitmap = loadFromCaches(checkThumbs, this, hash.concat("BIG"), big);
        if (bitmap == null) {
            bitmap = loadFromCaches(checkThumbs, this, hash, small);
            if (bitmap == null) {
                return null;
            }
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= 320) {
            return bitmap;
        }
        // scale down so the longer side is 320 px, keeping each side at least 1 px
        float scale = 320.0F / max;
        // Example: 1000x500 gives scale 0.32 and 320x160; 3000x5 gives width 320 and a height of
        // 0.53 truncated to 0, raised to 1.
        int width = (int) (bitmap.getWidth() * scale);
        int scaledWidth = width < 1 ? 1 : width;
        int height = (int) (bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, height < 1 ? 1 : height, true);
    }
}
