/*
 * Lets a caller receive each asset pack state update through one callback method.
 */
package app.core;

import androidx.annotation.NonNull;

public interface AssetPackListener<StateT> {
    /**
     * Receives an updated state.
     */
    void onStateUpdate(@NonNull com.google.android.play.core.assetpacks.d state);
}
