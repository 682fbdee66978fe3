package app.core;

public final class RequestBuilderFactory implements Provider2 {
    /**
     * Each call builds a new provider from both arguments.
     */
    public static ViewModelFactoryEntry.ViewModelFactoryProvider create(com.google.common.collect.f collection, up0 viewModelComponentBuilder) {
        return new ViewModelFactoryEntry.ViewModelFactoryProvider(collection, viewModelComponentBuilder);
    }
}
