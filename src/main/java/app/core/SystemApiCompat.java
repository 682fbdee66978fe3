/*
 * Static one-line wrappers around platform calls: SIM slot lookup by subscription id, a
 * subscription's mobile country code string, a named trace counter, notification bubble metadata,
 * a notification delegate, shortcut persons and audio capture policy.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Person;
import android.content.pm.ShortcutInfo;
import android.media.AudioAttributes;
import android.os.Trace;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

public final class SystemApiCompat {

    public static int getSimSlotIndex(int subId) {
        // Returns SubscriptionManager's invalid slot index constant when the id has no active
        // slot.
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static String getMccString(SubscriptionInfo subInfo) {
        return subInfo.getMccString();
    }

    /**
     * Parameters are value first, name second, the reverse of Trace.setCounter's order.
     */
    public static void setTraceCounter(long value, String counterName) {
        Trace.setCounter(counterName, value);
    }

    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata metadata) {
        builder.setBubbleMetadata(metadata);
    }

    public static void allowGmsNotificationDelegate(NotificationManager notificationManager) {
        // Hard-codes the delegate package, so that package may post notifications on this app's
        // behalf.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder, int capturePolicy) {
        builder.setAllowedCapturePolicy(capturePolicy);
    }
}
