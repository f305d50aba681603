/*
 * Draws a blurred, tinted copy of the activity's bigPlayerContainer behind this view's children,
 * or a solid fill when blurring is unavailable. On API 33+ the container is recorded at half size
 * into snapshotNode, which carries a blur. That snapshot is drawn scaled up into blurNode, whose
 * runtime shader adjusts contrast and brightness, composites over backgroundFillColor and adds
 * grain. updateShader rebuilds both effects and re-records, refreshBlur only re-records, and
 * dispatchDraw replays blurNode, while isRecording keeps drawing and capturing from overlapping.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import skin.view.attr.AttributeValue
import app.skin.RenderHelpers
import app.skin.ShaderEffects
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import tweaks.SettingsRegistry
import kotlin.math.ceil

internal class BackDropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only during a capture in refreshBlur. While it is true, refreshBlur, dispatchDraw and
     * onDraw all return early, so if this view lies inside the captured container it adds nothing
     * to its own snapshot.
     */
    var isRecording = false

    /**
     * Starts from the stored "interface_blur" preference, and is true when the application is not
     * a VKMPLite or the key is absent.
     */
    var blurEnabled: Boolean = (context.applicationContext as? VKMPLite)?.let {
        (it.storageUtil.g as SharedPreferences).getBoolean("interface_blur", true)
    } ?: true
        set(value) {
            if (field == value) return
            field = value
            // Disabling clears both effects and recorded lists so nothing stale is replayed;
            // enabling goes through updateShader, which rebuilds the effects and records again.
            if (!value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Clear effects and discard recorded display lists
                blurNode?.let { it.setRenderEffect(null) }
                blurNode?.discardDisplayList()
                snapshotNode?.let { it.setRenderEffect(null) }
                snapshotNode?.discardDisplayList()
            } else {
                updateShader()
            }
            invalidate()
        }


    /**
     * Used as the shader's background uniform, under which captured pixels are mixed by their
     * alpha, and, with alpha forced opaque, as the fallback fill in dispatchDraw.
     */
    var backgroundFillColor: Int = Color.BLACK
        set(value) {
            field = value
            backgroundPaint.color = value
            updateShader() // Push new bg color into the shader graph
            invalidate()
        }
    val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundFillColor }


    var tintColor: Int = 0xAB1E1E1F.toInt()
        set(value) {
            field = value
            tintPaint.color = value
            invalidate()
        }
    val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = tintColor }

    /**
     * Per pixel, the blurred input is stretched around mid-grey by contrast, shifted by brightness
     * and mixed over background by its alpha. Grain from the tiled noise is centred on zero and
     * scaled by grainAmount, growing for luminance below 0.3 up to 1 + 2 × lum times, so 2.4 with
     * the default lum of 0.7. Output alpha is always 1.
     */
    val shaderSrc = """
        uniform shader inputx; 
        uniform shader blueNoise;
        uniform float grainAmount;
        layout(color) uniform float4 background;
        uniform float lum;
        uniform float contrast;
        uniform float brightness;
        float4 main(float2 coord) {
        	float4 tex = inputx.eval(coord);
        	tex = (tex - 0.5) * contrast + 0.5;
        	tex += brightness;
        	float3 baseColor = mix(background.rgb,tex.rgb,tex.a);
        	float noiseSample = blueNoise.eval(coord).r;
        	float luminance = dot(baseColor, float3(0.299, 0.587, 0.114));
        	float shadowBoost = smoothstep(0.0, 0.3, 0.3 - luminance) * lum; 
        	float n = (noiseSample - 0.5) * grainAmount * (1.0 + shadowBoost * 2.0);
        	float3 noisy = baseColor.rgb + n;
        	return float4(noisy, 1.0);
        }
    """.trimIndent()

    /**
     * Each setting's change callback rebuilds the shader, so edits apply without recreating the
     * view.
     */
    val brightness = SettingsRegistry.floatSetting("BackDrop", "Brightness", 0.107f) { updateShader() }
    val contrast = SettingsRegistry.floatSetting("BackDrop", "Contrast", 1.039f) { updateShader() }
    val grainAmount = SettingsRegistry.floatSetting("BackDrop", "GrainAmount", 0.044f) { updateShader() }
    val lum = SettingsRegistry.floatSetting("BackDrop", "lum", 0.7f) { updateShader() }

    /**
     * inScaled = false keeps the noise texture at its stored pixel size on every screen density,
     * and REPEAT tiles it over any area.
     */
    val noiseShader = BitmapShader(
        BitmapFactory.decodeResource(
            this.resources,
            R.drawable.bluenoise_128,
            BitmapFactory.Options().apply {
                inScaled = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }),
        Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT
    )

    /**
     * The pixel radius is recomputed before the rebuild because updateShader and recording read
     * blurRadiusPx.
     */
    val blurRadius: SettingsRegistry.FloatSetting = SettingsRegistry.floatSetting("BackDrop", "blurRadius", 23f) {
        blurRadiusPx = resources.displayMetrics.density * blurRadius.value
        updateShader()
    }
    /**
     * Kept as a whole number of pixels, e.g. 23 at density 2.75 gives 63.25, stored as 63, so the
     * vertical shifts in recordBlurInto and dispatchDraw cancel exactly.
     */
    var blurRadiusPx = Math.rint((resources.displayMetrics.density * blurRadius.value).toDouble()).toFloat()
        set(value) {
            field = Math.rint(value.toDouble()).toFloat()
        }

    // ── Render Nodes ──
    val blurNode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        RenderHelpers.createBlurNode() else null
    val snapshotNode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        RenderHelpers.createInputNode() else null


    val bounds = Rect()

    constructor(context: Context, attrMap: Map<String, AttributeValue>? = null) : this(context, null, 0)

    /**
     * Skipped when blurring is off, before API 33, during a capture, or while the view has no
     * size. The finally block clears isRecording even if recording throws, so later draws are not
     * suppressed.
     */
    fun refreshBlur() {
        if (!blurEnabled || blurNode == null || isRecording) return

        val width = width
        val height = height

        if (width > 0 && height > 0) {
            isRecording = true
            try {
                recordBlurInto(blurNode, width, height)
            } finally {
                isRecording = false
            }
        }
    }

    /**
     * Builds a new effect on each call and installs it on blurNode. snapshotNode gets a blur of
     * half blurRadiusPx because it holds content at half scale, e.g. 46 becomes 23. Effects are
     * set before refreshBlur so the new recording uses them.
     */
    fun updateShader() {
        if (!blurEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        android.util.Log.d("ColorLog", "updateShader: !")
        ShaderEffects.warmUp()
        val shader = ShaderEffects.createShader(shaderSrc).also {
            ShaderEffects.setContrast(it, contrast.value)
            ShaderEffects.setBrightness(it, brightness.value)
            ShaderEffects.setLuminance(it, lum.value)
            ShaderEffects.setBackgroundColor(it, backgroundFillColor)
            ShaderEffects.setGrainAmount(it, grainAmount.value)
            ShaderEffects.setNoiseInput(it, noiseShader)
        }.let { ShaderEffects.createEffect(it) }
        snapshotNode?.let {
            it.setRenderEffect(
                RenderEffect.createBlurEffect(
                    blurRadiusPx * 0.5f,
                    blurRadiusPx * 0.5f,
                    Shader.TileMode.CLAMP
                )
            )
        }
        blurNode?.let {
            it.setRenderEffect(shader)
        }
        refreshBlur()
        invalidate()
    }

    // ── Recording ──
    fun recordBlurInto(node: RenderNode, width: Int, height: Int) {
        // Requires the context to be a Main; in edit mode or below API 33 nothing is recorded.
        if (isInEditMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val contentRef = (context as Main).bigPlayerContainer
        val snap = snapshotNode ?: return

        // The capture extends radius pixels above and below the view, at half size. E.g. radius 46
        // with a 300×200 view gives recH 292 and a 150×146 snapshot; every size is at least 1.
        val radius = blurRadiusPx
        val recH = (height + 2f * radius).toInt().coerceAtLeast(1)
        val snapW = ceil(width * 0.5f).toInt().coerceAtLeast(1)
        val snapH = ceil(recH * 0.5f).toInt().coerceAtLeast(1)

        val canvas = snap.beginRecording(snapW, snapH)

        val backdropLocation = IntArray(2)
        val contentLocation = IntArray(2)
        contentRef.getLocationOnScreen(backdropLocation)
        this@BackDropView.getLocationOnScreen(contentLocation)

        // The screen offset between the container and this view lines the drawn container up with
        // what lies behind this view. Adding radius moves it down to fill the extra band above,
        // and both values are rounded to whole pixels.
        val dx = (backdropLocation[0] - contentLocation[0]).toFloat()
        val dy = (backdropLocation[1] - contentLocation[1]).toFloat() + radius
        val roundedDx = kotlin.math.round(dx)
        val roundedDy = kotlin.math.round(dy)

        android.util.Log.d("ColorLog",
            "recordNodeContentIntoRenderNode: recH:$recH width:${this.width} " +
                    " blurRadiusPx:${blurRadiusPx}" +
                    "  dx:${roundedDx} dy:${roundedDy}")

        // Downsample: draw at half size for cheap capture
        RenderHelpers.scaleDownCanvas(canvas)
        canvas.translate(roundedDx, roundedDy)
        contentRef.draw(canvas)
        snap.endRecording()
        RenderHelpers.setNodePosition(snap, snapW, snapH)

        // Blur node: draw snapshot scaled back up
        val blurCanvas = node.beginRecording(width, recH)
        RenderHelpers.scaleUpCanvas(blurCanvas)
        blurCanvas.drawRenderNode(snap)
        node.endRecording()
        RenderHelpers.setNodePosition(node, width, recH)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (isRecording) return

        val width = width
        val height = height
        if (width <= 0 || height <= 0) return

        val blurNode = this.blurNode

        // Falls back to an opaque fill when blurring is off, no node exists, below API 29, or on a
        // software canvas, which cannot draw render nodes.
        if (!blurEnabled || blurNode == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !canvas.isHardwareAccelerated) {
            canvas.drawColor(backgroundFillColor or 0xFF000000.toInt())
        } else {
            // The recording begins radius pixels above the view's top, so it is shifted up by that
            // much, and the shift is undone before children draw.
            canvas.translate(0f, -blurRadiusPx)
            canvas.drawRenderNode(blurNode)
            canvas.translate(0f, blurRadiusPx)
        }
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        if (isRecording) return
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val location = IntArray(2)
        this@BackDropView.getLocationOnScreen(location)
        bounds.set(location[0], location[1], location[0] + w, location[1] + h)
        refreshBlur()
        android.util.Log.d("ColorLog", "onSizeChanged: blurRadiusPx:$blurRadiusPx")
        if (isInEditMode) return
        // Adding or removing the container's children re-records the blur. This replaces any
        // listener the container had, and it is set again on every size change.
        val contentRef = (context as Main).bigPlayerContainer
        contentRef.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(v1: View, v2: View) {
                refreshBlur()
            }

            override fun onChildViewRemoved(v1: View?, v2: View?) {
                refreshBlur()
            }
        })
    }

    /**
     * Re-records whenever this view or an ancestor changes visibility.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        refreshBlur()
        super.onVisibilityChanged(changedView, visibility)
    }

    companion object {
        // Read by BackDropCallback only to load this class.
        const val DEFAULT_OFFSET = 0
    }
}
