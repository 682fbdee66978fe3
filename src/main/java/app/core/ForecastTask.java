/*
 * Wraps one of several WeatherForecastActivity steps in a Runnable, chosen by kind, so it can be
 * posted and later run against the given activity.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

public final class ForecastTask implements Runnable {
  public final WeatherForecastActivity activity;
  public final int kind;

  public ForecastTask(WeatherForecastActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Cases 0 to 4 call static methods that take the activity as their argument, while the default
    // calls an instance method on it.
    switch (this.kind) {
      case 0:
        WeatherForecastActivity.continueAfterInit(activity);
        return;
      case 1:
        WeatherForecastActivity.refreshAfterBgReset(activity);
        return;
      case 2:
        WeatherForecastActivity.refreshAfterIconReset(activity);
        return;
      case 3:
        WeatherForecastActivity.continueStartup(activity);
        return;
      case 4:
        WeatherForecastActivity.performLocationDetection(activity);
        return;
      // Any kind other than 0 to 4 runs the "prepare ui" view update with false.
      default:
        activity.updateView("prepare ui", false);
        return;
    }
  }
}
