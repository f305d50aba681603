package app.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.audio.AudioController;
import app.audio2.AudioSaveHelper;
import app.list.AudioAdapter;
import app.media.hls.TrackHandler;
import sylario.lkmp.Main;

/**
 * One class for three kinds of binding; each constructor fills the fields of its kind only.
 * <ul>
 * <li>Image request (ImageLoader): placeholder, imageView, cacheKey (the key the view waits for and
 * the memory cache uses), loadUrl (where the picture comes from), keep (retry a failed fetch).
 * Kotlin callers read the same slots as view, url, path, drawable and isRetry.</li>
 * <li>Track list of a screen: main, page, adapter, controller (menus), saveHelper (add to
 * playlist); the adapter's row actions go to a TrackHandler on this binding. isGuest limits the
 * actions (guest session, or a screen opened with limited actions such as offline tracks).</li>
 * <li>Loading indicator: loaderView is shown or hidden by setVisible and its other names.</li>
 * </ul>
 */
public final class AdapterBinding {
    public static final long FADE_MS = 200L;

    public final Object placeholder;
    public final Object imageView;
    public final Object cacheKey;
    public final Object loadUrl;
    public final boolean keep;

    public final Object main;
    public final Object page;
    public final Object adapter;
    public final boolean isGuest;
    public final Object controller;
    public final Object saveHelper;

    public final View loaderView;
    /** The page the progress bar joins (AdapterBinding(View) with a slide view), else null. */
    private android.view.ViewGroup pageView;

    public AdapterBinding(Drawable placeholder, ImageView imageView, String cacheKey, String loadUrl, boolean keep) {
        this.placeholder = placeholder;
        this.imageView = imageView;
        this.cacheKey = cacheKey;
        this.loadUrl = loadUrl;
        this.keep = keep;
        this.main = null;
        this.page = null;
        this.adapter = null;
        this.isGuest = false;
        this.controller = null;
        this.saveHelper = null;
        this.loaderView = null;
    }

    public AdapterBinding(Context context, Object page, Object adapter, boolean limited) {
        Main main = (Main) context;
        this.main = main;
        this.page = page;
        this.adapter = adapter;
        this.isGuest = limited || main.guest;
        this.controller = new AudioController(main, main.getRootContent(), new app.ui.Engine(2));
        this.saveHelper = new AudioSaveHelper(main);
        if (adapter instanceof AudioAdapter) {
            ((AudioAdapter) adapter).setListener(new TrackHandler(this));
        }
        this.placeholder = null;
        this.imageView = null;
        this.cacheKey = null;
        this.loadUrl = null;
        this.keep = false;
        this.loaderView = null;
    }

    /**
     * A page's slide view (SlideWindow passes its MultiSlideWindowView, before it adds the page's
     * content as child 0) is not itself the indicator: a centred progress bar is shown or hidden
     * over the content; it joins the slide view on first use.
     */
    public AdapterBinding(View loaderView) {
        if (loaderView instanceof sylario.lkmp.space.window.MultiSlideWindowView) {
            pageView = (android.view.ViewGroup) loaderView;
            loaderView = new android.widget.ProgressBar(loaderView.getContext());
            loaderView.setVisibility(View.GONE);
        }
        this.loaderView = loaderView;
        this.placeholder = null;
        this.imageView = null;
        this.cacheKey = null;
        this.loadUrl = null;
        this.keep = false;
        this.main = null;
        this.page = null;
        this.adapter = null;
        this.isGuest = false;
        this.controller = null;
        this.saveHelper = null;
    }

    // Names the Kotlin callers use for the image request slots.
    public Object getView() {
        return imageView;
    }

    public Object getUrl() {
        return cacheKey;
    }

    public Object getPath() {
        return loadUrl;
    }

    public Object getDrawable() {
        return placeholder;
    }

    public boolean isRetry() {
        return keep;
    }

    /** Shows or hides the loading indicator, fading when animate is set. */
    public void setVisible(boolean visible, boolean animate) {
        View view = loaderView;
        if (view == null) {
            return;
        }
        if (pageView != null && view.getParent() == null) {
            pageView.addView(view, new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        view.animate().cancel();
        if (!animate) {
            view.setAlpha(1.0f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0.0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1.0f).setDuration(FADE_MS).withEndAction(null).start();
        } else {
            view.animate().alpha(0.0f).setDuration(FADE_MS).withEndAction(() -> {
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
            }).start();
        }
    }

    // Other names callers use for setVisible.
    public void showProgress(boolean visible, boolean animate) {
        setVisible(visible, animate);
    }

    public void setLoading(boolean visible, boolean animate) {
        setVisible(visible, animate);
    }

    public void reload(boolean visible, boolean animate) {
        setVisible(visible, animate);
    }

    public void update(boolean visible, boolean animate) {
        setVisible(visible, animate);
    }
}
