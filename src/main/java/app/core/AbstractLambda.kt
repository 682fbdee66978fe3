/*
 * Base for compiled lambdas and suspend-lambda continuations. It carries the function arity, and
 * when a completion continuation is present it runs as a coroutine continuation.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

public abstract class AbstractLambda(
    public override val arity: Int, completion: Continuation<Any?>?
) : ContinuationImpl(completion), ArityFunction0<Any?> {

    public constructor(arity: Int) : this(arity, null)

    override fun toString(): String =
        if (completion == null)
            ReflectionHelper.renderLambdaToString(this) // for lambdas
        else
            super.toString()  // for continuations
}
