/*
 * Contract for reading the consent status code and whether a consent form is available. It also
 * requests a consent info update for an Activity, which reports either through a success callback
 * or through a failure callback that receives a ConsentResult.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * Queries consent status and requests an update.
 */
public interface ConsentInformation {

    public interface ConsentFailureListener {
        void onConsentFormLoadFailure(ConsentResult result);
    }

    public interface ConsentSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(@RecentlyNonNull Activity activity, @RecentlyNonNull Options options, @RecentlyNonNull ConsentSuccessListener consentSuccessListener, @RecentlyNonNull ConsentFailureListener consentFailureListener);
}
