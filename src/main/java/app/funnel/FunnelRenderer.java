/*
 * Renders a funnel effect with OpenGL ES through a ping-pong feedback loop. resize must run first:
 * it builds the warp grid and allocates each two-texture frame pair at a reduced render size, and
 * until then advance and composite return early. On each advance, the scene drawn at the previous
 * call's time is added into each pair's current texture, which is then warped into the pair's
 * other texture through the grid mesh before the pair's index flips. composite draws a fresh scene
 * into the scratch pair and hands it, the feedback texture and the noise texture to composeProgram
 * for the on-screen draw. clearScreen wipes the feedback history, and release deletes the GL
 * objects and drops the programs so later calls do nothing.
 */
package app.funnel;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.common.CatalogParsingKt;
import app.welritia.util.MediaUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

public final class FunnelRenderer {
    /**
     * Noise texture, bound to texture unit 1 by advance and composite and read through the sampler
     * that applyNoise points at unit 1.
     */
    public final int[] colorTexture = new int[1];
    public FeedbackUniforms advanceProgram;
    /**
     * Number of grid indices uploaded by buildGrid, used as the draw count for the warp mesh.
     */
    public int indexCount;
    /**
     * Time passed to the previous advance call; a negative value means no scene has been drawn
     * yet, so the next advance skips its additive scene pass.
     */
    public double lastTime;
    public FinalUniforms drawProgram;
    public boolean feedbackEnabled;

    /**
     * Bass level from the previous advance call, paired with lastTime when the scene is drawn one
     * call late.
     */
    public float intensity;
    public ProgramHandles composeProgram;
    public int viewWidth;
    public int viewHeight;
    /**
     * Null until the first resize, so that call always builds the grid; afterwards the grid is
     * rebuilt only when the orientation flips.
     */
    public Boolean portrait;
    /**
     * Zero until resize allocates the offscreen textures; advance, composite and clearScreen read
     * zero as nothing offscreen existing yet.
     */
    public int renderWidth;
    public int renderHeight;
    /**
     * Nonzero seed for nextRandom; xorshift maps nonzero states to nonzero states, so the
     * generator never gets stuck at zero.
     */
    public int randomState = 625341585;
    /**
     * buffers[0] holds the quad read by drawQuad, buffers[1] the grid vertices and buffers[2] the
     * grid indices written by buildGrid.
     */
    public final int[] buffers = new int[3];

    /**
     * Builds an i by i2 cell mesh spanning -1 to 1 on both axes and uploads it as static data;
     * indices are 16-bit, so (i + 1) * (i2 + 1) must not exceed 65536. For 32 by 24 that is 33 *
     * 25 = 825 vertices and 32 * 6 * 24 = 4608 indices.
     */
    public final void buildGrid(int i, int i2) {
        int columns = i + 1;
        int vertexCount = (i2 + 1) * columns;
        float[] fArr = new float[vertexCount * 2];
        int i4 = 0;
        for (int row = 0; row <= i2; row++) {
            for (int i3 = 0; i3 <= i; i3++) {
                float f = i3;
                int i6 = i4 + 1;
                // For i = 32, column 0 gives x = -1, column 16 gives 0 and column 32 gives 1; y
                // uses the row and i2 the same way.
                fArr[i4] = ((f * 2.0f) / i) - 1.0f;
                i4 = i6 + 1;
                fArr[i6] = ((row * 2.0f) / i2) - 1.0f;
            }
        }
        short[] sArr = new short[i * 6 * i2];
        // Two triangles per grid cell
        int i7 = 0;
        for (int i8 = 0; i8 < i2; i8++) {
            for (int i9 = 0; i9 < i; i9++) {
                // i10 is the cell's lower-left vertex; i11 + 1 equals i10 + columns, the vertex
                // one row up, and i11 + 2 the vertex up and to the right.
                int i10 = (i8 * columns) + i9;
                int i11 = i10 + i;
                sArr[i7] = (short) i10;
                sArr[i7 + 1] = (short) (i10 + 1);
                sArr[i7 + 2] = (short) (i11 + 1);
                sArr[i7 + 3] = (short) (i10 + 1);
                sArr[i7 + 4] = (short) (i11 + 2);
                sArr[i7 + 5] = (short) (i11 + 1);
                i7 += 6;
            }
        }
        int[] iArr = buffers;
        GLES20.glBindBuffer(34962, iArr[1]);
        // A direct buffer in native byte order is needed because GL reads the data from native
        // memory.
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(fArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        asFloatBuffer.put(fArr).position(0);
        GLES20.glBufferData(34962, fArr.length * 4, asFloatBuffer, 35044);
        ShortBuffer asShortBuffer = ByteBuffer.allocateDirect(sArr.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        asShortBuffer.put(sArr).position(0);
        GLES20.glBindBuffer(34963, iArr[2]);
        GLES20.glBufferData(34963, sArr.length * 2, asShortBuffer, 35044);
        indexCount = sArr.length;
    }

    /**
     * i is read as 0xRRGGBB, so 0x336699 clears the screen to 0.2, 0.4, 0.6.
     */
    public final void clearScreen(int i) {
        // Skipped before the first resize, when the offscreen textures have no storage yet.
        if (renderWidth != 0) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            for (Object o : ListUtils.plus(bufferPairs, java.util.Collections.singletonList(scratchBuffers))) {
                FrameState frameState = (FrameState) o;
                for (int i2 : frameState.viewportSizes) {
                    GLES20.glBindFramebuffer(36160, i2);
                    GLES20.glClear(16384);
                }
            }
        }
        // Resetting lastTime stops the next advance from injecting a stale scene into the freshly
        // cleared textures.
        lastTime = -1.0d;
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(((i >> 16) & 255) / 255.0f, ((i >> 8) & 255) / 255.0f, (i & 255) / 255.0f, 1.0f);
        GLES20.glClear(16384);
    }

    /**
     * Draws buffers[0] as a four-vertex triangle strip through attribute 0 into whatever
     * framebuffer and viewport the caller bound, with the program and uniforms the caller set.
     */
    public final void drawQuad() {
        GLES20.glBindBuffer(34962, buffers[0]);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, 5126, false, 0, 0);
        GLES20.glDrawArrays(5, 0, 4);
    }

