package app.core;

/**
 * Supplies a result without arguments.
 */
public interface Supplier {

    /**
     * Gets a result.
     *
     * @return a result.
     */
    Object get();
}
