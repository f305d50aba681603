/*
 * A FrameLayout whose background, borders, corner radius, mask and overlay come from skin specs
 * held as strings; most specs hold one ";"-separated entry per integer state. The constructors and
 * applyAttributes only store the specs, taken from XML attributes or from a designer map.
 * onSizeChanged calls updateSkin, which parses the specs at the new size into image layers, border
 * pairs, radii, side lines and background colours; updateBackground then selects the entry for the
 * current state. setState selects again without parsing. dispatchDraw paints the children, then
 * the borders, an optional mask and an overlay. When animateClick is set, touches scale the view
 * down and back.
 */
package sylario.lkmp.skinner.c;

import app.skin.SkinManager;
import app.skin.SlicedBorderDrawable;

import widget.LevelFrame;

import widget.CompositePass;

import java.util.Scanner;

import skin.view.attr.AttributeValue;

import app.ui.SessionProvider;

import app.welritia.util.MediaUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.startup.ResourceIds;

import java.util.ArrayList;
import java.util.Map;

import sylario.lkmp.Main;

public class designGroup extends FrameLayout {
    public Context context;

    //是整个背景的颜色
    public int[] backgroundColors;
    /**
     * Raw colour-list spec, parsed again into backgroundColors on each updateSkin.
     */
    public String backgroundColor;

    /**
     * Index into every per-state list. When it is out of range, the background falls back to
     * layers, the rounded border to none and the radius to 0.
     */
    public int state = 0;

    public String backgroundDraws;

    public final Paint imageOverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint imageMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public String scaleSpec;

    /**
     * Set in onSizeChanged from the measured size; the mask and overlay bitmaps are stretched to
     * it.
     */
    public RectF bounds;

    public SkinManager skin;

    public Boolean cacheMask = false;

    /**
     * Drawables indexed by state. updateSkin rebuilds the list, so colours placed by
     * setBackgroundColorState last only until the next size change.
     */
    public ArrayList layers = new ArrayList();

    public String image = "";

    public final String skinName = "";

    public boolean animateClick = false;

    /**
     * Milliseconds for a release; a press uses half of it, 150.
     */
    public final int animDuration = 300;

    /**
     * Both animation starts clear this flag; ACTION_UP starts the release animation only while it
     * is true.
     */
    public boolean canRelease = true;

    /**
     * Keeps ACTION_DOWN from starting a second shrink while already pressed, and lets
     * ACTION_CANCEL release only a press in progress.
     */
    public boolean pressed = false;

