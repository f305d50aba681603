/*
 * Stateless static helpers, each making exactly one framework builder call. Callers create a state
 * builder with d or a custom action builder with e, then configure them through the setters. They
 * finish each custom action with b and add it with a, and produce the final state with c.
 */
package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.os.Bundle;

/**
 * androidx PlaybackStateCompat.Api21Impl (private there) under its shrunk name: the framework
 * PlaybackState.Builder calls, each handing on to the platform.
 */
public final class r_2 {
    /**
     * Only static helpers, so it is never instantiated.
     */
    private r_2() {
    }

    /** builder.addCustomAction */
    public static void a(PlaybackState.Builder builder, PlaybackState.CustomAction customAction) {
        builder.addCustomAction(customAction);
    }

    /** customActionBuilder.build */
    public static PlaybackState.CustomAction b(PlaybackState.CustomAction.Builder builder) {
        return builder.build();
    }

    /** builder.build */
    public static PlaybackState c(PlaybackState.Builder builder) {
        return builder.build();
    }

    /** new PlaybackState.Builder() */
    public static PlaybackState.Builder d() {
        return new PlaybackState.Builder();
    }

    /** new PlaybackState.CustomAction.Builder(action, name, icon) */
    public static PlaybackState.CustomAction.Builder e(String action, CharSequence name, int icon) {
        return new PlaybackState.CustomAction.Builder(action, name, icon);
    }

    /** builder.setActions */
    public static void s(PlaybackState.Builder builder, long actions) {
        // actions is a bitmask of PlaybackState ACTION_ flags.
        builder.setActions(actions);
    }

    /** builder.setActiveQueueItemId */
    public static void t(PlaybackState.Builder builder, long id) {
        builder.setActiveQueueItemId(id);
    }

    /** builder.setBufferedPosition */
    public static void u(PlaybackState.Builder builder, long bufferedPosition) {
        builder.setBufferedPosition(bufferedPosition);
    }

    /** builder.setErrorMessage */
    public static void v(PlaybackState.Builder builder, CharSequence error) {
        builder.setErrorMessage(error);
    }

    /** customActionBuilder.setExtras */
    public static void w(PlaybackState.CustomAction.Builder builder, Bundle extras) {
        // These extras belong to one custom action; extras for the whole state go through t_2
        // instead.
        builder.setExtras(extras);
    }

    /** builder.setState */
    public static void x(PlaybackState.Builder builder, int state, long position, float playbackSpeed, long updateTime) {
        // updateTime is the elapsed-realtime clock reading at which position was sampled, so
        // readers can extrapolate the position using playbackSpeed.
        builder.setState(state, position, playbackSpeed, updateTime);
    }
}
