/*
 * Callback contract: show works with an Activity and reports back through a listener whose
 * ConsentResult may be null.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

public interface AdShower {

    interface ShowListener {

        void onShowResult(@Nullable ConsentResult consentResult);
    }

    void show(@RecentlyNonNull Activity activity, @RecentlyNonNull ShowListener listener);
}
