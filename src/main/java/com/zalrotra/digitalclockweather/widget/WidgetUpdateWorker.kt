/*
 * Redraws the given widgets as a WorkManager job. It reads the widget type and the id list from
 * the input data, then calls ClockWidgetUpdater for each id on the Default dispatcher.
 */
package com.zalrotra.digitalclockweather.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.ClockWidgetUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetUpdateWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // If widgetType is missing, the type falls back to 0.
        val t = inputData.getInt("widgetType", 0)
        // Without an id array the work fails, while an empty array succeeds with no updates.
        val widgetIds = inputData.getIntArray("widgetIds") ?: return Result.failure()

        val appWidgetManager = AppWidgetManager.getInstance(context)
        withContext(Dispatchers.Default) {
            for (widgetId in widgetIds) {
                // A new updater is created for each widget id.
                ClockWidgetUpdater().updateWidget(context, appWidgetManager, widgetId, t)
            }
        }
        return Result.success()
    }
}