    /**
     * Sets drawProgram's uniforms from the view, bass level f and palette, then draws the quad;
     * the phase uniform holds three values derived from d by GlShaders.wrapAngle with the factors
     * 2.0, 3.1 and 0.7.
     */
    public final void drawScene(FunnelParams funnelParams, double d, float f, ViewParams viewParams) {
        FinalUniforms finalUniforms = drawProgram;
        if (finalUniforms == null) {
            return;
        }
        GLES20.glUseProgram(finalUniforms.program);
        GLES20.glUniform1f(finalUniforms.aspectLocation, viewParams.aspect);
        GLES20.glUniform1f(finalUniforms.bassLocation, f);
        GLES20.glUniform1f(finalUniforms.coreLocation, funnelParams.core);
        GLES20.glUniform1f(finalUniforms.radiusLocation, viewParams.radius);
        float centerX = viewParams.centerX;
        float centerY = viewParams.centerY;
        GLES20.glUniform2f(finalUniforms.centerLocation, centerX, centerY);
        float wrapAngle = GlShaders.wrapAngle(d, 2.0d);
        float wrapAngle2 = GlShaders.wrapAngle(d, 3.1d);
        float wrapAngle3 = GlShaders.wrapAngle(d, 0.7d);
        GLES20.glUniform3f(finalUniforms.phaseLocation, wrapAngle, wrapAngle2, wrapAngle3);
        Palette palette = funnelParams.palette;
        GLES20.glUniform3fv(finalUniforms.c1Location, 1, palette.hueRange, 0);
        GLES20.glUniform3fv(finalUniforms.c2Location, 1, palette.saturationRange, 0);
        GLES20.glUniform3fv(finalUniforms.c3Location, 1, palette.valueRange, 0);
        drawQuad();
    }

