/*
 * Two-argument callback that casts its first argument to String? and submits a LocationTask built
 * from the Int? second argument and the stored list.
 */
package app.core

import kotlin.jvm.internal.Lambda

internal class ExecuteTaskLambda(private val list: List<Map<String, Any>>?) :
    Lambda<Unit>(2),
    Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        p1 as String?
        val i = p2 as Int?
        val locationTask = LocationTask(
            i,
            list,
        )
        // A failure to submit is swallowed, so the task is dropped without notice.
        try {
            ApplicationState.executor().execute(locationTask)
        } catch (ignored: Exception) {
        }
    }
}
