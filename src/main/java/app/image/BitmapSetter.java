/*
 * Sets a finished bitmap on the binding's ImageView when run, but only if the loader still maps
 * that view to the binding's cache key; a view reused for another key keeps its newer image.
 */
package app.image;

import app.render.AdapterBinding;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapSetter implements Runnable {
    
    public final ImageLoader loader;
    public final AdapterBinding request;
    public final Bitmap bitmap;

    public BitmapSetter(ImageLoader loader, Bitmap bitmap, AdapterBinding request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public final void run() {
        if (!this.loader.isRequestStale(this.request)) {
            ImageView view = (ImageView) this.request.imageView;
            view.setImageBitmap((Bitmap) this.bitmap);
        }
    }
}
