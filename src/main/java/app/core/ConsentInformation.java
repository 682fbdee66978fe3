package app.core;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * Queries consent status and requests an update. Both listener types declare no methods here.
 */
public interface ConsentInformation {

    public interface ConsentFailureListener {
    }

    public interface ConsentSuccessListener {
    }

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(@RecentlyNonNull Activity activity, @RecentlyNonNull Options options, @RecentlyNonNull ConsentSuccessListener consentSuccessListener, @RecentlyNonNull ConsentFailureListener consentFailureListener);
}
