/*
 * Returns the AppService stored in AppModule through a lazily created singleton provider. It
 * throws NullPointerException while that service is still null.
 */
package app.core;

public final class NonNullProvider implements Provider3 {

    @Override
    public final Object get() {
        AppService service = AppModule.appService;
        if (service == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return service;
    }

    public static NonNullProvider getInstance() {
        return NonNullProvider.SingletonHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization runs once.
     */
    private static final class SingletonHolder {
        private static final NonNullProvider instance = new NonNullProvider();
    }
}
