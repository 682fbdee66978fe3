/*
 * Thin static wrappers that each forward a single call to a framework object passed in and return
 * its result unchanged. No state is kept between calls, and the methods do not depend on one
 * another.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.app.Person;
import android.app.RemoteAction;
import android.app.job.JobInfo;
import android.graphics.drawable.Icon;
import android.view.View;

public final class ApiHelper {
    /**
     * The id comes first and the view second; requireViewById throws instead of returning null
     * when no descendant has that id.
     */
    public static View findViewByIdCompat(int i, View view) {
        return view.requireViewById(i);
    }

    public static String getResPackage(Icon icon) {
        String str;
        str = icon.getResPackage();
        return str;
    }

    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        // Always passes true; there is no way to clear the flag through this helper.
        builder.setImportantWhileForeground(true);
    }

    public static void setAccessibilityHeading(View view) {
        // Always marks the view as a heading for accessibility services; it never unmarks it.
        view.setAccessibilityHeading(true);
    }

    public static boolean isBlocked(NotificationChannelGroup notificationChannelGroup) {
        boolean isBlocked;
        isBlocked = notificationChannelGroup.isBlocked();
        return isBlocked;
    }

    public static boolean shouldShowIcon(RemoteAction remoteAction) {
        boolean shouldShowIcon;
        shouldShowIcon = remoteAction.shouldShowIcon();
        return shouldShowIcon;
    }
}
