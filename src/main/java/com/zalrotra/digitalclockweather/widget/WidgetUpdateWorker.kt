package com.zalrotra.digitalclockweather.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.ClockWidgetUpdater
import app.core.Defaults
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.withContext

@HiltWorker
class WidgetUpdateWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // A missing widget type falls back to 0.
        val t = inputData.getInt("widgetType", 0)
        // Without widget ids there is nothing to update. The work fails and is not retried.
        val widgetIds = inputData.getIntArray("widgetIds") ?: return Result.failure()

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // doWork suspends until every listed widget has been updated.
        withContext(Defaults.layout) {
            for (widgetId in widgetIds) {
                ClockWidgetUpdater().updateWidget(context, appWidgetManager, widgetId, t)
            }
        }
        return Result.success()
    }
}
