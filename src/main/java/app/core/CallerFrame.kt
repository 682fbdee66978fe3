package app.core

/**
 * Frame in a chain of suspended calls.
 **/
public interface CallerFrame {
    /**
     * Frame of the caller.
     */
    public val callerFrame: CallerFrame?
}
