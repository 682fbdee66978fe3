/*
 * Runs one of several background jobs for the forecast screens, chosen by taskId, against a target
 * whose type depends on that id. Job 0 installs the bundled mpx.db asset into the app's databases
 * folder and opens it. Jobs 1 and 2 hand off to WeatherForecastActivity. Job 3 shows a refreshing
 * state and requests weather for the first saved location. Job 4 requests an update only when
 * weather data is missing or due, and any other id restarts the forecast activity. A target that
 * doesn't match its id fails with ClassCastException.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.ActivityLauncher;
import app.core.AppLogger;
import app.core.ConnectivityUtils;
import app.core.DatabaseManager;
import app.core.ForecastLoader;
import app.core.LocationRepository;
import app.core.MoonCalc;
import app.core.PrefsManager;
import app.core.WeatherFormatter;
import app.core.WeatherUpdater;

public final class ForecastBackgroundTask implements Runnable {

    public final int taskId;
    public final Object target;

    /**
     * The target is typed as Object so one runnable can serve several activity types; run casts it
     * according to taskId.
     */
    public ForecastBackgroundTask(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        InputStream open;
        File file;
        OutputStream outputStream;
        switch (this.taskId) {
            case 0:
                WeatherForecastActivity weatherForecastActivity = (WeatherForecastActivity) this.target;
                Context applicationContext = weatherForecastActivity.getApplicationContext();
                // Locking on MoonCalc.class serializes the check and copy, so two runs of job 0
                // never copy or delete the same file at the same time.
                synchronized (MoonCalc.class) {
                    // Builds /data/data/<package>/databases/ with a trailing separator, so a file
                    // name can be appended directly, as in str + "mpx.db".
                    String str = File.separator + "data" + File.separator + "data" + File.separator + applicationContext.getPackageName() + File.separator + "databases" + File.separator;
                    File file2 = new File(str, "mpx.db");
                    try {
                        if (file2.exists()) {
                            // An existing copy is kept only if its length equals available() on a
                            // new asset stream. On a mismatch the copy is deleted and the job
                            // returns without copying, so the fresh copy is made on a later run of
                            // job 0.
                            if (file2.length() != applicationContext.getAssets().open("mpx.db").available()) {
                                file2.length();
                                file2.delete();
                                return;
                            }
                            DatabaseManager.getInstance(applicationContext).open();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        e.getMessage();
                        file2.delete();
                        return;
                    }
                    // At this point no mpx.db exists. A leftover mp.db is removed first; if that
                    // delete fails, the error is printed and ignored.
                    try {
                        File file3 = new File(str, "mp.db");
                        if (file3.exists()) {
                            file3.delete();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        e2.getMessage();
                    }
                    file = new File(str);
                    try {
                        file.mkdirs();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        e3.getMessage();
                    }
                    try {
                        open = applicationContext.getAssets().open("mpx.db");
                        outputStream = new FileOutputStream(str + "mpx.db");
                        // Copies in 1024-byte chunks until read returns 0 or -1. For example, a
                        // 2500-byte asset takes writes of 1024, 1024 and 452 bytes.
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = open.read(bArr);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(bArr, 0, read);
                        }
                        outputStream.flush();
                        outputStream.close();
                        open.close();
                        // The database is opened only after the stream is flushed and closed, so
                        // DatabaseManager sees the complete file.
                        DatabaseManager.getInstance(applicationContext).open();
                        return;
                    } catch (IOException e4) {
                        e4.printStackTrace();
                        e4.getMessage();
                        file2.delete();
                        return;
                    }
                }
            case 1:
                WeatherForecastActivity.initializeInBackground((WeatherForecastActivity) this.target);
                return;
            case 2:
                WeatherForecastActivity.refreshAfterPreviewReset((WeatherForecastActivity) this.target);
                return;
            case 3:
                WeatherForecastActivity weatherForecastActivity2 = (WeatherForecastActivity) this.target;
                // The text and button lookups are null-checked because the current layout may lack
                // them; the try block covers the progress bar.
                TextView textView = (TextView) weatherForecastActivity2.findViewById(R.id.txtInfo);
                if (textView != null) {
                    textView.setText(R.string.refreshing_weather);
                }
                try {
                    Button button = (Button) weatherForecastActivity2.findViewById(R.id.btnOK);
                    if (button != null) {
                        // INVISIBLE hides the button but keeps its space in the layout. VISIBLE
                        // shows the progress bar. The bar is shown only if the button exists.
                        button.setVisibility(View.INVISIBLE);
                        weatherForecastActivity2.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                // Without a first saved location (index 0) there is nothing to request weather
                // for. A long toast explains this and the job ends, with the views left as set
                // above.
                if (LocationRepository.getInstance(weatherForecastActivity2.getApplicationContext()).getLocation(0) == null) {
                    Context applicationContext2 = weatherForecastActivity2.getApplicationContext();
                    String string = weatherForecastActivity2.getString(R.string.msg_unable_to_update_location);
                    Toast.makeText(applicationContext2, string, Toast.LENGTH_LONG).show();
                    return;
                }
                AppLogger.log(weatherForecastActivity2.getApplicationContext(), "[wfas] requesting weather data, location is  = " + LocationRepository.getInstance(weatherForecastActivity2.getApplicationContext()).getLocation(0).locationName);
                AppLogger.log(weatherForecastActivity2.getApplicationContext(), "[wfas] requesting weather");
                // WeatherUpdateCallback receives the result and moves the activity on to initial
                // setup.
                WeatherUpdater.requestUpdate(weatherForecastActivity2.getApplicationContext(), new WeatherUpdateCallback(weatherForecastActivity2), 0, "wfa setup", true);
                return;
            case 4:
                WeatherForecastActivity weatherForecastActivity3 = (WeatherForecastActivity) this.target;
                Context applicationContext3 = weatherForecastActivity3.getApplicationContext();
                ForecastLoader forecastLoader = weatherForecastActivity3.weatherCallback;
                AppLogger.log(applicationContext3, "[wpd] checking for update, WeatherForecastActivity");
                // Checks run in order: first for saved locations, then for a network connection.
                // Either failure ends the job with only a log line.
                if (LocationRepository.getInstance(applicationContext3).getCount() == 0) {
                    AppLogger.log(applicationContext3, "[wpd] no locations found...");
                    return;
                } else if (!ConnectivityUtils.isNetworkConnectedSafe(applicationContext3)) {
                    AppLogger.log(applicationContext3, "[wpd] no internet...");
                    return;
                } else {
                    try {
                        // If the first location has no weather data at all, it is updated without
                        // checking the refresh period.
                        if (LocationRepository.getInstance(applicationContext3).getLocation(0).weatherData == null) {
                            AppLogger.log(applicationContext3, "[wpd] weatherData is null, updating weather");
                            WeatherUpdater.requestUpdate(applicationContext3, forecastLoader, -1, "WeatherForecastActivity", false);
                            return;
                        }
                        // refreshPeriod is stored as a string and defaults to "180". A period of 0
                        // or less turns off the due check. A non-numeric value throws
                        // NumberFormatException, which the catch below logs.
                        String readString = PrefsManager.getInstance().readString(applicationContext3, "refreshPeriod", "180");
                        boolean z = false;
                        int parseInt = Integer.parseInt(readString);
                        // For example, with "180" an update is requested only if isUpdateDue
                        // reports the first location as due for that period; with "0", z stays
                        // false and nothing is requested.
                        if (parseInt > 0 && WeatherFormatter.isUpdateDue(applicationContext3, parseInt, LocationRepository.getInstance(applicationContext3).getLocation(0))) {
                            z = true;
                        }
                        if (z) {
                            AppLogger.log(applicationContext3, "[wpd] calling updateWeather");
                            WeatherUpdater.requestUpdate(applicationContext3, forecastLoader, -1, "WeatherForecastActivity", false);
                            return;
                        }
                        return;
                    } catch (Exception e6) {
                        AppLogger.logException(e6, applicationContext3);
                        return;
                    }
                }
            default:
                // Any other taskId expects an activity and relaunches the forecast activity.
                ActivityLauncher.restartActivity(((android.app.Activity) this.target).getApplicationContext(), WeatherForecastActivity.class);
                return;
        }
    }
}
