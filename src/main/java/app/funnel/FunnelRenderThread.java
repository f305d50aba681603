/*
 * Runs a dedicated thread that owns an EGL display, context and window surface for the given
 * Surface. It links three shader programs and uploads the optional noise bitmap, then draws frames
 * in a loop until quit is set. Other threads steer the loop through quit, animating and
 * redrawRequested under lock, and may change width and height at any time. Each animated frame
 * delays the packed audio levels through a VisualDelayBuffer, smooths them into an intensity,
 * steps the simulation at a capped rate and composites to screen, while a redraw-only wake just
 * clears. All GL and EGL objects are released in the finally block on the thread that created
 * them.
 */
package app.funnel;

import app.collections2.ListUtils;
import app.welritia.util.LkmpUtils;
import app.skin.SourceSupplier;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Objects;

import sylario.mp3decoder.LKMPlayer;

// 在自己的 EGL 上下文里绘制漏斗可视化，直到 quit 被置位
public final class FunnelRenderThread extends Thread {
    public final Surface surface;
    public final SourceSupplier levelSource;
    public final SourceSupplier sampleSource;
    public final Bitmap bitmap;
    public final SourceSupplier indexSource;
    /**
     * Monitor for the three control flags; run waits on it while all three are false, so whoever
     * sets a flag must also wake the waiter for the change to take effect.
     */
    public final Object lock;
    /**
     * Volatile so the render loop sees sizes written by another thread; run compares them with the
     * last applied size and calls resize only when one differs.
     */
    public volatile int width;
    public volatile int height;
    // quit：结束线程；animating：连续绘制；redrawRequested：只重画一帧
    public boolean quit;
    public boolean animating;
    public boolean redrawRequested;

    /**
     * Only stores the inputs; no EGL or GL work happens here, because the context must be current
     * on the thread that issues GL calls, which is the one running run.
     */
    public FunnelRenderThread(Surface surface, int width, int height, SourceSupplier levelSource, SourceSupplier sampleSource, Bitmap bitmap, SourceSupplier indexSource) {
        super("FunnelGL");
        this.surface = surface;
        this.levelSource = levelSource;
        this.sampleSource = sampleSource;
        this.bitmap = bitmap;
        this.indexSource = indexSource;
        this.lock = new Object();
        this.width = width;
        this.height = height;
    }

    /**
     * Appends EGL's latest error code to the failing call's name; the setup paths call it just
     * before run returns early.
     */
    public static void logEglError(String call) {
        Log.e("FunnelThread", call + " failed: " + EGL14.eglGetError());
    }

