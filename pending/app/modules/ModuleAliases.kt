package app.modules

/** The deferred actions Kotlin callers post by this name are TaskRunnable's kinds. */
typealias ResultTask = TaskRunnable

/** The account a quota check is made for. */
typealias QuotaSource = ModuleAccount
