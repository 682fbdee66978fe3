/*
 * Singleton provider whose get builds a new WallClock on every call rather than sharing one.
 */
package app.core;

public final class ObjectProvider implements Provider3 {

    @Override
    public final Object get() {
        return new WallClock();
    }

    public static ObjectProvider getInstance() {
        return ObjectProvider.SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static final ObjectProvider instance = new ObjectProvider();
    }
}
