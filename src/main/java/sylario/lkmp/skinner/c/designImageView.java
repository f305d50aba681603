/*
 * Shows an image looked up by name from the app's skin, and adds hooks for when an image is set.
 * Each constructor first sets imageName, whether from styled attributes, a parsed tag map or DOM
 * attributes, then calls initAttributes, which resolves the drawable outside edit mode. While
 * either setImage method runs, settingBitmap is true, so layout requests only redraw. A non-null
 * bitmap is also passed on as the cover to the owner of skinWatcher.
 */
package sylario.lkmp.skinner.c;

import app.skin.SkinManager;

import skin.view.attr.AttributeValue;

import app.player.NextIndexResolver;
import app.player.BigPlayerController;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.startup.ResourceIds;

import java.util.Map;

import org.w3c.dom.NamedNodeMap;

import sylario.lkmp.Main;

public class designImageView extends android.widget.ImageView {

    public String imageName;
    /**
     * True only for the length of a super.setImageBitmap or super.setImageDrawable call;
     * requestLayout reads it.
     */
    public Boolean settingBitmap = Boolean.FALSE;
    public NextIndexResolver skinWatcher = null;
    public SkinManager skin;
    public Context context;
    /**
     * Kept equal to the view's current size by onSizeChanged.
     */
    public final Rect bounds = new Rect();
    public designImageView(Context context) {
        super(context);
        initAttributes(context,null);
    }

    /**
     * With null attrs the imageName set by the calling constructor is kept; otherwise it comes
     * from index 24 of the layout styleable.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null && context != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, ResourceIds.styleableLayoutAttrs, 0, 0);
            this.imageName = a.getString(24);
            a.recycle();
        }
        if(!isInEditMode()) {
            applySkin();
        }
    }

    // Re-skin under the name SkinBinding uses.
    public final void refreshSkin() {
        applySkin();
    }

    /**
     * Outside edit mode the context must be a Main, because the skin is taken from it by cast.
     */
    public final void applySkin() {
        if(skin == null) {
            if(isInEditMode())
                skin = new SkinManager(this.context,true);
            else
                skin = ((Main)this.context).getSkin();
        }
        // Only the part after the "@draws/" prefix names the drawable (a bare value is the name).
        if (!(getDrawable() instanceof BitmapDrawable) && this.imageName != null) {
            // For "@draws/play", drawsAt is 0, so substring(7) gives "play"; for "play", drawsAt
            // is -1 and the whole name is used.
            int drawsAt = imageName.indexOf("@draws/");
            setImageDrawable(skin.getDrawable(drawsAt < 0 ? imageName : imageName.substring(drawsAt + 7)));
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInEditMode()) {
            // Fills the whole canvas with opaque gray after the image is drawn, so the editor
            // preview shows a plain block.
            canvas.drawARGB(255, 77, 77, 77);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    @Override
    public final void requestLayout() {
        // While an image is being set, only redraw instead of requesting a new layout.
        if(this.isInEditMode()) {
            super.requestLayout();
            return;
        }
        // Boolean.TRUE.equals also treats a null flag as not setting.
        if (!Boolean.TRUE.equals(settingBitmap)) {
            super.requestLayout();
        } else {
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        settingBitmap = true;
        // The reset sits in finally so that a throwing super call cannot leave layout requests
        // turned into redraws.
        try {
            super.setImageBitmap(bm);
        } finally {
            settingBitmap = false;
        }
        if (skinWatcher != null) {
            // A null bitmap leaves the controller's previous cover and background as they are.
            if (bm != null) {
                BigPlayerController controller = skinWatcher.owner;
                controller.coverBitmap = bm;
                controller.updateBackground();
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        settingBitmap = true;
        try {
            super.setImageDrawable(drawable);
        } finally {
            settingBitmap = false;
        }
    }

    private void setAnimatedBitmap(Drawable drawable) {
    }

    public designImageView(Context context, Map<String, AttributeValue> tags) {
        super(context);

        // Tag keys carry the "app:" prefix exactly as written in the markup.
        if(tags.containsKey("app:set_image")) {
            this.imageName = tags.get("app:set_image").asString();
        }

        if(tags.containsKey("app:animatedImage")) {
            Boolean animated = Boolean.valueOf(tags.get("app:animatedImage").asString());
        }

        initAttributes(context, null);
    }

    public designImageView(Context context, NamedNodeMap xml_tags) {
        super(context);

        if(xml_tags.getNamedItem("app:set_image") != null) {
            this.imageName = xml_tags.getNamedItem("app:set_image").getNodeValue();
        }

        initAttributes(context, null);
    }

    /**
     * Inflation constructors read imageName from the attribute set in initAttributes.
     */
    public designImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public designImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initAttributes(context,attrs);
    }
}
