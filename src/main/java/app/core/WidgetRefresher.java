/*
 * Refreshes widgets by logging and broadcasting an update only when triggerUpdate is true;
 * widgetId is not used.
 */
package app.core;

import android.content.Context;

final class WidgetRefresher extends ForecastLoader {
	@Override
	public final void refreshWidget(Context context, int widgetId, boolean triggerUpdate) {
		if (triggerUpdate) {
			AppLogger.log(context, "[loc] [mloc] update widgets");
			BroadcastHelper.updateWidgets(context);
		}
	}
}
