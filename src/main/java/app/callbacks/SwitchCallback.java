package app.callbacks;

import kotlin.jvm.functions.Function0;
import preview.TaskAction;

/**
 * Module-page callbacks chosen by kind; both run the matching preview.TaskAction branch.
 * Kind 5 (target: the ModulesPage) is the page's ModuleManager observer: every change of the
 * manager re-renders the module row. Kind 8 (target: the cached stems) is an AudioPlayer source
 * factory that opens the stems for playback.
 */
public final class SwitchCallback implements Function0, Runnable {
    public final int kind;
    public final Object target;

    public SwitchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        return new TaskAction(kind, target).b();
    }

    /** The observer call of the module page. */
    public void onChanged() {
        invoke();
    }

    /** The name the manager's listener loop calls. */
    public void onDone() {
        invoke();
    }

    /** The module manager's listener loop (TaskRunner kind 21) runs its listeners as Runnables. */
    @Override
    public void run() {
        invoke();
    }
}
