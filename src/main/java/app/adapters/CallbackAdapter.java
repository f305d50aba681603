/*
 * Builds ExoPlayer's renderers as an audio-only set: one MediaCodec audio renderer and one
 * metadata renderer, both reporting through the handler and listeners the player passes in. The
 * target must be an ExoAudioPlayer, whose context the audio renderer uses.
 */
package app.adapters;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import app.playback.ExoAudioPlayer;

/**
 * Callback adapter chosen by kind. Kind 2 is the renderers factory of ExoAudioPlayer: audio only,
 * a MediaCodec audio renderer plus a metadata renderer (for the ICY/ID3 stream titles).
 */
public final class CallbackAdapter implements RenderersFactory {
    public final int kind;
    /**
     * Must be an ExoAudioPlayer; createRenderers casts it, and any other type throws
     * ClassCastException.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
                                      AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
                                      MetadataOutput metadataRendererOutput) {
        // The video and text listeners are not used, so no video or subtitle renderer exists.
        Context context = ((ExoAudioPlayer) target).context;
        // The array order sets the renderer indices: 0 is audio, 1 is metadata. Metadata output is
        // delivered on the event handler's looper.
        return new Renderer[] {
                new MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener),
                new MetadataRenderer(metadataRendererOutput, eventHandler.getLooper())
        };
    }
}
