/*
 * Writes a value of type T to the given file using the options and reports the outcome as a
 * boolean.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.File;

public interface ResourceEncoder2<T> {

    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options2 options);
}