    @Override
    public final void run() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] ver = new int[2];
        // eglInitialize writes the major and minor version into ver[0] and ver[1]; on failure run
        // returns before any context exists, so there is nothing to release.
        if (!EGL14.eglInitialize(display, ver, 0, ver, 1)) {
            logEglError("eglInitialize");
            return;
        }
        EGLContext context = null;
        EGLConfig config = null;
        boolean useEs3 = false;
        // 先试 ES3，失败再退回 ES2
        boolean[] es3Options = {true, false};
        int attempt = 0;
        // At most two attempts, es3Options[0] then es3Options[1]; the first that yields both a
        // config and a context wins and fixes useEs3 for FunnelRenderer.
        while (true) {
            if (attempt >= 2) {
                break;
            }
            boolean es3 = es3Options[attempt];
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            // The two attempts build this list identically except for the value following 12352,
            // which es3 selects.
            int[] attribs = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, es3 ? 64 : 4, 12344};
            // Only one config is requested; num[0] of zero means none matched and counts as a
            // failed attempt, just like a context error.
            if (EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) && num[0] != 0) {
                EGLConfig chosen = configs[0];
                if (chosen != null) {
                    // The requested client version, 3 or 2, follows the attempt, so a device that
                    // offers a matching config but refuses the ES3 context falls back to ES2.
                    int[] ctxAttribs = new int[]{12440, es3 ? 3 : 2, 12344};
                    EGLContext ctx = EGL14.eglCreateContext(display, chosen, EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
                    if (!Objects.equals(ctx, EGL14.EGL_NO_CONTEXT)) {
                        config = chosen;
                        context = ctx;
                        useEs3 = es3;
                        break;
                    }
                }
            }
            attempt++;
        }
        // context is still null only when both attempts failed.
        if (context == null) {
            logEglError("eglCreateContext");
            return;
        }
        int[] surfAttribs = new int[]{12344};
        // The context is destroyed by hand on failure here because the finally block that normally
        // releases it has not been entered yet.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, surfAttribs, 0);
        if (Objects.equals(eglSurface, EGL14.EGL_NO_SURFACE)) {
            EGL14.eglDestroyContext(display, context);
            logEglError("eglCreateWindowSurface");
            return;
        }
        // All GL calls below act on this context only because it is made current on this thread.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        FunnelRenderer renderer = new FunnelRenderer(useEs3);
        Bitmap noise = bitmap;
        // The feedback pass warps the previous frame around uCenter: a bass-scaled zoom plus a
        // twist that falls off with radius. It then averages the centre sample at weight 2 with
        // four texel neighbours at weight 1, so dividing by 6 leaves flat areas unchanged before
        // decay, tint and dither.
        int feedbackProgram = GlShaders.linkProgram("\nattribute vec2 aPos;\nuniform float uZoom, uTwist, uAspect, uBass, uRadius;\nuniform vec2 uCenter, uWobble, uTexel;\nuniform vec2 uNoiseScale, uNoiseOffset;\nvarying vec2 vUv;\nvarying vec4 vSideX, vSideY;\nvarying vec2 vNoise;\nvoid main() {\n\tvNoise = (aPos * 0.5 + 0.5) * uNoiseScale + uNoiseOffset;\n\tvec2 d = aPos;\n\td.x *= uAspect;\n\td -= uCenter;\n\t// Distance in \"prototype units\" (ring at 0.42), so the twist profile looks the same at any ring size.\n\tfloat r = length(d) * (0.42 / uRadius);\n\tfloat a = uTwist * (0.01 + 0.05 / (r + 0.25));\n\tfloat z = uZoom + 0.015 * uBass * (r - 0.4);\n\tfloat c = cos(a), s = sin(a);\n\td = vec2(c * d.x - s * d.y, s * d.x + c * d.y) * z;\n\td += 0.003 * vec2(sin(uWobble.x + aPos.y * 5.0), cos(uWobble.y + aPos.x * 5.0));\n\td += uCenter;\n\td.x /= uAspect;\n\tvUv = d * 0.5 + 0.5;\n\tvSideX = vec4(vUv + vec2(uTexel.x, 0.0), vUv - vec2(uTexel.x, 0.0));\n\tvSideY = vec4(vUv + vec2(0.0, uTexel.y), vUv - vec2(0.0, uTexel.y));\n\tgl_Position = vec4(aPos, 0.0, 1.0);\n}",
                "\nprecision mediump float;\nuniform sampler2D uPrev, uNoise;\nuniform float uDecay, uHue, uDither;\nuniform vec3 uTint;\nvarying vec2 vUv;\nvarying vec4 vSideX, vSideY;\n#ifdef GL_FRAGMENT_PRECISION_HIGH\nvarying highp vec2 vNoise;\n#else\nvarying mediump vec2 vNoise;\n#endif\nvoid main() {\n\tvec3 c = texture2D(uPrev, vUv).rgb * 2.0\n\t\t+ texture2D(uPrev, vSideX.xy).rgb + texture2D(uPrev, vSideX.zw).rgb\n\t\t+ texture2D(uPrev, vSideY.xy).rgb + texture2D(uPrev, vSideY.zw).rgb;\n\t// A float buffer can hold >1 where the ring piles up; clamp like an 8-bit buffer would, or bright parts glow longer.\n\tc = min(c / 6.0, vec3(1.0));\n\tif (uHue != 0.0) {\n\t\tvec3 k = vec3(0.57735);\n\t\tfloat ca = cos(uHue);\n\t\tc = c * ca + cross(k, c) * sin(uHue) + k * dot(k, c) * (1.0 - ca);\n\t}\n\t// The subtracted 1/255 makes sure 8-bit values actually reach zero instead of sticking.\n\t// \u00b10.5/255 of blue noise before the 8-bit write turns the quantisation steps of the dim smoke into fine grain.\n\tfloat n = (texture2D(uNoise, vNoise).r - 0.5) * uDither / 255.0;\n\tgl_FragColor = vec4(max(c * uDecay * uTint - 0.004 + n, 0.0), 1.0);\n}");
        renderer.advanceProgram = new FeedbackUniforms(feedbackProgram);
        // The ring pass draws glow around radius uRadius, widened by bass and two angular ripples,
        // as a function of the squared distance e from it. At e = 0.01 the 3000 term is exp(-0.3),
        // about 0.74, and the 12000 core line is exp(-1.2), about 0.30. Colour runs through uC1,
        // uC2 and uC3 twice around the circle.
        int ringProgram = GlShaders.linkProgram("\nattribute vec2 aPos;\nvarying vec2 vPos;\nvoid main() {\n\tvPos = aPos;\n\tgl_Position = vec4(aPos, 0.0, 1.0);\n}",
                "\nprecision mediump float;\nuniform float uAspect, uBass, uCore, uRadius;\nuniform vec2 uCenter;\nuniform vec3 uPhase;\nuniform vec3 uC1, uC2, uC3;\nvarying vec2 vPos;\nvoid main() {\n\tvec2 d = vPos;\n\td.x *= uAspect;\n\td -= uCenter;\n\tfloat r = length(d);\n\tfloat th = atan(d.y, d.x);\n\tfloat w = uRadius +0.06 * uBass + 0.018 * sin(5.0 * th + uPhase.x) + 0.03 * uBass * sin(9.0 * th - uPhase.y);\n\tfloat e = r - w;\n\tfloat e2 = e * e;\n\tfloat glow = exp(-e2 * 3000.0) * 0.55 + exp(-e2 * 200.0) * 0.06;\n\tfloat line = exp(-e2 * 12000.0);\n\tfloat t = 0.5 + 0.5 * sin(2.0 * th + uPhase.z);\n\tvec3 col = t < 0.5 ? mix(uC1, uC2, t * 2.0) : mix(uC2, uC3, t * 2.0 - 1.0);\n\tgl_FragColor = vec4((col * glow + vec3(line * uCore * 0.5)) * (0.6 + 0.8 * uBass), 1.0);\n}");
        renderer.drawProgram = new FinalUniforms(ringProgram);
        // The composite pass adds the textures uTex and uLive and raises the sum to the power 0.9.
        // It then dithers, paints a small white marker when uMark is positive, and adds uBg.
        int compositeProgram = GlShaders.linkProgram("\nattribute vec2 aPos;\nuniform vec2 uNoiseScale, uNoiseOffset;\nvarying vec2 vPos;\nvarying vec2 vNoise;\nvoid main() {\n\tvPos = aPos;\n\tvNoise = (aPos * 0.5 + 0.5) * uNoiseScale + uNoiseOffset;\n\tgl_Position = vec4(aPos, 0.0, 1.0);\n}",
                "\nprecision mediump float;\nuniform sampler2D uTex, uLive, uNoise;\nuniform float uDither, uMark;\nuniform vec3 uBg;\nvarying vec2 vPos;\n#ifdef GL_FRAGMENT_PRECISION_HIGH\nvarying highp vec2 vNoise;\n#else\nvarying mediump vec2 vNoise;\n#endif\nvoid main() {\n\tvec2 uv = vPos * 0.5 + 0.5;\n\t// No edge fade: the funnel fills the whole screen and the trail drifts outwards, so it simply runs off the edges.\n\tvec3 c = pow(texture2D(uTex, uv).rgb + texture2D(uLive, uv).rgb, vec3(0.9));\n\t// Same dither on the way to the screen, which is 8-bit.\n\tc = max(c + (texture2D(uNoise, vNoise).r - 0.5) * uDither / 255.0, 0.0);\n\tif (uMark > 0.0 && uv.x > 0.04 && uv.x < 0.09 && uv.y > 0.86 && uv.y < 0.885) c = vec3(1.0);\n\tgl_FragColor = vec4(uBg + c, 1.0);\n}");
        renderer.composeProgram = new ProgramHandles(compositeProgram);
        // The noise texture is the renderer's colorTexture (unit 1, read by applyNoise).
        int[] noiseTexture = renderer.colorTexture;
        GLES20.glGenTextures(1, noiseTexture, 0);
        // With a null bitmap feedbackEnabled is false and the generated texture name is never
        // given pixels.
        renderer.feedbackEnabled = noise != null;
        if (noise != null) {
            GLES20.glBindTexture(3553, noiseTexture[0]);
            GLUtils.texImage2D(3553, 0, noise, 0);
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glTexParameteri(3553, 10240, 9728);
            GLES20.glTexParameteri(3553, 10242, 10497);
            GLES20.glTexParameteri(3553, 10243, 10497);
            renderer.roundings = noise.getWidth();
        }
        int[] buffers = renderer.buffers;
        // Three buffer names are generated, but only buffers[0] receives data here: the
        // full-screen quad.
        GLES20.glGenBuffers(3, buffers, 0);
        GLES20.glBindBuffer(34962, buffers[0]);
        // 全屏四边形
        FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) quad.put(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f})).position(0);
        // 32 bytes holds four vertices of two floats each, covering clip space from -1 to 1 in an
        // order that suits a triangle strip.
        GLES20.glBufferData(34962, 32, quad, 35044);
        ArrayList targets = ListUtils.arrayListOf(renderer.baseBuffers, renderer.scratchBuffers);
        int size = targets.size();
        int index = 0;
        // Each of the two FrameState objects gets two texture names and two framebuffer names;
        // nothing sizes them here.
        while (index < size) {
            FrameState pingPong = (FrameState) targets.get(index);
            index++;
            GLES20.glGenTextures(2, pingPong.viewports, 0);
            GLES20.glGenFramebuffers(2, pingPong.viewportSizes, 0);
        }
        renderer.lastTime = -1.0d;
        renderer.portrait = null;
        renderer.renderWidth = 0;
        renderer.renderHeight = 0;
        VisualDelayBuffer visualDelayBuffer = new VisualDelayBuffer();
        long beatStartTime = System.nanoTime();
        long previousBeatTime = beatStartTime;
        double simTime = 0.0d;
        float needThreshold = 0.0f;
        float delayBuf = 0.0f;
        float baseline = 0.0f;
        // Starting at 0 makes the first frame call resize for any nonzero size.
        int prevWidth = 0;
        int prevHeight = 0;
        try {
            while (true) {
                boolean quitNow;
                boolean redrawOnly;
                synchronized (lock) {
                    // Sleeps until a flag is set. quit takes priority, and a redraw request
                    // becomes redraw-only only when not animating; while animating it is simply
                    // cleared, since the next frame redraws anyway.
                    while (!quit && !animating && !redrawRequested) {
                        lock.wait();
                    }
                    quitNow = quit;
                    redrawOnly = !animating && redrawRequested;
                    redrawRequested = false;
                }
                if (quitNow) {
                    break;
                }
                long now = System.nanoTime();
                int w = width;
                int h = height;
                if (w != prevWidth || h != prevHeight) {
                    renderer.resize(w, h);
                    prevHeight = h;
                    prevWidth = w;
                }
                if (!redrawOnly) {
                    // dt is clamped to 0..0.1 s, so after a long pause the smoothing steps as if
                    // only 0.1 s passed; a 2 s gap acts like 0.1 s.
                    float dt = LkmpUtils.coerceInFloat((now - previousBeatTime) * 1.0E-9f, 0.0f, 0.1f);
                    int packedLevels = LKMPlayer.readVisualLevels();
                    // Only the low 8 bits of the delayed packed value are used as the level, then
                    // mapped to 0..1.
                    int targetVolume = visualDelayBuffer.levelAt(packedLevels, now) & 255;
                    float rateBefore = 5.0f;
                    float target = targetVolume / 255.0f;
                    if (target > needThreshold) {
                        rateBefore = 40.0f;
                    }
                    // needThreshold follows target at rate 40 when rising and 5 when falling, and
                    // the min with 1 stops any overshoot. At 60 fps (dt about 0.0167) a rise
                    // closes about 67% of the gap per frame and a fall about 8%.
                    needThreshold += Math.min(1.0f, dt * rateBefore) * (target - needThreshold);
                    // delayBuf is a slower follower at rate 1.5 in both directions.
                    delayBuf += Math.min(1.0f, 1.5f * dt) * (target - delayBuf);
                    // baseline is four times the lead of the fast follower over the slow one,
                    // clamped to 0..1, and it may fall by at most 3 per second. needThreshold 0.6
                    // with delayBuf 0.4 gives 0.8.
                    baseline = Math.max(LkmpUtils.coerceInFloat((needThreshold - delayBuf) * 4.0f, 0.0f, 1.0f), baseline - (dt * 3.0f));
                    // The level frame is the view's FunnelParams: beat is the gain of the beat
                    // envelope and dither switches the noise dither on.
                    FunnelParams levels = (FunnelParams) levelSource.invoke();
                    // Seconds since the loop started; it feeds the shaders and the simulation
                    // schedule.
                    double time = (now - beatStartTime) * 1.0E-9d;
                    float intensity = levels.beat * baseline;
                    Vec3 samples = (Vec3) sampleSource.invoke();
                    float beatPulse = levels.dither ? 1.0f : 0.0f;
                    // 模拟步进固定为 30 Hz，落后太多时直接跳到当前时间
                    if (time >= simTime - 0.004d) {
                        // advance runs only once time reaches the next scheduled step, with 4 ms
                        // slack, so the simulation stays near 30 steps per second while
                        // compositing runs every frame.
                        renderer.advance(levels, time, intensity, samples, beatPulse);
                        // A lag over 0.1 s restarts the schedule from now instead of running
                        // catch-up steps; time 5.0 with simTime 4.8 sets simTime to about 5.033.
                        if (time - simTime > 0.1d) {
                            simTime = time + 0.03333333333333333d;
                        } else {
                            simTime += 0.03333333333333333d;
                        }
                    }
                    renderer.composite(levels, time, intensity, samples, beatPulse, ((Number) indexSource.invoke()).intValue());
                    if (EGL14.eglSwapBuffers(display, eglSurface)) {
                        // The frame budget is 60 fps while packed levels are nonzero, else 30 fps.
                        // The rest of the budget is slept in whole milliseconds: 6 ms of work at
                        // 60 fps sleeps 10 of the 16.67 ms.
                        long frameLimit = 1000000000L / (packedLevels != 0 ? 60 : 30);
                        long busyTime = System.nanoTime() - now;
                        if (busyTime < frameLimit) {
                            sleep((frameLimit - busyTime) / 1000000);
                        }
                        // Advanced only after a successful animated frame, so the next dt spans
                        // from this frame's start.
                        previousBeatTime = now;
                        continue;
                    }
                    Log.w("FunnelThread", "eglSwapBuffers failed: " + EGL14.eglGetError());
                } else {
                    // Redraw-only frames skip level smoothing and the simulation, leaving the
                    // follower state untouched, and only clear.
                    renderer.clearScreen(((Number) indexSource.invoke()).intValue());
                    if (EGL14.eglSwapBuffers(display, eglSurface)) {
                        continue;
                    }
                    Log.w("FunnelThread", "eglSwapBuffers failed: " + EGL14.eglGetError());
                }
                // Any failed swap falls through to here and leaves the loop, so the cleanup in
                // finally runs.
                break;
            }
        } catch (InterruptedException e) {
            // 被中断即结束渲染
        } finally {
            // The renderer releases its GL objects while the context is still current; only then
            // are the context and surface unbound and destroyed and the thread's EGL state
            // released.
            renderer.release();
            EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
            EGL14.eglMakeCurrent(display, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
        }
    }
}