    public designGroup(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public designGroup(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    public designGroup(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs){
        this.context = context;

        // ensureSkin reads the context field, so the field must be assigned on the line before.
        ensureSkin();

        imageOverPaint.setAntiAlias(true);
        imageOverPaint.setFilterBitmap(true);
        imageOverPaint.setDither(true);

        // With null attrs, the specs the map constructor stored stay in place.
        if(attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            final TypedArray typedArray = theme.obtainStyledAttributes(attrs, ResourceIds.styleableLayoutAttrs, 0, 0);

            image = typedArray.getString(15);
            margins = typedArray.getString(20);

            state = typedArray.getInt(37, 0);
            scaleSpec = typedArray.getString(23);
            radiusSpec = typedArray.getString(22);
            skinPadding = typedArray.getString(26);

            border = typedArray.getString(7);

            backgroundColor = typedArray.getString(3);
            backgroundDraws = typedArray.getString(4);

            borderLeft = typedArray.getString(9);
            borderTop = typedArray.getString(11);
            borderRight = typedArray.getString(10);
            borderBottom = typedArray.getString(8);

            cacheMask = typedArray.getBoolean(12,false);

            skinTile = typedArray.getString(27);

            imageMask = typedArray.getString(16);
            imageOver = typedArray.getString(17);

            typedArray.recycle();
        }
    }

    public final void ensureSkin(){
        if(skin == null) {
            if(isInEditMode()) {
                skin = new SkinManager(context,true);
            }else {
                //设置默认skin
                skin = ((Main)context).getSkin();
            }
        }
    }

    // Re-skin under the name SkinBinding uses.
    public final void redraw(int width, int height, Boolean requestInvalidate) {
        updateSkin(width, height, requestInvalidate);
    }

    /**
     * L and t are the view's width and height, as passed from onSizeChanged. All derived drawing
     * state is rebuilt from the specs at this size, and layers starts empty so drawables from an
     * earlier size do not pile up.
     */
    public final void updateSkin(int L,int t,Boolean requestInvalidate){
        layers = new ArrayList();

        // Defaults to {0, 0}. Image layers read pad[0] and pad[1]; a skinPadding with a single
        // entry pads both axes by it.
        int[] pad = new int[]{0,0};
        if(skinPadding != null){
            // Example: skinPadding "4" gives one entry, pad has length 2 and pad[1] copies pad[0];
            // "4;6" pads the x and y axes separately. Entries past the second are parsed but not
            // read.
            pad = new int[Math.max(2, skinPadding.split(";", -1).length)];
            String[] p = skinPadding.split(";", -1);
            for(int i = 0;i < p.length;i ++){
                pad[i] = skin.toPixels(Float.parseFloat(p[i]),1.0f);
            }
            if(p.length == 1) pad[1] = pad[0];
        }

        // DST_IN keeps the pixels already drawn only where the mask bitmap is opaque, so the mask
        // cuts out the children and borders beneath it.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        imageMaskPaint.setXfermode(xfermode);
        imageMaskPaint.setColor(0xFF000000);
        imageMaskPaint.setStyle(Paint.Style.FILL);

        if(!isInEditMode()) {
            // Outside edit mode the player's flags can turn off the radius and the borders. The
            // spec fields themselves are cleared, so they stay null for later calls as well.
            if (!((SessionProvider) context).getPlayer().imageRadius) radiusSpec = null;
            if (!((SessionProvider) context).getPlayer().border){
                border = null;
                borderLeft = null;
                borderRight = null;
                borderTop = null;
                borderBottom = null;
            }
        }

        //圆角
        if(radiusSpec != null){
            clipRect = new RectF();

            // Example: "8;12" gives two radii in pixels; state 1 selects the second through
            // updateRadius.
            String[] r = radiusSpec.split(";", -1);
            float[] parsedRadii = new float[r.length];
            for(int i = 0;i < r.length;i ++){
                parsedRadii[i] = skin.toPixels(Float.parseFloat(r[i]),1.0f);
            }
            radii = parsedRadii;
            clipRect.set(0,0, L, t);
            updateRadius();

            // Clipping to the outline makes the children clip to the shape supplied by
            // CompositePass; updateRadius invalidates that outline when the radius changes.
            setOutlineProvider(new CompositePass(this));
            setClipToOutline(true);
        }

        // Plain split drops trailing empty entries here, while margins and scale split with -1 and
        // keep them.
        final String[] shaders = image==null?null:image.split(";");
        if(image != null && !image.isEmpty()) {
            final Rect[] paddings;
            if(margins!=null){
                // Each entry holds four integers, "left top right bottom". An entry that fails to
                // parse keeps 0 for the sides it had not reached, and an empty entry gives a zero
                // Rect.
                paddings = new Rect[margins.split(";", -1).length];
                String[] p = margins.split(";", -1);
                for(int i = 0;i < p.length;i ++){
                    paddings[i] = new Rect();
                    Scanner frame = new Scanner(p[i]);
                    try {
                        //如果解析出错，放弃该margin
                        paddings[i].left = frame.nextInt();
                        paddings[i].top = frame.nextInt();
                        paddings[i].right = frame.nextInt();
                        paddings[i].bottom = frame.nextInt();
                    }catch (Exception e){}
                }
            }else{
                paddings = new Rect[]{ new Rect() };
            }

            final float[] scale;
            if(scaleSpec!=null){
                final String[] s = scaleSpec.split(";", -1);
                scale = new float[s.length];
                for(int i = 0;i < scale.length;i++){
                    scale[i] = Float.valueOf(s[i]);
                }
            }else{
                scale = new float[]{ 1.0f };
            }

            for (int i = 0; i < shaders.length; i++) {
                Rect p;
                // An image entry past the end of the margins list gets a zero Rect, so its whole
                // bitmap is one piece; one past the scale list reuses scale[0].
                if(i <= paddings.length - 1){
                    p = paddings[i];
                }else{
                    p = new Rect();
                }

                float s;
                if(i <= scale.length - 1){
                    s = scale[i];
                }else{
                    s = scale[0];
                }

                // When skinTile is set, no image layers are built, so state can only select the
                // backgroundDraws drawable.
                if(skinTile == null) {
                    String name = shaders[i];
                    Bitmap bitmap = skin.getBitmap(name, skin.currentStyle, L, t);
                    SlicedBorderDrawable shader = new SlicedBorderDrawable();
                    shader.bitmap = bitmap;
                    shader.skin = skin;
                    shader.scale = s;
                    shader.insetX = pad[0];
                    shader.insetY = pad[1];
                    shader.padding = p;
                    Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect m = shader.padding;
                    //没有margin时整张图作为一块
                    shader.sourceRects = (m.left == 0 && m.top == 0 && m.right == 0 && m.bottom == 0)
                            ? new Rect[]{ source } : SlicedBorderDrawable.slice(source, m);

                    ColorFilter filter = null;
                    // A colour filter registered under the image name gets its own Paint, so the
                    // filter never touches the shared defaultPaint.
                    if(skin.currentStyle.listeners.containsKey(name)){
                        filter = (ColorFilter) skin.currentStyle.listeners.get(name);
                    }
                    if(filter != null){
                        shader.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        shader.paint.setColorFilter(filter);
                    }else{
                        shader.paint = skin.defaultPaint;
                    }
                    layers.add(shader);
                }
            }

        }

        if(border != null){
            // One size-and-colour pair per state. The pre-filled arrays are replaced by the parsed
            // pairs in the next loop.
            String[] b = border.split(";", -1);
            borderColors = new int[b.length][];
            for(int i = 0;i < borderColors.length;i ++){
                borderColors[i] = new int[2];
            }
            for(int i = 0;i < b.length;i ++){
                borderColors[i] = MediaUtils.parseSizeColor(b[i],skin);
            }
            roundBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            roundBorderPaint.setAntiAlias(true);
            roundBorderPaint.setStrokeCap(Paint.Cap.ROUND);
            roundBorderPaint.setStyle(Paint.Style.STROKE);

            updateBorder();
        }

        if(borderLeft != null){
            int[] c = MediaUtils.parseSizeColor(borderLeft,skin);
            leftBorderRect = new RectF();
            leftBorderPaint = configurePaint(leftBorderPaint, c, false);
            // The line sits half its stroke width inside the edge, so the whole stroke is visible.
            // Example: width 4 puts a vertical line at x = 2 from 0 to t; width 1 gives 1 >> 1 =
            // 0, which is raised to 1.
            int lW = Math.max(c[0]>>1 , 1);
            leftBorderRect.set(lW, 0, lW, t);
        }

        if(borderTop != null){
            int[] c = MediaUtils.parseSizeColor(borderTop,skin);
            topBorderRect = new RectF();
            topBorderPaint = configurePaint(topBorderPaint, c, false);
            int tW = Math.max(c[0]>>1 , 1);
            topBorderRect.set(0, tW, L, tW);
        }

        if(borderRight != null){
            int[] c = MediaUtils.parseSizeColor(borderRight,skin);
            rightBorderRect = new RectF();
            rightBorderPaint = configurePaint(rightBorderPaint, c, false);
            // Mirrors the left border from the right edge: width 4 on a 100-pixel view puts the
            // line at x = 98.
            int rW = L - Math.max(c[0]>>1 , 1);
            rightBorderRect.set(rW, 0, rW, t);
        }

        if(borderBottom != null){
            int[] c = MediaUtils.parseSizeColor(borderBottom,skin);
            bottomBorderRect = new RectF();
            // Only the bottom paint is created anti-aliased; configurePaint applies that flag only
            // when it creates a new paint.
            bottomBorderPaint = configurePaint(bottomBorderPaint, c, true);
            int bW = t - Math.max(c[0]>>1 , 1);
            bottomBorderRect.set(0, bW, L, bW);
        }

        if(backgroundColor!=null){
            backgroundColors = MediaUtils.parseColorList(backgroundColor,skin);
        }

        if(backgroundDraws!=null){
            // The name follows "@draws/"; a value without that prefix is the name itself.
            int drawsAt = backgroundDraws.indexOf("@draws/");
            // Example: "@draws/panel" skips the seven prefix characters and looks up "panel".
            String name = drawsAt < 0 ? backgroundDraws : backgroundDraws.substring(drawsAt + 7);
            Drawable d = skin.getDrawable(name);
            // Appended after the image layers, so its index equals the number of image entries;
            // with one image, state 1 selects it.
            layers.add(d);
        }

        if (requestInvalidate) {
            invalidate();
        }

        // With requestInvalidate true, updateBackground animates towards the new colour;
        // onSizeChanged passes false, so a resize switches at once.
        updateBackground(requestInvalidate);
    }

    public int[][] borderColors;

    public Paint roundBorderPaint;
    public float borderWidth = 0;
    /**
     * A missing entry for the state sets the width to 0, and dispatchDraw then skips the rounded
     * border.
     */
    public final void updateBorder(){
        if(borderColors == null || borderColors.length <= 0 || borderColors.length - 1 < state) {
            borderWidth = 0;
            return;
        }

        int[] b = borderColors[state];
        borderWidth = b[0];
        int borderColor = b[1];
        roundBorderPaint.setColor(borderColor);
        roundBorderPaint.setStrokeWidth(borderWidth);
    }

    public Paint leftBorderPaint;
    public Paint topBorderPaint;
    public Paint rightBorderPaint;
    public Paint bottomBorderPaint;
    public RectF leftBorderRect;
    public RectF topBorderRect;
    public RectF rightBorderRect;
    public RectF bottomBorderRect;

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The separate layer confines the DST_IN mask to this view's own drawing; it is restored
        // right after the mask is drawn.
        int maskLayer = imageMask != null ? canvas.saveLayer(null, null) : -1;
        //左 上 右 下border绘制
        super.dispatchDraw(canvas);
        if (leftBorderRect != null) {
            canvas.drawLine(leftBorderRect.left, leftBorderRect.top, leftBorderRect.right, leftBorderRect.bottom, leftBorderPaint);
        }
        if (topBorderRect != null) {
            canvas.drawLine(topBorderRect.left, topBorderRect.top, topBorderRect.right, topBorderRect.bottom, topBorderPaint);
        }
        if (rightBorderRect != null) {
            canvas.drawLine(rightBorderRect.left, rightBorderRect.top, rightBorderRect.right, rightBorderRect.bottom, rightBorderPaint);
        }
        if (bottomBorderRect != null) {
            canvas.drawLine(bottomBorderRect.left, bottomBorderRect.top, bottomBorderRect.right, bottomBorderRect.bottom, bottomBorderPaint);
        }

        // roundRect comes from onSizeChanged and radius from updateRadius.
        if(borderWidth != 0) canvas.drawRoundRect(roundRect,radius,radius,roundBorderPaint);

        //mask绘制
        if(imageMask != null){
            Bitmap bitmap = skin.getBitmap(imageMask,skin.currentStyle,0,0);
            canvas.drawBitmap(bitmap,null,bounds,imageMaskPaint);
            canvas.restoreToCount(maskLayer);
        }

        if(cacheMask && radiusSpec != null && !isInEditMode()){
            if(!skin.reservedMap.containsKey(skinName)){
            }
        }

        // Drawn after the mask layer is restored, so the overlay is not masked.
        if(imageOver != null){
            Bitmap bitmap = skin.getBitmap(imageOver,skin.currentStyle,0,0);
            canvas.drawBitmap(bitmap,null,bounds,imageOverPaint);
        }

        if(focused){

        }
    }

    /**
     * Uses the layer for the current state when one exists. Otherwise the background is left as it
     * is, and only a redraw is requested when borders exist but there is no background.
     */
    public final void updateLayer(Boolean requestInvalidate){
        if(layers.size() > 0 && layers.size() - 1 >= state){
            setBackground((Drawable) layers.get(state));
        }else{
            if(getBackground() == null && (borderColors != null || borderLeft!=null || borderTop!=null || borderRight!=null || borderBottom!=null)){
                if(requestInvalidate)
                    invalidate();
            }
        }
    }

    /**
     * Background colours take precedence over layers. When animating, the view fades from its
     * current ColorDrawable colour (0 when the background is another kind) to the target over 250
     * ms; each call starts a new animator.
     */
    public final void updateBackground(Boolean animate){
        if(backgroundColors!=null && backgroundColors.length >0 && backgroundColors.length - 1 >= state){
            if(animate) {
                int cc = 0;
                if(getBackground() instanceof ColorDrawable){
                    cc = ((ColorDrawable)getBackground()).getColor();
                }

                ValueAnimator va = ValueAnimator.ofArgb(cc, backgroundColors[state]);
                va.setDuration(250);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                va.start();
            }
            else
                setBackgroundColor(backgroundColors[state]);
        }else {
            updateLayer(animate);
        }
    }

    /**
     * Reuses an existing paint, updating only the width and colour; colorPair[0] is the stroke
     * width and colorPair[1] is the colour.
     */
    public static Paint configurePaint(Paint paint, int[] colorPair, boolean antiAlias) {
        if(paint == null) {
            paint = new Paint();
            paint.setAntiAlias(antiAlias);
        }
        paint.setStrokeWidth(colorPair[0]);
        paint.setColor(colorPair[1]);
        return paint;
    }

    public float[] radii;
    public String imageMask;
    public RectF roundRect;
    public String imageOver;

    public float radius = 0;
    public RectF clipRect;
    public String radiusSpec;

    public String border;

    public String borderLeft;
    public String borderTop;
    public String borderRight;
    public String borderBottom;

    public String margins;

    public String skinPadding;

    public String skinTile;

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // updateSkin runs before roundRect and bounds are assigned, but both are set before the
        // next draw reads them.
        updateSkin(w, h, false);

        roundRect = new RectF(0,0,w,h);
        // Uses the measured size, while roundRect uses the size passed in.
        bounds = new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
    }

