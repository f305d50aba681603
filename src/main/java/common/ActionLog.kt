package common

/**
 * Named moments of the backend session ("attachActivity"): record marks one as reached and runs
 * what waited for it; postToActivity runs a task at once when its moment was reached, else when it
 * is. Used on the main thread.
 */
class ActionLog(@JvmField val kind: Int) {
    private val reached = HashSet<String>()
    private val waiting = HashMap<String, ArrayList<Runnable>>()

    fun record(name: String) {
        reached.add(name)
        waiting.remove(name)?.forEach { it.run() }
    }

    fun postToActivity(name: String, task: Runnable) {
        if (name in reached) {
            task.run()
        } else {
            waiting.getOrPut(name) { ArrayList() }.add(task)
        }
    }
}
