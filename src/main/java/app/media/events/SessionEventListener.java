package app.media.events;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

/**
 * A listener of DRM session events (ExoPlayer's DrmSessionEventListener, every event a default
 * that does nothing). app.skin.CallDispatcher implements it next to the media-source listener and
 * overrides none of its events.
 */
public interface SessionEventListener extends DrmSessionEventListener {
}
