package app.core;

/**
 * Callbacks for the ready, consent-info and finished states.
 */
public interface StateCallback {

    void onReady();

    void onConsentInfo(boolean userInEea);

    void onFinished();
}