    /**
     * i is the background color as 0xRRGGBB and f2 the dither amount, which is sent as zero unless
     * feedbackEnabled.
     */
    public final void composite(FunnelParams funnelParams, double d, float f, Vec3 vec3, float f2, int i) {
        FinalUniforms finalUniforms;
        FeedbackUniforms feedbackUniforms = advanceProgram;
        if (feedbackUniforms == null || (finalUniforms = drawProgram) == null || composeProgram == null) {
            return;
        }
        if (renderWidth == 0) {
            return;
        }
        ProgramHandles programHandles = composeProgram;
        if (programHandles == null) {
            return;
        }
        ViewParams makeView = makeView(funnelParams, vec3);
        FrameState frameState = scratchBuffers;
        // The scratch framebuffer is cleared on every call, so the live scene never accumulates
        // between frames.
        GLES20.glBindFramebuffer(36160, frameState.viewportSizes[0]);
        GLES20.glViewport(0, 0, renderWidth, renderHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(16384);
        drawScene(funnelParams, d, f, makeView);
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glUseProgram(programHandles.program);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, colorTexture[0]);
        GLES20.glActiveTexture(33984);
        GLES20.glActiveTexture(33986);
        GLES20.glBindTexture(3553, frameState.viewports[0]);
        GLES20.glActiveTexture(33984);
        FrameState frameState2 = baseBuffers;
        // The current index of baseBuffers names the texture advance wrote last, since advance
        // flips the index after each warp.
        GLES20.glBindTexture(3553, frameState2.viewports[frameState2.index]);
        GLES20.glUniform1i(programHandles.texLocation, 0);
        GLES20.glUniform1i(programHandles.liveLocation, 2);
        GLES20.glUniform1f(programHandles.markLocation, 0.0f);
        GLES20.glUniform3f(programHandles.bgLocation, ((i >> 16) & 255) / 255.0f, ((i >> 8) & 255) / 255.0f, (i & 255) / 255.0f);
        // Noise is scaled by the full view size here, while advance uses the render size.
        applyNoise(programHandles.noise, viewWidth, viewHeight, feedbackEnabled ? f2 : 0.0f);
        drawQuad();
    }

    // xorshift32; the top 24 bits are mapped to [0, 1)
    public final float nextRandom() {
        int i = randomState;
        int i2 = i ^ (i << 13);
        int i3 = i2 ^ (i2 >>> 17);
        int i4 = i3 ^ (i3 << 5);
        randomState = i4;
        // A 24-bit value fits a float mantissa exactly, so no rounding can push the result up to
        // 1.
        return (i4 >>> 8) / 1.6777216E7f;
    }

    // Feedback color buffer formats: red green blue alpha each 16 bits (half float), red green blue each 10 bits and alpha 2 bits, red green blue alpha each 8 bits
    public static final TextureFormat formatHalf = new TextureFormat("RGBA16F", GLES30.GL_RGBA16F, 5131, 0.0f);
    public static final TextureFormat formatRgb10a2 = new TextureFormat("RGB10_A2", 32857, 33640, 0.24926686f);
    public static final TextureFormat formatRgba8 = new TextureFormat("RGBA8", 6408, 5121, 1.0f);
    /**
     * The pair advance warps and composite samples as the feedback image.
     */
    public final FrameState baseBuffers;
    /**
     * Pairs advance iterates over; the constructor fills it with baseBuffers only.
     */
    public final List bufferPairs;

    /**
     * Divisor for noise scaling: applyNoise passes width / roundings, so a 360-pixel-wide target
     * gives 2.8125.
     */
    public float roundings = 128.0f;

    /**
     * Render target for the live scene in composite; only its first texture and framebuffer are
     * drawn into.
     */
    public final FrameState scratchBuffers;


    /**
     * Needs the GL context current; after it, advance, composite and drawScene return early
     * because the programs are null.
     */
    public final void release() {
        FeedbackUniforms feedbackUniforms = advanceProgram;
        if (feedbackUniforms != null) {
            GLES20.glDeleteProgram(feedbackUniforms.program);
        }
        FinalUniforms finalUniforms = drawProgram;
        if (finalUniforms != null) {
            GLES20.glDeleteProgram(finalUniforms.program);
        }
        ProgramHandles programHandles = composeProgram;
        if (programHandles != null) {
            GLES20.glDeleteProgram(programHandles.program);
        }
        GLES20.glDeleteBuffers(3, buffers, 0);
        for (Object o : ListUtils.plus(bufferPairs, java.util.Collections.singletonList(scratchBuffers))) {
            FrameState frameState = (FrameState) o;
            GLES20.glDeleteTextures(2, frameState.viewports, 0);
            GLES20.glDeleteFramebuffers(2, frameState.viewportSizes, 0);
        }
        GLES20.glDeleteTextures(1, colorTexture, 0);
        advanceProgram = null;
        drawProgram = null;
        composeProgram = null;
    }


