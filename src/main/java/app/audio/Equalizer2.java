package app.audio;

/**
 * A view of the equalizer that redraws from the current settings: app.render.DispatchTask kind 4
 * asks it to refresh. Nothing in the tree posts that kind, so the type carries only that member.
 */
public interface Equalizer2 {
    void refresh();
}