    public Boolean focused = false;

    public void setCacheMask(Boolean so){
        cacheMask = so;
    }

    @Override
    public void setActivated(boolean activated) {

    }

    /**
     * Selects the state's border, radius and background from the lists already parsed; the
     * background changes without animation.
     */
    public void setState(int s){
        state = s;
        updateBorder();
        updateRadius();
        updateBackground(false);
    }

    /**
     * The outline and the view are invalidated only when the selected radius actually changes.
     */
    public final void updateRadius(){
        float original = radius;
        if(radii != null && radii.length >0 && radii.length - 1 >= state){
            radius = radii[state];
        }else{
            radius = 0;
        }

        if(radius != original){
            invalidateOutline();
            invalidate();
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
        invalidate();
    }

    /**
     * Puts the colour at layer 0, replacing a non-colour drawable there, so state 0 shows it
     * through updateLayer.
     */
    public void setBackgroundColorState(int color){
        if(layers.size() == 0){
            layers.add(new ColorDrawable(color));
        }else{
            if(layers.get(0) instanceof ColorDrawable){
                ((ColorDrawable) layers.get(0)).setColor(color);
            }else{
                layers.set(0,new ColorDrawable(color));
            }
        }

        updateLayer(true);
        invalidate();
    }

    /**
     * Cancels any running scale animation and returns to full size over animDuration.
     */
    public final void animateRelease(){
        canRelease = false;

        animate().setListener(null);
        animate().cancel();
        animate().scaleX(1.0f);
        animate().scaleY(1.0f);

        animate().setDuration(animDuration);
        animate().setListener(new LevelFrame(this,1));
        animate().start();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_DOWN shrinks the view to 0.8 over half of animDuration unless it is already
        // pressed. Every event is still passed to the superclass, and its result is returned.
        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                if(!pressed && animateClick) {
                    canRelease = false;

                    animate().setListener(null);
                    animate().cancel();
                    animate().scaleX(0.8f);
                    animate().scaleY(0.8f);
                    animate().setDuration((long) (animDuration * 0.5f));
                    animate().setListener(new LevelFrame(this,0));
                    animate().start();
                }
                pressed = true;
                break;
            case MotionEvent.ACTION_UP :
                if(pressed && animateClick && canRelease)
                    animateRelease();

                pressed = false;
                break;
            // A cancel releases the press even while canRelease is false, unlike ACTION_UP.
            case MotionEvent.ACTION_CANCEL :
                if(pressed)
                {
                    pressed = false;
                    if(animateClick)
                        animateRelease();
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The specs are stored first, then applyAttributes runs with null attrs and keeps them.
     * ensureSkin runs here and again inside applyAttributes, where it does nothing once skin is
     * set.
     */
    public designGroup(Context context, Map<String, AttributeValue> map){
        super(context);
        this.context = context;

        ensureSkin();

        //设置默认图片
        if(map.containsKey("app:image"))
        {
            image = map.get("app:image").asString();
        }

        if(map.containsKey("app:state"))
        {
            state = Integer.parseInt(map.get("app:state").asString());
        }

        if(map.containsKey("app:scale"))
        {
            scaleSpec = map.get("app:scale").asString();
        }

        if(map.containsKey("app:animateClick"))
        {
            // Only the presence of the key counts; its value is not read.
            animateClick = true;
        }

        if(map.containsKey("app:margins"))
            margins = map.get("app:margins").asString();

        if(map.containsKey("app:border"))
            border = map.get("app:border").asString();

        if(map.containsKey("app:border_left"))
            borderLeft = map.get("app:border_left").asString();

        if(map.containsKey("app:border_top"))
            borderTop = map.get("app:border_top").asString();

        if(map.containsKey("app:border_right"))
            borderRight = map.get("app:border_right").asString();

        if(map.containsKey("app:border_bottom"))
            borderBottom = map.get("app:border_bottom").asString();

        if(map.containsKey("app:radius"))
            radiusSpec = map.get("app:radius").asString();

        if(map.containsKey("app:background_color"))
            backgroundColor = map.get("app:background_color").asString();

        if(map.containsKey("app:background_draws"))
            backgroundDraws = map.get("app:background_draws").asString();

        if(map.containsKey("app:skin_padding"))
            skinPadding = map.get("app:skin_padding").asString();

        // Boolean.valueOf is true only for the text "true", ignoring case.
        if(map.containsKey("app:cache_mask"))
            cacheMask = Boolean.valueOf(map.get("app:cache_mask").asString());

        if(map.containsKey("app:image_over"))
            imageOver = map.get("app:image_over").asString();

        if(map.containsKey("app:image_mask"))
            imageMask = map.get("app:image_mask").asString();

        if(map.containsKey("app:skin_tile"))
            skinTile = map.get("app:skin_tile").asString();

        // Only the presence of the key counts; it switches the view to a hardware layer.
        if(map.containsKey("app:hardware"))
            setLayerType(LAYER_TYPE_HARDWARE, null);

        applyAttributes(context, null);
    }
}
