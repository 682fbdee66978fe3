/*
 * Stores the new value as the owner's first input, then recombines both inputs into owner.value.
 */
package app.core

import kotlin.jvm.internal.Lambda

internal class StateUpdateAction(private val owner: PairMediatorLiveData<Any?, Any?, Any?>) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        owner.firstValue = p1
        owner.value = (owner.combiner(owner.firstValue, owner.secondValue))
    }
}
