/*
 * Lets concurrent callers settle on one decision. Each caller of decide may compute a proposal
 * from its value, but only the first proposal stored by compare-and-set wins. Every call then
 * completes with that shared decision.
 */
package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal abstract class Consensus<T> : DecisionBase() {
    companion object {
        private val consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(Consensus::class.java, Any::class.java, "_consensus")
    }

    @Volatile
    private var _consensus: Any? = AtomicSymbols.noDecision

    abstract fun complete(value: T, proposal: Any?)
    abstract fun propose(value: Any?): Symbol?

    final override fun decide(value: Any?): Any? {
        // only the first proposal that wins the CAS becomes the decision
        var decision: Any? = this._consensus
        if (decision === AtomicSymbols.noDecision) {
            val proposal = propose(value)
            // Reads again after propose, because another thread may have decided while this
            // proposal was computed. A losing CAS adopts the stored winner.
            decision = this._consensus
            if (decision === AtomicSymbols.noDecision) {
                decision = if (consensusUpdater.compareAndSet(this, AtomicSymbols.noDecision, proposal))
                    proposal else this._consensus
            }
        }
        complete(value as T, decision)
        return decision
    }
}
