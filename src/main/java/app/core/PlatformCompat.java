/*
 * Thin static wrappers that forward to Notification.Action.Builder.setAllowGeneratedReplies and
 * NetworkSecurityPolicy's per-domain cleartext check.
 */
package app.core;

import android.app.Notification;
import android.security.NetworkSecurityPolicy;

public final class PlatformCompat {
    public static void setGeneratedRepliesAllowed(Notification.Action.Builder builder, boolean allowed) {
        builder.setAllowGeneratedReplies(allowed);
    }
    public static boolean isCleartextPermitted(NetworkSecurityPolicy policy, String domain) {
        return policy.isCleartextTrafficPermitted(domain);
    }
}
