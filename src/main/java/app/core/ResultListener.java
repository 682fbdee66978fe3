/*
 * Deprecated callback pair: one for cancellation, one delivering a non-null result.
 */
package app.core;

import androidx.annotation.NonNull;

@Deprecated
public interface ResultListener {

    void onCancel();

    void onResult(@NonNull ResultData result);
}
