/*
 * Holds one process-wide flag, set by updateConsent; volatile, so every thread sees the write.
 */
package app.core;

/**
 * App-wide state: whether the user's ad consent has been applied in this process.
 */
public final class ApplicationState {
    private static volatile boolean consentApplied = false;

    private ApplicationState() {
    }

    public static void updateConsent() {
        consentApplied = true;
    }
}
