/*
 * A list factory whose create() returns a new, empty ArrayList on every call.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;

final class ArrayListSupplier implements ListFactoryHost.ListFactory {
    @Override // app.core.ListFactoryHost.ListFactory
    @NonNull
    public final Object create() {
        return new ArrayList();
    }
}
