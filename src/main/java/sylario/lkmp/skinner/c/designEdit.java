/*
 * An EditText whose text and hint colours come from skin colour lists, picked by an integer state,
 * and whose typeface is replaced by the skin's fonts. Every constructor ends in initAttributes. It
 * reads the colour-list names and the state, obtains the SkinManager and swaps the typeface. The
 * colours are resolved later by applyTextColors, which runs on each size change and through
 * refreshSkin. setState then picks one entry of the resolved list and falls back to the first
 * entry when the state lies past the end.
 */
package sylario.lkmp.skinner.c;

import app.skin.SkinManager;

import skin.view.attr.AttributeValue;

import app.welritia.util.MediaUtils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import app.startup.ResourceIds;

import java.util.Map;

import org.w3c.dom.NamedNodeMap;

import sylario.lkmp.Main;

public class designEdit extends EditText {
    public Context context;

    public String textColorsName;
    public String hintColorName;
    public int[] textColors;
    public int state = 0;
    public SkinManager skin;

    public designEdit(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public designEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public designEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs){
        this.context = context;

        // With null attrs the name and state fields keep whatever the caller stored first; the
        // designer constructors pass their values in this way.
        if(attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            final TypedArray typedArray = theme.obtainStyledAttributes(attrs, ResourceIds.styleableLayoutAttrs, 0, 0);

            textColorsName = typedArray.getString(38);
            hintColorName = typedArray.getString(14);
            state = typedArray.getInt(37, 0);
            typedArray.recycle();
        }

        //初始化皮肤管理器
        if(skin == null) {
            // Outside edit mode the context must be a Main, or the cast throws ClassCastException.
            if(isInEditMode())
                skin = new SkinManager(this.context,true);
            else
                skin = ((Main)context).getSkin();
        }

        //设置字体
        try {
            // Bold text takes mediumTypeface, or regularTypeface with NORMAL style when there is
            // no medium font; other text takes only regularTypeface. Any exception is printed and
            // the current typeface stays.
            if(skin.regularTypeface != null || skin.mediumTypeface != null) {
                //如果文字是加粗的
                if (getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
                    if (skin.mediumTypeface != null) {
                        setTypeface(skin.mediumTypeface);
                    } else if (skin.regularTypeface != null) {
                        setTypeface(skin.regularTypeface, Typeface.NORMAL);
                    }
                } else {
                    if(skin.regularTypeface != null) {
                        setTypeface(skin.regularTypeface, Typeface.NORMAL);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Re-skin under the name SkinBinding uses.
    public final void refreshSkin() {
        applyTextColors();
    }

    /**
     * Builds textColors from the skin each time it runs, so the colours follow the skin's current
     * style; without textColorsName the list has the single entry text_primary.
     */
    public final void applyTextColors(){
        if(skin == null) {
            if(isInEditMode())
                skin = new SkinManager(context,true);
            else
                skin = ((Main)context).getSkin();
        }

        //设置默认字体颜色状态
        if(textColorsName!=null) {
            this.textColors = MediaUtils.parseColorList(textColorsName,skin);
        }
        else {
            this.textColors = new int[]{ SkinManager.resolveColor("text_primary", skin.currentStyle) };
        }

        //设置默认提示字体颜色状态
        if(hintColorName!=null) {
            // Only the first colour of the hint list is used.
            this.setHintTextColor(MediaUtils.parseColorList(hintColorName,skin)[0]);
        }
        // Example: with a two-entry list and state 2, length - 1 is 1, which is less than 2, so
        // entry 0 is shown.
        if(textColors.length - 1 >= state) {
            this.setTextColor(textColors[state]);
        }else{
            this.setTextColor(textColors[0]);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is the first call of applyTextColors for a view that is only constructed, so no
        // colour is applied before layout.
        applyTextColors();
    }

    /**
     * textColors is filled by applyTextColors, which first runs on a size change; before that only
     * the state is kept, and the first size change applies its colour.
     */
    public void setState(int s){
        state = s;
        if(textColors == null) {
            return;
        }
        if(textColors.length - 1 >= state) {
            this.setTextColor(textColors[state]);
        }else{
            this.setTextColor(textColors[0]);
        }
    }

    //region For Designer
    public designEdit(Context context, NamedNodeMap attrs) {
        super(context, null, 0);

        // Values are stored before initAttributes(context, null), which leaves them in place. A
        // non-numeric app:state throws NumberFormatException.
        if(attrs.getNamedItem("app:state")!=null)
        {
            state = Integer.valueOf(attrs.getNamedItem("app:state").getNodeValue());
        }

        if(attrs.getNamedItem("app:text_colors")!=null)
        {
            textColorsName = attrs.getNamedItem("app:text_colors").getNodeValue();
        }

        if(attrs.getNamedItem("app:hint_color")!=null)
        {
            hintColorName = attrs.getNamedItem("app:hint_color").getNodeValue();
        }
        initAttributes(context, null);
    }

    public designEdit(Context context, Map<String, AttributeValue> map){
        super(context, null, 0);
        // Unlike the other constructors, this one makes the view focusable, clickable and
        // vertically centred itself.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        this.setGravity(Gravity.CENTER_VERTICAL);

        if(map.containsKey("app:state"))
        {
            state = Integer.parseInt(map.get("app:state").asString());
        }

        if(map.containsKey("app:text_colors"))
        {
            textColorsName = map.get("app:text_colors").asString();
        }

        if(map.containsKey("app:hint_color"))
        {
            hintColorName = map.get("app:hint_color").asString();
        }

        initAttributes(context, null);
    }
    //endregion
}
