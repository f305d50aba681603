/*
 * Static wrappers for Android 13 (API 33) graphics and back-navigation calls. They build an AGSL
 * RuntimeShader, set its named uniforms and child shader, wrap it in a RenderEffect and register a
 * back callback. Each uniform name must be declared in the source given to createShader, or the
 * setter throws IllegalArgumentException.
 */
package app.skin;

import android.graphics.BitmapShader;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ShaderEffects {
    public static void warmUp() {
    }

    public static RuntimeShader createShader(String source) {
        return new RuntimeShader(source);
    }

    public static void setGrainAmount(RuntimeShader shader, float value) {
        shader.setFloatUniform("grainAmount", value);
    }

    public static void setNoiseInput(RuntimeShader shader, BitmapShader noise) {
        shader.setInputShader("blueNoise", noise);
    }

    public static RenderEffect createEffect(RuntimeShader shader) {
        // The shader source must declare a child shader named inputx; the effect feeds the drawn
        // content into it.
        return RenderEffect.createRuntimeShaderEffect(shader, "inputx");
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void setBrightness(RuntimeShader shader, float value) {
        shader.setFloatUniform("brightness", value);
    }

    public static void setContrast(RuntimeShader shader, float value) {
        shader.setFloatUniform("contrast", value);
    }

    public static void setLuminance(RuntimeShader shader, float value) {
        shader.setFloatUniform("lum", value);
    }

    /**
     * The colour is a packed ARGB int, and the uniform must be declared as a layout(color) vec3 or
     * vec4.
     */
    public static void setBackgroundColor(RuntimeShader shader, int color) {
        shader.setColorUniform("background", color);
    }
}
