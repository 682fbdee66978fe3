/*
 * Resource encoder that can also build a DataSourceKind from given options.
 */
package app.core;

import androidx.annotation.NonNull;

public interface ResourceSource<T> extends ResourceEncoder2<Resource2<T>> {
    @NonNull
    DataSourceKind createRequest(@NonNull Options2 options);
}
