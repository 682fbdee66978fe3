/*
 * Static pass-throughs to platform methods on shortcuts, job builders, notification action
 * builders, icons and the package manager, each forwarding its arguments unchanged and returning
 * the platform's result.
 */
package app.core;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.net.NetworkRequest;
import android.net.Uri;

/**
 * Static wrappers around newer platform APIs.
 */
public final class ApiCompat {

    public static int getDisabledReason(ShortcutInfo shortcut) {
        return shortcut.getDisabledReason();
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest network) {
        builder.setRequiredNetwork(network);
    }

    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }

    public static Uri getUri(Icon icon) {
        return icon.getUri();
    }

    /**
     * Returns whether the package is signed with the certificate whose SHA-256 hash is given.
     */
    public static boolean hasSigningCertificate(PackageManager pm,
            String packageName, byte[] certificate) {
        // CERT_INPUT_SHA256 tells the package manager the bytes are a SHA-256 digest of the
        // certificate rather than the certificate itself, so callers pass the 32-byte hash.
        return pm.hasSigningCertificate(packageName, certificate, PackageManager.CERT_INPUT_SHA256);
    }
}