    public final void resize(int i, int i2) {
        // Zero or negative sizes are ignored, leaving every size field unchanged.
        if (i <= 0 || i2 <= 0) {
            return;
        }
        viewWidth = i;
        viewHeight = i2;
        // A square view counts as portrait and gets 24 by 32 cells; landscape gets 32 by 24, so
        // cells stay near square.
        boolean z = i2 >= i;
        if (!Boolean.valueOf(z).equals(portrait)) {
            portrait = Boolean.valueOf(z);
            if (z) {
                buildGrid(24, 32);
            } else {
                buildGrid(32, 24);
            }
        }
        // Scales so the shorter side is at most 360 pixels without upscaling: 1080 by 2340 gives a
        // factor of 1/3 and a 360 by 780 render size, while 300 by 500 stays as it is.
        float min = Math.min(1.0f, 360.0f / Math.min(i, i2));
        int max = Math.max(1, MediaUtils.roundToInt(i * min));
        int max2 = Math.max(1, MediaUtils.roundToInt(i2 * min));
        // An unchanged render size keeps the existing textures and thus the feedback image.
        if (max == renderWidth && max2 == renderHeight) {
            return;
        }
        renderWidth = max;
        renderHeight = max2;
        for (Object o : ListUtils.plus(bufferPairs, java.util.Collections.singletonList(scratchBuffers))) {
            FrameState buffer = (FrameState) o;
            // Drains pending GL errors so the check after allocation sees only errors from this
            // attempt.
            while (GLES20.glGetError() != 0) {
            }
            // Try each format in order until both textures of the pair are renderable
            boolean found = false;
            formats:
            for (TextureFormat textureFormat : (List<TextureFormat>) buffer.frames) {
                for (int i3 = 0; i3 < 2; i3++) {
                    GLES20.glBindTexture(3553, buffer.viewports[i3]);
                    GLES20.glTexImage2D(3553, 0, textureFormat.internalFormat, max, max2, 0, 6408, textureFormat.type, null);
                    GLES20.glTexParameteri(3553, 10241, 9729);
                    GLES20.glTexParameteri(3553, 10240, 9729);
                    GLES20.glTexParameteri(3553, 10242, 33071);
                    GLES20.glTexParameteri(3553, 10243, 33071);
                    GLES20.glBindFramebuffer(36160, buffer.viewportSizes[i3]);
                    GLES20.glFramebufferTexture2D(36160, 36064, 3553, buffer.viewports[i3], 0);
                    // A failure on either texture moves on to the next format, which reallocates
                    // both textures starting from the first.
                    if (GLES20.glGetError() != 0 || GLES20.glCheckFramebufferStatus(36160) != 36053) {
                        Log.i("FunnelRenderer", textureFormat.name + " is not renderable here, trying the next format");
                        continue formats;
                    }
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(16384);
                }
                // Logs only when the chosen format changes, except that baseBuffers is always
                // logged.
                if (buffer.current != textureFormat || buffer == baseBuffers) {
                    Log.i("FunnelRenderer", "feedback buffer: " + textureFormat.name);
                }
                buffer.current = textureFormat;
                found = true;
                break;
            }
            // With no working format, current keeps its previous value.
            if (!found) {
                Log.e("FunnelRenderer", "no renderable feedback format");
            }
        }
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * d is the time, f the bass level, vec3 an optional center and radius override read by
     * makeView, and f2 the dither amount.
     */
    public final void advance(FunnelParams funnelParams, double d, float f, Vec3 vec3, float f2) {
        if (advanceProgram == null || drawProgram == null || composeProgram == null || renderWidth == 0) {
            return;
        }
        ViewParams makeView = makeView(funnelParams, vec3);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, colorTexture[0]);
        GLES20.glActiveTexture(33984);
        for (FrameState frameState : (List<FrameState>) bufferPairs) {
            // The scene is drawn with the previous call's time and bass level and added with blend
            // factors one and one onto the current texture, so what is injected lags one call
            // behind.
            if (lastTime >= 0.0d) {
                GLES20.glBindFramebuffer(36160, frameState.viewportSizes[frameState.index]);
                GLES20.glViewport(0, 0, renderWidth, renderHeight);
                GLES20.glEnable(3042);
                GLES20.glBlendFunc(1, 1);
                drawScene(funnelParams, lastTime, intensity, makeView);
                GLES20.glDisable(3042);
            }
            float feedbackScale = feedbackEnabled ? frameState.current.scale * f2 : 0.0f;
            FeedbackUniforms feedbackUniforms = advanceProgram;
            if (feedbackUniforms == null) {
                continue;
            } else {
                // Ping-pong: reads texture index and writes the other framebuffer, since a texture
                // must not be sampled while it is the render target; with index 0 it writes
                // framebuffer 1 and index becomes 1.
                int i = 1 - frameState.index;
                GLES20.glBindFramebuffer(36160, frameState.viewportSizes[i]);
                GLES20.glViewport(0, 0, renderWidth, renderHeight);
                GLES20.glUseProgram(feedbackUniforms.program);
                GLES20.glBindTexture(3553, frameState.viewports[frameState.index]);
                GLES20.glUniform1i(feedbackUniforms.prevLocation, 0);
                GLES20.glUniform1f(feedbackUniforms.zoomLocation, funnelParams.zoom);
                GLES20.glUniform1f(feedbackUniforms.twistLocation, funnelParams.twist);
                GLES20.glUniform1f(feedbackUniforms.aspectLocation, makeView.aspect);
                GLES20.glUniform1f(feedbackUniforms.bassLocation, f);
                GLES20.glUniform2f(feedbackUniforms.centerLocation, makeView.centerX, makeView.centerY);
                GLES20.glUniform1f(feedbackUniforms.radiusLocation, makeView.radius);
                float wrapAngle = GlShaders.wrapAngle(d, 1.7d);
                float wrapAngle2 = GlShaders.wrapAngle(d, 1.3d);
                GLES20.glUniform2f(feedbackUniforms.wobbleLocation, wrapAngle, wrapAngle2);
                // One texel in texture coordinates, 1/360 or about 0.00278 for a 360-pixel-wide
                // target.
                float f3 = 1.0f / renderWidth;
                float f4 = 1.0f / renderHeight;
                GLES20.glUniform2f(feedbackUniforms.texelLocation, f3, f4);
                GLES20.glUniform1f(feedbackUniforms.decayLocation, funnelParams.decay);
                GLES20.glUniform1f(feedbackUniforms.hueLocation, funnelParams.hueDrift);
                GLES20.glUniform3fv(feedbackUniforms.tintLocation, 1, funnelParams.palette.alphaRange, 0);
                applyNoise(feedbackUniforms.noise, renderWidth, renderHeight, feedbackScale);
                // The warp is drawn through the grid mesh in buffers[1] and buffers[2] rather than
                // the quad.
                GLES20.glBindBuffer(34962, buffers[1]);
                GLES20.glEnableVertexAttribArray(0);
                GLES20.glVertexAttribPointer(0, 2, 5126, false, 0, 0);
                GLES20.glBindBuffer(34963, buffers[2]);
                GLES20.glDrawElements(4, indexCount, 5123, 0);
                frameState.index = i;
            }
        }
        // Kept for the next call's additive scene pass.
        lastTime = d;
        intensity = f;
    }

