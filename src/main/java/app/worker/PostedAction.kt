package app.worker

/** TaskRunner under the name its Java callers use (same kind numbers). */
class PostedAction(kind: Int, target: Any) : TaskRunner(kind, target)

/** TaskRunner under the names some of its posters use (same kind numbers). */
typealias ScreenTask = TaskRunner
typealias ActivityTask = TaskRunner

/** DispatchTask kind 18 (ModulesPage access status) under the name BackgroundTask posts it by. */
typealias UiTask = DispatchTask
