/*
 * Tracks whether the app is in the foreground from activity start and stop callbacks and pushes
 * each change to the sessions held by SessionRegistry. onActivityStarted marks foreground at once,
 * while onActivityStopped marks background only when the process importance is not foreground and
 * no active session view has window focus. Changes reach sessions only after register(), which
 * also resets to foreground and pushes that state. unregister stops this propagation and drops the
 * listener. SessionNotifier is told of a change only while a listener is set.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    @SuppressLint("StaticFieldLeak")
    private static ForegroundTracker instance = new ForegroundTracker();

    /**
     * True between register and unregister; while false, setBackground still records the new state
     * but pushes nothing to sessions.
     */
    private boolean registered;
    private boolean inBackground;
    private ForegroundListener listener;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    /**
     * Returns early when the state is unchanged, so start callbacks from several activities in a
     * row do not notify sessions again.
     */
    private void setBackground(boolean background) {
        if (inBackground != background) {
            inBackground = background;
            if (registered) {
                notifyStateChanged();
                if (listener != null) {

                    if (!background) {
                        SessionNotifier.getInstance();
                        SessionNotifier.onForeground();
                    } else {
                        SessionNotifier.getInstance();
                        SessionNotifier.onBackground();
                    }
                }
            }
        }
    }

    /**
     * Sends the inverse of inBackground to the state publisher of each session that getSessions
     * returns.
     */
    private void notifyStateChanged() {
        boolean isForeground = (!inBackground);

        for (TrackedSession session : SessionRegistry.getInstance().getSessions()) {
            session.getStatePublisher().setForeground(isForeground);
        }
    }

    public final void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    /**
     * Forces foreground before pushing, so sessions start from a known state even if a stop was
     * recorded while unregistered.
     */
    public final void register() {
        registered = true;
        inBackground = false;
        notifyStateChanged();
    }

    /**
     * Sessions are not notified here, and clearing the listener stops SessionNotifier calls until
     * a new listener is set.
     */
    public final void unregister() {
        registered = false;
        inBackground = false;
        listener = null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        setBackground(false);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // getMyMemoryState fills in the info for the current process; any importance other than
        // IMPORTANCE_FOREGROUND counts as not foreground.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        boolean processNotForeground = (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        boolean noFocusedView = true;
        // Walks getAllSessions rather than getSessions; only an active session with a non-null
        // view that has window focus keeps the app in the foreground.
        for (TrackedSession session : SessionRegistry.getInstance().getAllSessions()) {
            if (session.isActive()) {
                View view = session.getView();

                if (view != null) {
                    boolean hasFocus = view.hasWindowFocus();

                    if (hasFocus) {
                        noFocusedView = false;
                    }
                }
            }
        }

        // in background only when the process is not in the foreground and no tracked view has focus
        boolean isBackground = false;
        if (processNotForeground) {
            if (noFocusedView) {
                isBackground = true;
            } else {
                isBackground = false;
            }
        }

        setBackground(isBackground);
    }

    public interface ForegroundListener {
    }
}
