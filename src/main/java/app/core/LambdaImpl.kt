package app.core

/**
 * A base for lambdas built on a restricted continuation that keep their arity. Without a
 * completion, toString renders through ReflectionHelper.
 */
public abstract class LambdaImpl(
    private val arity: Int,
    completion: Continuation2<Any?>?,
) : RestrictedContinuation(completion), ArityFunction<Any> {
    public constructor(arity: Int) : this(arity, null)

    public override fun getArity(): Int = arity

    override fun toString(): String {
        return if (completion == null) ReflectionHelper.renderLambdaToString(this) else super.toString()
    }
}
