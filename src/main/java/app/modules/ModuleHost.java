package app.modules;

/**
 * What app.render.DispatchTask kind 5 resets to phase 0. Nothing posts that kind and no module
 * view keeps a phase, so this names only the member read there.
 */
public interface ModuleHost {
    void setPhase(int phase);
}
