package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One request for the user's ad consent. No consent platform is linked into this build, so the
 * consent information can't be fetched: like a failed update, the listener hears onReady() and
 * startup goes on without recording consent.
 */
public final class ConsentRequest {
    private final Activity activity;
    private final StateCallback listener;
    private boolean userInEea;

    public ConsentRequest(Activity activity, StateCallback listener) {
        this.activity = activity;
        this.listener = listener;
        Logger3.tree.tag("CONSENT");
        Logger3.tree.debug("consent information is not available");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onReady);
        }
    }

    public void setUserInEea(boolean userInEea) {
        this.userInEea = userInEea;
    }

    public boolean isUserInEea() {
        return userInEea;
    }

    /** Shows the consent form when one is available; none is here. */
    public void requestConsent() {
        Logger3.tree.tag("CONSENT");
        Logger3.tree.debug("no consent form available");
    }
}
