/*
 * Draws a toggle as a pill-shaped track with a round thumb at its left or right end, coloured from
 * the skin's switch entries. refreshColors reads the on, off, thumb and shadow colours and applies
 * the one matching checked to the track; setChecked later swaps the track colour using the stored
 * onColor and offColor, so those must be loaded for the track to change colour. onSizeChanged
 * keeps trackRect matching the view, and onDraw derives all geometry from it.
 */
package sylario.lkmp.skinner;

import app.skin.BoolChangeListener;
import app.skin.ClickDispatcher;
import app.skin.SkinHost;
import app.skin.SkinManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import sylario.lkmp.Main;

public final class Switch extends View {

    public BoolChangeListener eventListener;

    public final BoolChangeListener getEventListener() {
        return eventListener;
    }

    public final void setEventListener(BoolChangeListener listener) {
        eventListener = listener;
    }

    public int onColor;
    public int offColor;
    public boolean checked;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF trackRect;

    // Re-skin under the name SkinBinding uses.
    public final void refreshSkin() {
        refreshColors();
    }

    public final void refreshColors() {
        Context context = getContext();

        SkinManager skin;

        // Outside a SkinHost context the colours load only in the layout editor; otherwise the
        // method returns and onColor and offColor keep their previous values, 0 on first use.
        if (context instanceof SkinHost) {
            skin = ((Main) context).getSkin();
        } else if (isInEditMode()) {
            skin = new SkinManager(getContext(), true);
        } else return;

        onColor = skin.getColor("switch_enabled");
        offColor = skin.getColor("switch_disabled");

        int thumb = skin.getColor("switch_thumb");
        Paint paint = thumbPaint;

        paint.setColor(thumb);
        paint.setShadowLayer(3F, 1F, 1F, skin.getColor("switch_shadow"));


        int colorI = 0;

        if (checked) colorI = onColor;
        else colorI = offColor;
        trackPaint.setColor(colorI);

        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = this.trackRect;
        // The radius is half the height, so the track ends are semicircles; for a 100 by 40 view
        // the radius is 20, the checked thumb centre sits at x=80 and the thumb radius is 17.
        float radius = (float) ((double) rect.height() / (double) 2.0F);
        float y = rect.centerY();
        float thumbX = this.checked ? rect.width() - radius : radius;
        canvas.drawRoundRect(rect, radius, radius, this.trackPaint);
        canvas.drawCircle(thumbX, y, radius * 0.85F, this.thumbPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.trackRect.set(0.0F, 0.0F, (float) w, (float) h);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        Paint p = trackPaint;
        if (checked) p.setColor(onColor);
        else p.setColor(offColor);
        this.invalidate();
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // refreshColors runs before trackRect is assigned, which works because it never touches
        // trackRect.
        refreshColors();
        this.setOnClickListener(new ClickDispatcher(0, this));
        this.trackRect = new RectF();
    }
}
