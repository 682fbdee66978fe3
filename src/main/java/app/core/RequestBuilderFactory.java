/*
 * Static factory that builds a ViewModelFactoryEntry.ViewModelFactoryProvider by passing a string
 * set and a ViewModelComponentBuilder straight to its constructor.
 */
package app.core;

import com.google.common.collect.ImmutableSet;

public final class RequestBuilderFactory {
    public static ViewModelFactoryEntry.ViewModelFactoryProvider create(ImmutableSet<String> collection, ViewModelComponentBuilder viewModelComponentBuilder) {
        return new ViewModelFactoryEntry.ViewModelFactoryProvider(collection, viewModelComponentBuilder);
    }
}