    /**
     * Points the noise sampler at unit 1, scales it by target size over roundings, shifts it by
     * two fresh values from nextRandom on every call and sets the dither amount f.
     */
    public final void applyNoise(NoiseUniforms noiseUniforms, int i, int i2, float f) {
        GLES20.glUniform1i(noiseUniforms.noiseLocation, 1);
        GLES20.glUniform2f(noiseUniforms.noiseScaleLocation, i / roundings, i2 / roundings);
        GLES20.glUniform2f(noiseUniforms.noiseOffsetLocation, nextRandom(), nextRandom());
        GLES20.glUniform1f(noiseUniforms.ditherLocation, f);
    }

    /**
     * Aspect is width over height; with no vec3 the center is 0, 0 and the radius is
     * funnelParams.radius. Otherwise x and y run 0 to 1 with y downward: aspect 0.5625 and vec3
     * (0.75, 0.25, 0.5) give center (0.28125, 0.5) and radius funnelParams.radius. viewHeight is
     * nonzero here because both callers require renderWidth, set only by resize.
     */
    public final ViewParams makeView(FunnelParams funnelParams, Vec3 vec3) {
        float f = (float) viewWidth / viewHeight;
        return new ViewParams(f, vec3 == null ? 0.0f : ((vec3.x * 2.0f) - 1.0f) * f, vec3 != null ? 1.0f - (2.0f * vec3.y) : 0.0f, (vec3 != null ? vec3.z * 2.0f : 1.0f) * funnelParams.radius);
    }

    /**
     * baseBuffers and scratchBuffers share one format list, and lastTime starts at -1 so the first
     * advance skips the scene pass.
     */
    public FunnelRenderer(boolean multiBuffer) {
        // With multiBuffer the formats are tried from highest precision down; otherwise only RGBA8 is used
        List formats = multiBuffer ? ListUtils2.listOf(new TextureFormat[]{formatHalf, formatRgb10a2, formatRgba8}) : CatalogParsingKt.wrapSingle(formatRgba8);
        baseBuffers = new FrameState(formats);
        new FrameState(CatalogParsingKt.wrapSingle(formatRgba8));
        bufferPairs = CatalogParsingKt.wrapSingle(baseBuffers);
        scratchBuffers = new FrameState(formats);

        lastTime = -1.0d;
    }
}
