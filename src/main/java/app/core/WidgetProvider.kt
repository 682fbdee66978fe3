/*
 * Base widget provider that funnels every refresh into background work. onUpdate packs the widget
 * ids and the subclass's widget type into a WidgetUpdateWorker request under one unique work name.
 * onReceive turns the custom time tick into an update of every placed widget of the component
 * named by getWorkerClass(). onEnabled starts the ticker and periodic updates, and add and remove
 * events are logged with the widget type.
 */
package app.core

import android.annotation.TargetApi
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zalrotra.digitalclockweather.widget.WidgetUpdateWorker

open class WidgetProvider : AppWidgetProvider() {

    /**
     * Every subclass uses the same name, so all widget types share one work chain.
     */
    private val workName = "com.zalrotra.digitalclockweather.widget_updates_work"

    /**
     * Subclasses must override this; with the default null, a time tick throws
     * NullPointerException at the !! in onReceive.
     */
    open fun getWorkerClass(): Class<out Any>? {
        return null
    }

    open fun getWidgetType(): Int {
        return 0
    }

    @TargetApi(16)
    final override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int, newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    final override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // An Exception from logging is printed and not rethrown.
        try {
            WidgetHelper.getInstance(context).logStringEventAsync(
                context, "ca_widget_engagement", "remove_widget",
                "widget_${getWidgetType()}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    final override fun onEnabled(context: Context) {
        super.onEnabled(context)
        TickerManager.start(context)
        PeriodicUpdateScheduler.schedulePeriodicUpdates(context)

        try {
            WidgetHelper.getInstance(context).logStringEventAsync(
                context, "ca_widget_engagement", "add_widget",
                "widget_${getWidgetType()}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != null) {
            if (intent.action == "action_time_tick") {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val ids =
                    appWidgetManager.getAppWidgetIds(ComponentName(context, getWorkerClass()!!))
                onUpdate(context, appWidgetManager, ids)
            }
        }
    }

    final override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // An empty id array, such as a tick when no widgets are placed, enqueues nothing.
        if (appWidgetIds.isNotEmpty()) {
            val data = Data.Builder()
                .putIntArray("widgetIds", appWidgetIds)
                .putInt("widgetType", getWidgetType())
                .build()

            val instantWork = OneTimeWorkRequest.Builder(WidgetUpdateWorker::class.java)
                .setInputData(data)
                .addTag("com.zalrotra.digitalclockweather.UPDATE_WIDGET_WORKER")
                .build()

            // APPEND_OR_REPLACE queues this request after pending work of that name, or starts a
            // fresh chain if the earlier one failed or was cancelled.
            WorkManager
                .getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, instantWork)
                .enqueue()
        }
    }

}
