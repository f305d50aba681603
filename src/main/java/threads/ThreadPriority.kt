package threads

/** The priority a DispatchTask of kind 4 sets (Process.setThreadPriority) before running its payload. */
class ThreadPriority(@JvmField val priority: Int)
