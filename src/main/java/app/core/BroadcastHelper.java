/*
 * Static helpers, each building and sending one intent or call: an explicit widget-update
 * broadcast to the clock widget provider, broadcasts limited to this app for actions and finished
 * weather updates, cancellation of the tagged periodic work, and a one-off notification sound.
 * None keeps state; exceptions from the system services are logged and not passed on.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

import androidx.work.WorkManager;

/**
 * The app's broadcasts around weather updates: redrawing the clock widgets, in-app actions, the
 * "weather updated" broadcast and the update sound. Weather update requests are
 * WeatherUpdater.requestUpdate.
 */
public final class BroadcastHelper {

    /**
     * The clock widget provider (com.zalrotra.digitalclockweather.Widget), named by class name.
     */
    private static final String WIDGET_PROVIDER = "com.zalrotra.digitalclockweather.Widget";

    private BroadcastHelper() {
    }

    /**
     * Redraws every clock widget on the home screen: ACTION_APPWIDGET_UPDATE to the widget
     * provider with all its widget ids. Nothing is sent when there are no widgets.
     */
    public static void updateWidgets(Context context) {
        // The provider is named by a string, so it must match the widget receiver declared for
        // this package, or getAppWidgetIds finds nothing.
        ComponentName provider = new ComponentName(context.getPackageName(), WIDGET_PROVIDER);
        int[] ids;
        try {
            ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        } catch (RuntimeException e) {
            AppLogger.log(context, "[wdg] no widget ids, " + e.getMessage());
            return;
        }
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // setComponent makes the broadcast explicit, so only the widget provider receives it, with
        // every id to redraw.
        intent.setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * Redraws the widgets on behalf of source (logged), e.g. the minute ticker.
     */
    public static void refresh(Context context, String source) {
        AppLogger.log(context, "[wdg] refresh " + source);
        updateWidgets(context);
    }

    /**
     * Sends an app action (e.g. "action_time_tick", "progress_on") to this app's receivers only.
     */
    public static void sendAction(Context context, String action) {
        sendAction(context, action, "");
    }

    public static void sendAction(Context context, String action, String source) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this app, so receivers in other apps never see the
        // action.
        intent.setPackage(context.getPackageName());
        // The source extra is always added, as "" when the caller gave none, so receivers reading
        // it get a string.
        intent.putExtra("source", source);
        context.sendBroadcast(intent);
    }

    /**
     * Cancels the pending periodic update work (PeriodicUpdateScheduler enqueues it again).
     */
    public static void cancelPendingUpdates(Context context) {
        // Cancels every work item carrying this tag, whether it was enqueued once or as periodic
        // work.
        WorkManager.getInstance(context).cancelAllWorkByTag("PeriodicUpdateWorker");
    }

    /**
     * Tells the app's screens, services and widgets that new weather has been stored
     * (WeatherUpdater.ACTION_WEATHER_UPDATED, this app's receivers only).
     */
    public static void sendWeatherUpdate(Context context) {
        Intent intent = new Intent(WeatherUpdater.ACTION_WEATHER_UPDATED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Plays the notification sound once (setting notifyOnWeatherUpdates, checked by the caller).
     */
    public static void playUpdateSound(Context context) {
        try {
            // getRingtone returns null when the default notification sound cannot be resolved, and
            // nothing plays then.
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (RuntimeException e) {
            AppLogger.log(context, "[wpd] update sound, " + e.getMessage());
        }
    }
}
