/*
 * Styles a text view from the app's skin: a regular or medium typeface, a list of text colors
 * chosen by a state index, and an optional background color. Attributes come from a styled
 * attribute set or a parsed tag map. The typeface is applied once during construction. Colors are
 * parsed and applied by applyBackground, which runs on refreshSkin and on every size change, and
 * setState only re-picks from the colors already parsed.
 */
package sylario.lkmp.skinner.c;

import app.skin.SkinManager;

import skin.view.attr.AttributeValue;

import app.welritia.util.MediaUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.startup.ResourceIds;

import java.util.Map;

import sylario.lkmp.Main;

public class designText extends android.widget.TextView {

    public SkinManager skin;
    /**
     * Index into textColors; 0 unless set by attribute, tag or setState.
     */
    public int state = 0;
    public String textColorsName;
    public String backgroundColorName;

    /**
     * Parsed from textColorsName, or a single "text_primary" color when no name is given.
     */
    public int[] textColors;
    public Context context;

    public designText(Context context) {
        super(context);
        initAttributes(context,null);
    }

    /**
     * Reads the text color names from index 38, the background name from index 3 and the state
     * from index 37; with null attrs the values set by the tag constructor are kept.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null && context != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.styleableLayoutAttrs, 0, 0);
            this.textColorsName = a.getString(38);
            this.backgroundColorName = a.getString(3);
            this.state = a.getInt(37, 0);
            a.recycle();
        }
        applyTypeface();
    }

    /**
     * A bold typeface becomes the medium font if the skin has one, otherwise regular at NORMAL;
     * any other typeface becomes regular. If the skin has neither font, the typeface is left as
     * is.
     */
    public final void applyTypeface() {
        if (this.skin == null) {
            if (this.isInEditMode())
                this.skin = new SkinManager(this.context, true);
            else
                this.skin = ((Main) this.context).getSkin();
        }
        try {
            if (skin.regularTypeface != null || skin.mediumTypeface != null) {
                if (this.getTypeface() != null && this.getTypeface().getStyle() == Typeface.BOLD) {
                    if (this.skin.mediumTypeface != null)
                        this.setTypeface(this.skin.mediumTypeface);
                    else if (this.skin.regularTypeface != null)
                        this.setTypeface(this.skin.regularTypeface, Typeface.NORMAL);

                } else if (this.skin.regularTypeface != null)
                    this.setTypeface(this.skin.regularTypeface, Typeface.NORMAL);
            }
        } catch(Exception ex) {
            // Failures are only printed, so construction continues with the current typeface.
            ex.printStackTrace();
        }
    }

    // Re-skin under the name SkinBinding uses.
    public final void refreshSkin() {
        applyBackground();
    }

    public final void applyBackground() {
        if (this.skin == null) {
            if (this.isInEditMode()) {
                this.skin = new SkinManager(this.context,true);
            } else {
                this.skin = ((Main) this.context).getSkin();
            }
        }
        if(textColorsName != null) {
            this.textColors = MediaUtils.parseColorList(this.textColorsName, this.skin);
        } else {
            this.textColors = new int[]{
                    SkinManager.resolveColor("text_primary", skin.currentStyle)
            };
        }
        if (this.backgroundColorName != null) {
            // Only the first parsed color is used for the background.
            this.setBackgroundColor(MediaUtils.parseColorList(this.backgroundColorName, this.skin)[0]);
        }
        this.applyTextColor();
    }

    public final void applyTextColor() {
        // Falls back to the first color when the state has no color of its own.
        if(this.textColors != null && this.textColors.length != 0) {
            if(this.textColors.length - 1 >= this.state) {
                this.setTextColor(this.textColors[this.state]);
            } else {
                this.setTextColor(this.textColors[0]);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Colors are re-parsed and re-applied on each size change, including the first layout.
        this.applyBackground();
    }

    /**
     * Uses the colors already parsed; before applyBackground has run, textColors is null and the
     * color stays unchanged.
     */
    public void setState(int state) {
        this.state = state;
        this.applyTextColor();
    }

    public designText(Context context, Map<String, AttributeValue> tags) {
        super(context, null, 0);
        this.state = 0;
        if (tags.containsKey("app:state")) {
            // A non-numeric app:state value makes parseInt throw NumberFormatException out of the
            // constructor.
            this.state = Integer.parseInt(tags.get("app:state").asString());
        }

        if (tags.containsKey("app:text_colors")) {
            this.textColorsName = tags.get("app:text_colors").asString();
        }

        if (tags.containsKey("app:background_color")) {
            this.backgroundColorName = tags.get("app:background_color").asString();
        }

        // Fields are set before this call, which leaves them untouched because it passes null
        // attrs.
        this.initAttributes(context, null);
    }

    public designText(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttributes(context,attrs);
    }
    public designText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context,attrs);
    }
}
