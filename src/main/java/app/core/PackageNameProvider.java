/*
 * Supplies the package name of the Context that the provider returns on each get() call, and fails
 * fast rather than returning null.
 */
package app.core;

import android.content.Context;

public final class PackageNameProvider implements NameProvider {
    private final Provider2<Context> contextProvider;

    public PackageNameProvider(Provider2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        String packageName = contextProvider.get().getPackageName();
        // The provider contract forbids null, so a null name raises NullPointerException at this
        // point instead of later in a caller.
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }
}
