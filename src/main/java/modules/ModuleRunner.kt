package modules

/** The module manager as app.worker.BackgroundTask (kinds 12 and 13) names it. */
typealias ModuleRunner = app.modules.ModuleManager
