/*
 * Draws an animated splash with OpenGL ES 2.0: smoke, a centred logo, drifting motes and, late in
 * the sequence, inward-flying streaks. The constructor builds four shader programs with
 * MediaUtils.H, fills three static vertex buffers and uploads the logo. Each render call then
 * draws smoke into a quarter-resolution offscreen texture, composites it with the logo onto the
 * default framebuffer, and adds motes and streaks with additive blending. Every animated value is
 * computed from the time argument, so a frame depends only on time and viewport size. All methods
 * issue GL calls, so the GL context must be current on the calling thread.
 */
package preview;

import app.worker.MediaUtils;

import H0.f_2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class SplashRenderer {
    /**
     * Packed colour int; render sends only its red, green and blue channels to uBg, each divided
     * by 255 into 0..1, so its alpha is ignored.
     */
    public final int background;
    /**
     * Vertex buffer names: [0] the full-screen quad, [1] the 700 mote seeds, [2] the 520 streak
     * quads.
     */
    public final int[] buffers;
    /**
     * Each program field holds the name MediaUtils.H returns for a vertex and fragment source
     * pair; release deletes all four.
     */
    public final int compositeProgram;
    /**
     * One framebuffer whose colour attachment is textures[0], attached in render whenever the
     * smoke size changes.
     */
    public final int[] framebuffers;
    public final int particleProgram;
    public final int smokeProgram;
    /**
     * Current smoke texture size; both start at 0, and render clamps the target size to at least
     * 1, so the first render always allocates and attaches the texture.
     */
    public int smokeWidth;
    public int smokeHeight;
    public final int streakProgram;
    /**
     * [0] is the smoke render target, sized in render; [1] holds the logo, uploaded once in the
     * constructor.
     */
    public final int[] textures;

    public SplashRenderer(Bitmap logo, int background) {
        this.background = background;
        // Smoke program: domain-warped fractal noise, with fbm fed by fbm, drifting with uTime and
        // shaped by distance from the centre; it writes premultiplied colour with alpha equal to
        // the density s.
        this.smokeProgram = MediaUtils.H("\nattribute vec2 aPos;\nvarying vec2 vUv;\nvoid main() { vUv = aPos * 0.5 + 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }\n", "\n#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\nuniform float uTime;\nuniform float uAspect;\nvarying vec2 vUv;\nfloat hash(vec2 p) { return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453); }\nfloat noise(vec2 p) {\n    vec2 i = floor(p), f = fract(p);\n    vec2 u = f * f * (3.0 - 2.0 * f);\n    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), u.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);\n}\nfloat fbm(vec2 p) {\n    float v = 0.0, a = 0.5;\n    mat2 r = mat2(0.8, 0.6, -0.6, 0.8);\n    for (int i = 0; i < 4; i++) { v += a * noise(p); p = r * p * 2.03 + 11.7; a *= 0.5; }\n    return v;\n}\nvoid main() {\n    vec2 c = (vUv - 0.5) * vec2(uAspect, 1.0) * 2.2;\n    float t = uTime * 0.12;\n    vec2 q = vec2(fbm(c + vec2(0.0, -t)), fbm(c + vec2(5.2, 1.3) + t * 0.7));\n    vec2 r = vec2(fbm(c + 3.0 * q + vec2(1.7, 9.2) - t * 0.9), fbm(c + 3.0 * q + vec2(8.3, 2.8) + t * 0.6));\n    float dens = fbm(c + 3.2 * r);\n    // Thicker towards the middle, thinning out to the edges, with a clearer pocket right behind the icon.\n    float d = length(c * vec2(1.0, 0.75));\n    float shape = (1.0 - smoothstep(0.4, 2.4, d)) * (0.55 + 0.45 * smoothstep(0.2, 0.9, d));\n    float s = smoothstep(0.32, 0.85, dens) * shape;\n    vec3 deep = vec3(0.03, 0.09, 0.22), mid = vec3(0.08, 0.32, 0.72), lit = vec3(0.45, 0.72, 1.0);\n    vec3 col = mix(deep, mid, smoothstep(0.0, 0.6, s));\n    col = mix(col, lit, smoothstep(0.55, 1.0, s) * smoothstep(0.6, 1.2, length(r)));\n    gl_FragColor = vec4(col * s, s);\n}\n");
        // Composite program: smoke comes from unit 0 and the logo from unit 1; uLogoScale maps the
        // logo square onto the screen, uWarp zooms and blurs the smoke during the jump, and uFlash
        // adds a brief spark.
        this.compositeProgram = MediaUtils.H("\nattribute vec2 aPos;\nvarying vec2 vUv;\nvoid main() { vUv = aPos * 0.5 + 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }\n", "\nprecision mediump float;\nuniform sampler2D uSmoke;\nuniform sampler2D uLogo;\nuniform vec3 uBg;\nuniform vec2 uLogoScale;\nuniform float uAspect;\nuniform float uAppear;\nuniform float uLogoAlpha;\nuniform float uAlpha;\nuniform float uTime;\nuniform float uWarp;    // 0..1 through the jump\nuniform float uFlash;\nvarying vec2 vUv;\nvec3 tap(vec2 uv) {\n    vec2 m = abs(uv - 0.5);\n    return texture2D(uSmoke, uv).rgb * (1.0 - smoothstep(0.44, 0.5, max(m.x, m.y)));\n}\nvoid main() {\n    vec2 q = (vUv * 2.0 - 1.0) / uLogoScale;           // logo space: the logo square is [-1, 1]\n    vec2 c = (vUv - 0.5) * vec2(uAspect, 1.0);\n    float d = length(c);\n    vec3 col = uBg;\n    vec3 smoke;\n    if (uWarp <= 0.0) {\n        smoke = texture2D(uSmoke, vUv).rgb;\n    } else {\n        // Flight: the smoke falls away behind the icon - sampled further out (it shrinks towards the centre) and\n        // smeared along the radius (zoom blur, 4 taps).\n        vec2 v = (vUv - 0.5) * (1.0 + 2.5 * uWarp * uWarp);\n        float k = 0.12 * uWarp;\n        // Taps outside the smoke texture would repeat its edge pixels as stripes: they count as empty instead.\n        smoke = 0.25 * (tap(0.5 + v) + tap(0.5 + v * (1.0 + k)) + tap(0.5 + v * (1.0 + 2.0 * k)) + tap(0.5 + v * (1.0 + 3.0 * k)));\n        smoke *= 1.0 + 0.3 * uWarp;\n    }\n    col += smoke * uAppear;\n    // Soft blue light behind the icon, slowly pulsing.\n    col += vec3(0.07, 0.24, 0.55) * exp(-dot(q, q) * 2.2) * uLogoAlpha * (0.85 + 0.15 * sin(uTime * 2.2));\n    if (abs(q.x) <= 1.0 && abs(q.y) <= 1.0) {\n        vec4 logo = texture2D(uLogo, vec2(q.x, -q.y) * 0.5 + 0.5);   // premultiplied (GLUtils upload)\n        col = col * (1.0 - logo.a * uLogoAlpha) + logo.rgb * uLogoAlpha;\n    }\n    col *= 1.0 - (0.35 + 0.3 * uWarp) * smoothstep(0.35, 1.0, d);    // vignette, deeper at speed\n    col += vec3(0.6, 0.82, 1.0) * uFlash * exp(-d * d * 60.0);    // spark where the icon vanished\n    gl_FragColor = vec4(min(col, 1.0) * uAlpha, uAlpha);\n}\n");
        // Mote program: positions are animated entirely on the GPU from each static seed and
        // uTime, with y wrapping through fract, so the seed buffer never needs rewriting; each
        // point is drawn as a soft Gaussian disc.
        this.particleProgram = MediaUtils.H("\nattribute vec4 aSeed; // x, y, depth, random\nuniform float uTime;\nuniform float uAspect;\nuniform float uPointScale;\nuniform float uGain;\nuniform float uIcon;\nvarying vec4 vColor;\nvoid main() {\n    float z = aSeed.z;\n    float speed = 0.012 + 0.05 * z;\n    vec2 p = vec2(aSeed.x, aSeed.y);\n    p.y = fract(p.y + uTime * speed);\n    p.x = fract(p.x + 0.02 * sin(uTime * (0.4 + aSeed.w) + aSeed.w * 30.0) + uTime * 0.006 * (aSeed.w - 0.5));\n    vec2 clip = p * 2.0 - 1.0;\n    // Pushed gently around the icon instead of flying through it.\n    vec2 c = clip * vec2(uAspect, 1.0);\n    float r = length(c);\n    vec2 away = r > 0.001 ? c / r : vec2(0.0);\n    clip += away / vec2(uAspect, 1.0) * 0.09 * exp(-r * r / (uIcon * uIcon * 1.6));\n    // Glint on a rim around the icon; over the icon itself the motes are hidden (they read as noise on it).\n    float glint = exp(-pow(abs(r - uIcon * 1.15) / (uIcon * 0.45), 2.0));\n    float behind = smoothstep(uIcon * 0.75, uIcon * 1.05, r);\n    float twinkle = 0.55 + 0.45 * sin(uTime * (1.5 + 3.0 * aSeed.w) + aSeed.w * 80.0);\n    float edge = smoothstep(0.0, 0.08, p.y) * (1.0 - smoothstep(0.92, 1.0, p.y));   // fade at the wrap\n    vec3 col = mix(vec3(0.35, 0.6, 1.0), vec3(0.85, 0.93, 1.0), z) * (0.25 + 0.75 * z) * (twinkle + 1.4 * glint);\n    vColor = vec4(col * edge * behind * uGain * 0.75, 0.0);\n    gl_PointSize = (1.2 + 4.0 * z) * uPointScale;\n    gl_Position = vec4(clip, 0.0, 1.0);\n}\n", "\nprecision mediump float;\nvarying vec4 vColor;\nvoid main() {\n    vec2 d = gl_PointCoord * 2.0 - 1.0;\n    float r2 = dot(d, d);\n    gl_FragColor = vColor * (exp(-r2 * 3.5) * step(r2, 1.0));\n}\n");
        // Streak program: radiusAt scales the start radius by exp(-(2.4τ + 5τ²)), about 0.086 at τ
        // = 0.5, so with aStar.y = 1.5 and uFar = 1.25 a star falls from 1.875 to about 0.16 clip
        // units; the tail samples the same path lag earlier in τ, so it stays further out than the
        // head.
        this.streakProgram = MediaUtils.H("\nattribute vec4 aStar;    // angle, start radius (icon radii), launch delay, random\nattribute vec2 aCorner;  // 0 tail / 1 head, side\nuniform float uTau;      // time since the jump began\nuniform float uSpeed;    // 0..1\nuniform float uAspect;\nuniform float uPx;       // one pixel in clip y units\nuniform float uFar;      // start radius scale (clip y units, beyond the screen corner)\nuniform float uGain;\nvarying float vSide;\nvarying float vAlong;\nvarying vec3 vCol;\nfloat radiusAt(float tau) { return aStar.y * uFar * exp(-(2.4 * tau + 5.0 * tau * tau)); }\nvoid main() {\n    float tau = uTau - aStar.z;\n    float alive = step(0.0, tau);\n    tau = max(tau, 0.0);\n    float lag = 0.03 + 0.09 * uSpeed;\n    float r = mix(radiusAt(max(tau - lag, 0.0)), radiusAt(tau), aCorner.x);\n    vec2 dir = vec2(cos(aStar.x), sin(aStar.x));\n    vec2 c = dir * r + vec2(-dir.y, dir.x) * aCorner.y * (0.7 + 1.5 * aStar.w) * uPx * (1.0 + 1.5 * uSpeed);\n    gl_Position = vec4(c.x / uAspect, c.y, 0.0, 1.0);\n    vSide = aCorner.y;\n    vAlong = aCorner.x;\n    vec3 col = mix(vec3(0.35, 0.62, 1.0), vec3(0.9, 0.96, 1.0), aStar.w * aStar.w);\n    float head = radiusAt(tau);\n    vCol = col * alive * smoothstep(0.0, 0.08, tau) * smoothstep(0.0, 0.12, head) * (0.5 + 1.1 * uSpeed) * uGain;\n}\n", "\nprecision mediump float;\nvarying float vSide;\nvarying float vAlong;\nvarying vec3 vCol;\nvoid main() {\n    gl_FragColor = vec4(vCol * exp(-vSide * vSide * 2.2) * (0.1 + 0.9 * vAlong * vAlong), 0.0);\n}\n");
        // The array lengths match the counts passed to the glGen calls here and to the glDelete
        // calls in release.
        this.buffers = new int[3];
        textures = new int[2];
        framebuffers = new int[1];
        GLES20.glGenBuffers(3, this.buffers, 0);
        GLES20.glGenTextures(2, textures, 0);
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        // Full-screen quad, drawn as a triangle strip.
        GLES20.glBindBuffer(34962, this.buffers[0]);
        // 34962 is GL_ARRAY_BUFFER and 35044 GL_STATIC_DRAW; the 32 bytes are four (x, y) corners
        // in strip order covering clip space from -1 to 1.
        GLES20.glBufferData(34962, 32, MediaUtils.S(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F}), 35044);
        // 700 motes: x, y, depth, random.
        H0.e_2 rng = new f_2(1536, 0);
        // 2800 floats are 700 motes of 4 floats each, matching the 16-byte stride and the
        // 700-point draw in render.
        FloatBuffer particles = MediaUtils.S(new float[2800]);
        for (int i = 0; i < 700; i++) {
            // The put order must match aSeed's x, y, depth and random components; the depth is
            // squared before it is stored.
            particles.put(rng.b()).put(rng.b()).put((float) Math.pow(rng.b(), 2)).put(rng.b());
        }
        ((Buffer) particles).position(0);
        GLES20.glBindBuffer(34962, this.buffers[1]);
        GLES20.glBufferData(34962, particles.capacity() * 4, particles, 35044);
        // 520 streaks, two triangles each; every vertex carries the star data plus its corner.
        H0.e_2 rng2 = new f_2(4242, 0);
        // 18720 floats are 520 streaks × 6 vertices × 6 floats, which render draws as 3120
        // vertices with a 24-byte stride.
        FloatBuffer streaks = MediaUtils.S(new float[18720]);
        // Six (along, side) pairs, with along 0 the tail and 1 the head: triangles (tail -1, head
        // -1, head +1) and (tail -1, head +1, tail +1) make one quad.
        float[] corners = {0.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F, 1.0F, 0.0F, 1.0F};
        for (int i = 0; i < 520; i++) {
            float angle = rng2.b() * 2.0F * 3.1415927F;
            float radius = rng2.b() * 0.9F + 0.6F;
            // Though named far, this value fills aStar.z, which the shader subtracts from uTau as
            // the launch delay; radius fills aStar.y and is scaled by uFar.
            float far = (float) Math.pow(rng2.b(), 0.8F) * 0.75F;
            float rnd = rng2.b();
            // All six vertices repeat the same star data, so every corner computes the same head
            // and tail radii on its own.
            for (int corner = 0; corner < 6; corner++) {
                FloatBuffer streak = streaks.put(angle).put(radius).put(far).put(rnd);
                int idx = corner * 2;
                streak.put(corners[idx]).put(corners[idx + 1]);
            }
        }
        ((Buffer) streaks).position(0);
        GLES20.glBindBuffer(34962, this.buffers[2]);
        GLES20.glBufferData(34962, streaks.capacity() * 4, streaks, 35044);
        GLES20.glBindTexture(3553, textures[1]);
        GLUtils.texImage2D(3553, 0, logo, 0);
        // Linear filtering without mipmaps keeps the texture complete, since the default
        // minification filter expects mipmaps that are never generated; clamp-to-edge stops border
        // texels from wrapping in from the opposite side.
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
    }

    /**
     * Passes run in a fixed order: smoke offscreen, composite onto framebuffer 0, then additive
     * motes and streaks, which brighten the composite and so must follow it. MediaUtils.I windows
     * are 0.0–0.6 for the smoke, 0.1–0.7 for the logo, 1.75–2.05 for the motes and 2.75–3.0 for
     * the overall alpha; the jump starts at 1.75 and the flash peaks at 2.72.
     */
    public final void render(int width, int height, float time) {
        // The smoke is rendered offscreen at a quarter of the screen resolution.
        int smokeW = width / 4;
        if (smokeW < 1) {
            smokeW = 1;
        }
        int smokeH = height / 4;
        if (smokeH < 1) {
            smokeH = 1;
        }
        int oldSmokeWidth = this.smokeWidth;
        int[] fbs = this.framebuffers;
        int[] texs = this.textures;
        if (smokeW != oldSmokeWidth || smokeH != smokeHeight) {
            this.smokeWidth = smokeW;
            smokeHeight = smokeH;
            GLES20.glBindTexture(3553, texs[0]);
            // Null data only reserves storage, which the smoke pass overwrites each frame; linear,
            // mipmap-free, clamp-to-edge settings are what ES 2.0 requires to sample a
            // non-power-of-two size such as 270 × 480.
            GLES20.glTexImage2D(3553, 0, 6408, smokeW, smokeH, 0, 6408, 5121, null);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glBindFramebuffer(36160, fbs[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, texs[0], 0);
        }
        float fitScale = Math.min(width, height) * 0.95F;
        // Cubic ease-out of the MediaUtils.I value, 1 − (1 − x)³.
        float ease = 1.0F - (float) Math.pow(1.0F - MediaUtils.I(0.1F, 0.9F, time), 3);
        // Time since the jump began; it also becomes uTau, so streak motion and warp share one
        // clock.
        float jumpTime = time - 1.75F;
        float warp = V0.d_2.p(jumpTime / 0.97F, 0.0F, 1.0F);
        // A ±1.2% pulse, a growth from 0.92 to 1.0 as ease goes from 0 to 1, and a collapse: at
        // warp 0.5 the last factor is exp(−4.6 × 0.5^1.7) ≈ 0.24, and at warp 1 about 0.01.
        float scale = ((float) Math.sin(2.2F * time) * 0.012F + 1.0F) * (ease * 0.08F + 0.92F)
                * (float) Math.exp((float) Math.pow(warp, 1.7F) * -4.6F);
        float widthF = width;
        // Each axis divides by its own dimension, so the logo spans fitScale × scale pixels both
        // ways: at 1080 × 1920 and scale 1, fitScale is 1026, logoScaleX 0.95 and logoScaleY about
        // 0.534.
        float logoScaleX = fitScale / widthF * scale;
        float heightF = height;
        float logoScaleY = scale * (fitScale / heightF);
        float aspect = widthF / heightF;
        float appear = MediaUtils.I(0.0F, 0.6F, time);
        float logoAlpha = MediaUtils.I(0.1F, 0.7F, time);
        float alpha = 1.0F - MediaUtils.I(2.75F, 3.0F, time);
        GLES20.glBindFramebuffer(36160, fbs[0]);
        GLES20.glViewport(0, 0, this.smokeWidth, smokeHeight);
        // Blending stays off for both full-screen passes, so each quad overwrites every pixel of
        // its target and no glClear is needed.
        GLES20.glDisable(3042);
        int smokeProg = this.smokeProgram;
        GLES20.glUseProgram(smokeProg);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(smokeProg, "uTime"), time);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(smokeProg, "uAspect"), aspect);
        drawQuad(smokeProg);
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(0, 0, width, height);
        int compositeProg = compositeProgram;
        GLES20.glUseProgram(compositeProg);
        // Smoke goes on unit 0 and the logo on unit 1, matching the sampler indices set just
        // after.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, texs[0]);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, texs[1]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(compositeProg, "uSmoke"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(compositeProg, "uLogo"), 1);
        int bgLoc = GLES20.glGetUniformLocation(compositeProg, "uBg");
        int bg = this.background;
        GLES20.glUniform3f(bgLoc, Color.red(bg) / 255.0F, Color.green(bg) / 255.0F, Color.blue(bg) / 255.0F);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(compositeProg, "uLogoScale"), logoScaleX, logoScaleY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uAspect"), aspect);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uAppear"), appear);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uLogoAlpha"), logoAlpha);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uAlpha"), alpha);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uTime"), time);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uWarp"), warp);
        // Gaussian pulse centred at 2.72 with width 0.07: 1 at 2.72, about 0.37 at 2.79 and 0.018
        // at 2.86.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(compositeProg, "uFlash"),
                (float) Math.exp(-(float) Math.pow((time - 2.72F) / 0.07F, 2)));
        drawQuad(compositeProg);
        // Leaves unit 0 active, so later glBindTexture calls, including the resize branch next
        // frame, do not replace the logo on unit 1.
        GLES20.glActiveTexture(33984);
        // Motes and streaks are added on top (additive blending).
        int particleProg = this.particleProgram;
        GLES20.glUseProgram(particleProg);
        GLES20.glEnable(3042);
        // GL_ONE, GL_ONE adds colour; both point and streak shaders write alpha 0, so the
        // destination alpha from the composite stays unchanged.
        GLES20.glBlendFunc(1, 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(particleProg, "uTime"), time);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(particleProg, "uAspect"), aspect);
        int pointScaleLoc = GLES20.glGetUniformLocation(particleProg, "uPointScale");
        // Point size follows screen height, 1920 giving 2.4; height 400 would give 0.5, which is
        // raised to 0.6.
        float pointScale = heightF / 800.0F;
        GLES20.glUniform1f(pointScaleLoc, pointScale < 0.6F ? 0.6F : pointScale);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(particleProg, "uGain"), (1.0F - MediaUtils.I(1.75F, 2.05F, time)) * (appear * alpha));
        // logoScaleY is the logo's half-height in clip y units, and the shader treats 0.45 of it
        // as the icon radius.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(particleProg, "uIcon"), logoScaleY * 0.45F);
        int[] bufs = this.buffers;
        GLES20.glBindBuffer(34962, bufs[1]);
        int seedLoc = GLES20.glGetAttribLocation(particleProg, "aSeed");
        GLES20.glEnableVertexAttribArray(seedLoc);
        GLES20.glVertexAttribPointer(seedLoc, 4, 5126, false, 16, 0);
        // Mode 0 is GL_POINTS, one point per seed.
        GLES20.glDrawArrays(0, 0, 700);
        // Disabling the attribute keeps it from applying to the next program's draws, whose
        // layouts differ.
        GLES20.glDisableVertexAttribArray(seedLoc);
        // Before 1.75 τ is negative and the shader's alive step would zero every streak, so
        // skipping the draw changes nothing on screen.
        if (time > 1.75F) {
            int streakProg = this.streakProgram;
            GLES20.glUseProgram(streakProg);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(streakProg, "uTau"), jumpTime);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(streakProg, "uSpeed"), warp);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(streakProg, "uAspect"), aspect);
            // Clip space spans 2 units over the height, so 2/height is one pixel; 1920 gives about
            // 0.00104.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(streakProg, "uPx"), 2.0F / heightF);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(streakProg, "uFar"), 1.25F);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(streakProg, "uGain"), alpha);
            GLES20.glBindBuffer(34962, bufs[2]);
            int starLoc = GLES20.glGetAttribLocation(streakProg, "aStar");
            int cornerLoc = GLES20.glGetAttribLocation(streakProg, "aCorner");
            GLES20.glEnableVertexAttribArray(starLoc);
            GLES20.glEnableVertexAttribArray(cornerLoc);
            GLES20.glVertexAttribPointer(starLoc, 4, 5126, false, 24, 0);
            // Each 24-byte vertex holds 4 star floats and then 2 corner floats at byte offset 16;
            // mode 4 draws GL_TRIANGLES.
            GLES20.glVertexAttribPointer(cornerLoc, 2, 5126, false, 24, 16);
            GLES20.glDrawArrays(4, 0, 3120);
            GLES20.glDisableVertexAttribArray(starLoc);
            GLES20.glDisableVertexAttribArray(cornerLoc);
        }
        // Leaves blending off for whatever draws next in this context.
        GLES20.glDisable(3042);
    }

    /**
     * The given program must already be in use and declare aPos; the location is looked up on each
     * call because each program may place aPos differently.
     */
    public final void drawQuad(int program) {
        int posLoc = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glBindBuffer(34962, buffers[0]);
        GLES20.glEnableVertexAttribArray(posLoc);
        GLES20.glVertexAttribPointer(posLoc, 2, 5126, false, 0, 0);
        // Mode 5 is GL_TRIANGLE_STRIP: 4 vertices make the two triangles covering the viewport.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(posLoc);
    }

    /**
     * Deletes every GL object the constructor and render created; the same context must be
     * current.
     */
    public final void release() {
        GLES20.glDeleteBuffers(3, buffers, 0);
        GLES20.glDeleteTextures(2, textures, 0);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        GLES20.glDeleteProgram(smokeProgram);
        GLES20.glDeleteProgram(compositeProgram);
        GLES20.glDeleteProgram(particleProgram);
        GLES20.glDeleteProgram(streakProgram);
    }
}
