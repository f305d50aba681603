/*
 * Stores an animation track's id and keyframe list, plus a current value string that starts empty
 * and can be changed later.
 */
package app.render;

import app.worker.MediaUtils;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;

public final class AnimationTrack {
    public final String animationId;
    public final ArrayList keyframes;
    public String currentValue;

    /**
     * animationId and attributeName must be non-null, or the Kotlin check throws. vPath must be
     * non-null because its geometry is read. keyframes is stored exactly as passed, with no check,
     * so the track shares that list with the caller.
     */
    public AnimationTrack(String animationId, VPath vPath, long time, ArrayList keyframes, AttributeName attributeName, float value, MediaUtils mediaUtils) {
        Intrinsics.checkNotNullParameter(animationId, "animationId");
        Intrinsics.checkNotNullParameter(attributeName, "attributeName");
        this.animationId = animationId;
        this.keyframes = keyframes;
        this.currentValue = "";
        new Matrix();
        RectF rectF = new RectF();
        vPath.geometry.computeBounds(rectF, true);
        rectF.width();
        rectF.height();
        rectF.centerX();
        rectF.centerY();
        if (value == -9999.0f) {
            attributeName.ordinal();
        }
    }
}
