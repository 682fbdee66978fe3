/*
 * Only a holder for two callback interfaces; the private constructor keeps it from being
 * instantiated. Success passes an AdShower, failure a ConsentResult.
 */
package app.core;

/**
 * The consent platform's form callbacks: a loaded consent form, or why none could be loaded.
 */
public final class ConsentPlatform {
    private ConsentPlatform() {
    }

    public interface LoadSuccessListener {
        void onConsentFormLoadSuccess(AdShower form);
    }

    public interface ConsentFailureListener {
        void onConsentFormLoadFailure(ConsentResult result);
    }
}
