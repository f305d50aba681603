package app.modules;

import app.functions.ActionHandler;

/**
 * Receives (stage, percent) progress reports of a ModuleWorkerService job; runModuleService hands
 * it to ProgressCallback, which calls onProgress for every what=3 reply. A negative percent means
 * the stage has no known percentage.
 */
public interface ModuleEventHandler extends ActionHandler {
}
