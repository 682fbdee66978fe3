package app.core

/**
 * Readable and writable; assigning value replaces the current value.
 */
public interface MutableValueFlow<T> : ValueFlow<T>, MutableFlow, FlowCollector {
    /**
     * Current value of this flow.
     */
    public override var value: T
}
