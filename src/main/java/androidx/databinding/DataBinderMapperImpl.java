/*
 * A merged mapper whose constructor registers one delegate; every layout lookup is answered by
 * that delegate, which can reach further mappers.
 */
package androidx.databinding;

/**
 * What the data-binding compiler generates for this app: the mapper DataBindingUtil uses, which
 * hands each layout to the app's own mapper (and through it to the adapters' mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalrotra.digitalclockweather.DataBinderMapperImpl());
    }
}
