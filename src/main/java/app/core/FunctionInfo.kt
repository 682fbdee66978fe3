/*
 * Adds modifier flags for a function on top of ReflectedFunction.
 */
package app.core

import app.core.er

interface FunctionInfo<out R> : ReflectedFunction<R>, er<R> {
    override val isSuspend: Boolean
    val isExternal: Boolean
    val isInfix: Boolean
    val isInline: Boolean
    val isOperator: Boolean
}
