/*
 * Computes its value once, on the first get2, using double-checked locking; the volatile field
 * makes the stored value visible to other threads.
 */
package app.core;

public final class LazySupplier implements ValueProvider2<Object> {
    private volatile Object value;
    private final Object lock = new Object();
    private final Supplier supplier;

    public LazySupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object get2() {
        if (this.value == null) {
            synchronized (this.lock) {
                // The first check is repeated under the lock, so two threads racing here call the
                // supplier only once; a supplier that returns null is called again on every get,
                // because null means not yet computed.
                if (this.value == null) {
                    this.value = this.supplier.get();
                }
            }
        }
        return this.value;
    }
}
