package app.core

/**
 * Function object that knows how many arguments it expects.
 */
public interface ArityFunction<out R> : BaseFunction<R> {
    /**
     * Returns the arity of this function, that is, the number of expected arguments.
     */
    public val arity: Int
}
