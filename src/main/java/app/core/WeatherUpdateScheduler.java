/*
 * Runs weather fetches for saved locations on a pool of twenty threads with a queue of one hundred
 * tasks. Results are gathered through one shared handler. scheduleUpdate sets pendingCount to the
 * number of expected results, and submitTask then submits one WeatherFetchTask per location, each
 * given the shared handler and the caller's callback. Each result that reaches the handler lowers
 * pendingCount. When the count hits zero, the locations are saved, update broadcasts go out and
 * refreshWidget is called on the callback the handler was passed.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WeatherUpdateScheduler {
    private static WeatherUpdateScheduler instance = null;
    /**
     * Shared result handler given to every WeatherFetchTask; inside it, the name callback refers
     * to the parameter, which shadows this field.
     */
    private final ForecastLoader callback = new ForecastLoader() {
        @Override
        public final void scheduleUpdate(Context context, ForecastLoader callback, ForecastData forecastProvider, int locationIndex, int widgetId) {
            // min is true only when the provider, its current conditions and their condition are
            // all non-null; it gates storing the data and is passed on as refreshWidget's last
            // argument.
            boolean min = false;
            if (forecastProvider != null && forecastProvider.getCurrentConditions() != null && forecastProvider.getCurrentConditions().condition != null) {
                min = true;
            }

            // Counted before the data check, so a fetch with no usable data still counts toward
            // completion; with three locations, the third result brings the count to zero whether
            // or not it is good.
            pendingCount--;

            if (min) {
                try {
                    // Creates the location's ForecastData on first use so copyFrom has a target;
                    // any exception in this block is printed and the counting below still runs.
                    if (LocationRepository.getInstance(context).getLocation(locationIndex).weatherData == null) {
                        LocationRepository.getInstance(context).getLocation(locationIndex).weatherData = new ForecastData();
                    }
                    LocationRepository.getInstance(context).getLocation(locationIndex).weatherData.copyFrom(forecastProvider);
                    ApplicationUtilities.sendUpdateBroadcast(context);

                    // display the notification
                    if (locationIndex == 0) {
                        if (PrefsManager.getInstance().readBoolean(context, "displayWeatherForecastNotification", false)) {
                            WeatherNotificationHelper.showNotification(context);
                        }
                        // local alerts (condition, temperature, wind) for the default location
                        new WeatherAlertNotifier(new WeakReference<>(context)).call();
                    }

                    final WearDataSender dp = WearDataSender.getInstance(context);
                    dp.sendInBackground(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Results from a batch whose count scheduleUpdate already reset can push the count
            // below zero; clamping keeps it at zero.
            if (pendingCount < 0) {
                pendingCount = 0;
            }

            // The completion work runs once per batch, after the last expected result, so
            // locations are saved once rather than once per location.
            if (pendingCount == 0) {

                LocationUtils.saveLocations(context, LocationRepository.getInstance(context), false);

                if (PrefsManager.getInstance().readBoolean(context, "notifyOnWeatherUpdates", false)) {
                    AppLogger.log(context, "[wpd] sound wus, " + locationIndex + " (" + widgetId + ")");
                    BroadcastHelper.playUpdateSound(context);
                }
                BroadcastHelper.sendWeatherUpdate(context);
                if (callback != null) {
                    AppLogger.log(context, "[wpd] calling gotWeather");
                    callback.refreshWidget(context, locationIndex, min);
                }
            }
        }
    };
    private int pendingCount = 0;
    /**
     * Time of the last scheduling; it is read only while results are pending, to separate a
     * repeated call from a stalled batch.
     */
    private Calendar lastScheduled = null;
    private ThreadPoolExecutor executor;

    /**
     * Twenty core and twenty maximum threads with a fair bounded queue of 100; once all threads
     * are busy and the queue is full, submit throws RejectedExecutionException, which submitTask
     * handles.
     */
    @Deprecated
    private WeatherUpdateScheduler() {
        int queSize = 100;
        int threadCount = 20;
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(queSize, true);

        executor = new ThreadPoolExecutor(threadCount, threadCount, 1,
                TimeUnit.SECONDS,
                workQueue);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    @Deprecated
    public static WeatherUpdateScheduler getInstance() {
        if (instance == null) {
            instance = new WeatherUpdateScheduler();
        }
        return instance;
    }

    @Deprecated
    private void submitTask(Context context, String path, int type, boolean isUpdate, ForecastLoader callback, int widgetId, int provider, boolean newLoc) {
        // A refreshPeriod value that is not numeric makes parseInt throw NumberFormatException
        // before anything is submitted.
        int updatePeriod = Integer.parseInt(PrefsManager.getInstance().readString(context, "refreshPeriod", "60"));

        // A widgetId of -1 means all locations. The method calls itself with indices starting at 0
        // and never more than ten (0 to 9), each call taking the single-location branch with
        // provider -1. With 14 locations, only indices 0 to 9 are submitted, which matches the
        // count of 10 set in scheduleUpdate.
        if ((widgetId == -1)) {

            // for all locations, at most 10
            for (int id = 0; id < LocationRepository.getInstance(context).getCount() && id < 10; id++) {
                submitTask(
                        context,
                        path,
                        type,
                        isUpdate,
                        callback,
                        id,
                        -1,
                        newLoc);
            }
        } else {

            // for a single location
            try {
                AppLogger.log(context, "[wpd] [sch] " +
                        Thread.currentThread().getName() +
                        " submitted , " + "queue size = " +
                        executor.getQueue().size());
                // Each task is given both the shared handler and the caller's callback, so its
                // result can reach the pendingCount bookkeeping.
                executor.submit(
                        new WeatherFetchTask(
                                context,
                                path,
                                isUpdate,
                                type,
                                this.callback,
                                callback,
                                widgetId,
                                provider,
                                newLoc));
            } catch (RejectedExecutionException e) {
                AppLogger.log(context, "[wpd] [sch] rejected location " + widgetId);
                // A rejected location is reported to the caller at once, with false as the last
                // argument.
                if (callback != null) {
                    callback.refreshWidget(context, widgetId, false);
                }
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public final void scheduleUpdate(Context context, String path, int type, boolean isUpdate, ForecastLoader callback, int widgetId, boolean newLoc) {
        final long diffInSeconds;
        // Pending results mean a batch may still be running. A call within five seconds of the
        // last scheduling is dropped, and the caller is told true at once. Anything older is
        // treated as a stalled batch, and its count is reset.
        if (pendingCount > 0) {
            // calculate time difference between lastScheduled and now

            Calendar now = Calendar.getInstance();
            long nowTimeInMillis = now.getTimeInMillis();

            // With no recorded time, the time is set thirty minutes back, so the gap is about 1800
            // seconds and scheduling goes ahead.
            if (lastScheduled == null) {
                lastScheduled = Calendar.getInstance();
                try {
                    lastScheduled = Calendar.getInstance();
                    lastScheduled.add(Calendar.MINUTE, -30);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            long lastScheduledTimeInMillis = lastScheduled.getTimeInMillis();
            // Whole seconds by integer division: a gap of 4999 ms gives 4, which still counts as
            // recent.
            diffInSeconds = (nowTimeInMillis - lastScheduledTimeInMillis) / 1000;

            if (diffInSeconds < 5) {
                AppLogger.log(context, "[wpd] [sch] called recent (" + diffInSeconds + "), exit");
                if (callback != null) {
                    callback.refreshWidget(context, widgetId, true);
                }
                return;
            } else {
                AppLogger.log(context, "[wpd] [sch] reset tasks, " + diffInSeconds);
                pendingCount = 0;
            }
        }
        AppLogger.log(context, "[wpd] [sch] scheduling...");
        lastScheduled = Calendar.getInstance();
        // Set before submitTask because tasks may finish and decrement it at once; it is 1 for a
        // single location, or the location count capped at 10 for all. widgetId is also passed as
        // the provider argument.
        pendingCount = widgetId == -1 ? Math.min(LocationRepository.getInstance(context).getCount(), 10) : 1;
        submitTask(context, path, type, isUpdate, callback, widgetId, widgetId, newLoc);
    }

    /**
     * Holds one moon-phase list row: it finds the day, date and phase text views and the icon
     * view, and sets all three text views to the Roboto Light font from the adapter's context.
     */
    static final class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        TextView moonPhaseText;

        ImageView iconView;

        TextView dateText;

        DayViewHolder(MoonPhaseAdapter adapter, View view) {
            super(view);
            view.setClickable(true);
            this.dayText = view.findViewById(R.id.txtDay);
            this.dateText = view.findViewById(R.id.txtDate);
            this.moonPhaseText = view.findViewById(R.id.txtMoonPhase);
            this.iconView = view.findViewById(R.id.imgIcon);

            dayText.setTypeface(WeatherRepository.getRobotoLightFont(MoonPhaseAdapter.getContext(adapter)));
            dateText.setTypeface(WeatherRepository.getRobotoLightFont(MoonPhaseAdapter.getContext(adapter)));
            moonPhaseText.setTypeface(WeatherRepository.getRobotoLightFont(MoonPhaseAdapter.getContext(adapter)));
        }
    }
}
