/*
 * Folds over an emitting coroutine context, comparing it against the collector's context. Each
 * matching element adds one to the running count, while any other mismatching element returns
 * Int.MIN_VALUE, so later +1 steps keep the total negative. The element keyed q.m1 gets a stricter
 * test instead.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.q

internal class FlowInvariantChecker(val owner: ContextCheckingCollector<*>) :
    Function2<Int, CoroutineContext.Element, Int> {
    override fun invoke(runningCount: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val collectContextElement = owner.collectContext.get(key)
        when {
            key === q.m1 -> {
                val collectJob = collectContextElement as q?
                // walk up the parents of the emitting job until the collecting job is reached
                var emissionParent: q? = element as q
                // Follows getParentHandle()?.getParent() upward, stopping at null, at the
                // collector's element or at a node that is not a ParentAwareJob; stopping anywhere
                // but the collector's element fails check with IllegalStateException.
                while (true) {
                    if (emissionParent == null) break
                    if (emissionParent === collectJob || emissionParent !is ParentAwareJob) break
                    emissionParent = emissionParent.getParentHandle()?.getParent()
                }
                val externalCancellation =
                    emissionParent !== collectJob
                check(!externalCancellation) {
                    "Flow invariant is violated:\n" +
                            "\t\tEmission from another coroutine is detected.\n" +
                            "\t\tChild of $emissionParent, expected child of $collectJob.\n" +
                            "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                            "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                }
                // If the collector's context lacks this key, the count stays unchanged.
                return if (collectJob == null) runningCount else runningCount + 1
            }
            else -> return if (element !== collectContextElement) Int.MIN_VALUE else runningCount + 1
        }
    }
}
