/*
 * Pushes weather for the first stored location, plus a 24-hour-clock setting, to a connected
 * wearable through the Wearable Data Layer. A send connects the shared GoogleApiClient on demand,
 * waiting up to 5 s. It goes on only if at least one node replies within 4 s. Each section then
 * goes out as its own urgent data item under a /WeatherWatchFace path, and the client is
 * disconnected afterwards, so the next send reconnects. getInstance keeps a single sender, and
 * sendInBackground runs the weather send and then the config send on a new thread. Blocks
 * synchronized on the sender keep those threads from using the client at the same time.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class WearDataSender implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once in the constructor and reused; it is connected in ensureConnected and
     * disconnected at the end of each send.
     */
    private GoogleApiClient client;
    /**
     * The application context when one is available, so the long-lived singleton does not hold on
     * to an Activity.
     */
    private Context context;
    /**
     * Created lazily by getInstance; the context passed on any later call is ignored.
     */
    private static WearDataSender instance = null;

    /**
     * hours and days set how many hourly and daily entries are read. If the forecast has fewer,
     * the resulting exception stops only that section, because each section has its own try.
     */
    public static void sendWeatherUpdate(final WearDataSender wearDataSender, Context context, int hours, int days) {
        WeatherData2 weather = null;
        try {
            // Location 0 is fetched before any connection is made; a failure or null result ends
            // the send without touching the client.
            weather = DeviceLocationManager.getInstance(context).getLocation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (weather == null) {
            return;
        }

        WeatherData2 finalWeather = weather;

        // This may block for up to 5 s, and the node check below for up to 4 s more, so this
        // method should not run on the main thread.
        final boolean canConnect = wearDataSender.ensureConnected();

        final boolean hasNodes = canConnect ? wearDataSender.hasConnectedNodes() : false;

        if (!canConnect || !hasNodes) {
            return;
        }

        final ForecastData forecast = finalWeather.weatherData;

        //get temperature unit
        final boolean isCelsius = ApplicationUtilities.isCelsius(wearDataSender.context);

        //get day/night
        boolean isNight = false;
        // Stays false (day) if the times cannot be read.
        try {
            isNight = WeatherUtils.isNightTime(getLocalTime(context), forecast.getCurrentConditions().sunrise, forecast.getCurrentConditions().sunset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // send current weather conditions
        synchronized (wearDataSender) {
            try {
                WeatherDataSnapshot current = forecast.getCurrentConditions();
                String precipString = "";
                // Server 7 shows a precipitation chance from the matching day0 entry; others parse
                // current.precipitation as an amount, using 0 when it is not a number.
                if (ApplicationUtilities.getWeatherServer(wearDataSender.context) != 7) {
                    int precipUnit = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(wearDataSender.context));
                    float precipitation = 0;
                    try {
                        // The text is parsed as a plain number: "1.5" gives 1.5, while text that
                        // is not a number leaves 0.
                        precipitation = Float.parseFloat(current.precipitation);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    precipString += WeatherFormatter.formatPrecipitation(wearDataSender.context, precipitation, precipUnit, false);
                } else {
                    // If the index lookup or the item read fails, precipChance stays "0" and the
                    // field reads "0%".
                    int index = WeatherFormatter.findForecastIndex(wearDataSender.context, forecast, 0);
                    String precipChance = "0";
                    try {
                        precipChance = forecast.getDay0().items.get(index).precipChance;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    precipString = precipChance + "%";
                }
                //wind speed
                String windString = WeatherFormatter.formatWindSpeedString(wearDataSender.context, current.windSpeed + " kmph " + current.windDirectionText, WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(wearDataSender.context)), true, true);
                //pressure
                String pressureValue = null;
                int pressureUnit = WeatherRepository.getPressureUnitId(ApplicationUtilities.getPressureUnit(wearDataSender.context));
                // Units 4 and 5 (mmHg, inHg) format current.pressureAlt; all other units format
                // current.pressure.
                if (pressureUnit == 4 || pressureUnit == 5) {
                    pressureValue = WeatherFormatter.formatPressure(wearDataSender.context, current.pressureAlt, pressureUnit);
                } else {
                    pressureValue = WeatherFormatter.formatPressure(wearDataSender.context, current.pressure, pressureUnit);
                }
                //get temperatures
                String temperature = "";
                String feelsLike = "";
                if (isCelsius) {
                    temperature = WeatherFormatter.formatTemperature(current.temperature, isCelsius, false) + "C";
                    feelsLike = WeatherFormatter.formatTemperatureString(current.feelsLike, isCelsius) + "C";
                } else {
                    temperature = WeatherFormatter.formatTemperature(current.temperature, isCelsius, false) + "F";
                    feelsLike = WeatherFormatter.formatTemperatureString(current.feelsLike, isCelsius) + "F";
                }
                //get weather icon
                int theme = WeatherIcons.getIconTheme(wearDataSender.context);
                // Icon themes are 1-based. A theme of 21 or more falls back to 1, and the
                // decrement turns the theme into a 0-based index: theme 5 becomes 4, theme 21
                // becomes 0.
                if (theme - 1 >= 20) {
                    theme = 1;
                }
                theme--;
                int iconId = WeatherBackgrounds.getIconResId(theme, current.conditionId, isNight);
                Bitmap currentWeatherIcon = BitmapFactory.decodeResource(wearDataSender.context.getResources(), iconId);
                // The receiving side reads these items by path and key name, so the paths and keys
                // must stay as they are.
                PutDataMapRequest currentConditions = PutDataMapRequest.create("/WeatherWatchFace/CurrentWeatherCondition");
                currentConditions.getDataMap().putAsset("WeatherIcon", wearDataSender.bitmapToAsset(currentWeatherIcon));
                currentConditions.getDataMap().putString("WeekDay", forecast.getHour(0).dayName);
                currentConditions.getDataMap().putString("WeatherCondition", current.condition);
                currentConditions.getDataMap().putString("Precipitation", precipString);
                currentConditions.getDataMap().putString("Humidity", current.humidity + "%");
                currentConditions.getDataMap().putString("Wind", windString);
                currentConditions.getDataMap().putString("Pressure", pressureValue);
                // Always sent as an empty string.
                currentConditions.getDataMap().putString("LastUpdate", "");
                currentConditions.getDataMap().putString("Location", finalWeather.locationName);
                currentConditions.getDataMap().putString("CurrentTemperature", temperature);
                currentConditions.getDataMap().putString("FeelsLikeTemperature", feelsLike);
                // The current time makes every put differ from the last one, so the Data Layer
                // treats each update as a change even when the weather is the same.
                currentConditions.getDataMap().putLong("TimeStamp", System.currentTimeMillis());
                currentConditions.setUrgent();
                PutDataRequest pdr = currentConditions.asPutDataRequest();
                pdr.setUrgent();
                Wearable.DataApi.putDataItem(wearDataSender.client, pdr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //send hourly forecast
        synchronized (wearDataSender) {
            try {
                ArrayList<DataMap> hourlyForecast = new ArrayList<>();
                for (int i = 0; i < hours; i++) {
                    DataMap map = new DataMap();
                    String hourLabel = WeatherUtils3.formatHourLabel(forecast.getDay0().items.get(i).hour, ApplicationUtilities.use24HourTime(wearDataSender.context));
                    map.putString("Time", hourLabel);
                    //get weather icon
                    Bitmap weatherIcon = BitmapFactory.decodeResource(wearDataSender.context.getResources(), WeatherBackgrounds.getWeatherIconResId(wearDataSender.context, forecast.getDay0().items.get(i).conditionId, isNight));
                    map.putAsset("Icon", wearDataSender.bitmapToAsset(weatherIcon));
                    map.putString("Temp", WeatherFormatter.formatTemperatureString(forecast.getDay0().items.get(i).temperature, isCelsius));
                    hourlyForecast.add(map);
                }
                PutDataMapRequest bundle = PutDataMapRequest.create("/WeatherWatchFace/HourlyForecast");
                bundle.getDataMap().putDataMapArrayList("Map", hourlyForecast);
                bundle.getDataMap().putLong("TimeStamp", System.currentTimeMillis());
                bundle.setUrgent();
                PutDataRequest pdr2 = bundle.asPutDataRequest();
                pdr2.setUrgent();
                Wearable.DataApi.putDataItem(wearDataSender.client, pdr2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // send daily forecast
        synchronized (wearDataSender) {
            try {
                ArrayList<DataMap> dailyForecast = new ArrayList<>();
                for (int i = 0; i < days; i++) {
                    DataMap map = new DataMap();
                    //day of week
                    map.putString("Day", WeatherFormatter.getWeekdayShort(forecast.getHour(i).weekday, wearDataSender.context).toUpperCase());
                    //get weather icon
                    Bitmap weatherIcon = BitmapFactory.decodeResource(wearDataSender.context.getResources(), WeatherBackgrounds.getWeatherIconResId(wearDataSender.context, forecast.getHour(i).conditionId, isNight));
                    map.putAsset("Icon", wearDataSender.bitmapToAsset(weatherIcon));
                    //temperature
                    map.putString("LowTemp", WeatherFormatter.formatTemperature(forecast.getHour(i).minTemp, isCelsius, false));
                    map.putString("HighTemp", WeatherFormatter.formatTemperature(forecast.getHour(i).maxTemp, isCelsius, false));
                    dailyForecast.add(map);
                }
                PutDataMapRequest bundle = PutDataMapRequest.create("/WeatherWatchFace/DailyForecast");
                bundle.getDataMap().putDataMapArrayList("Map", dailyForecast);
                bundle.getDataMap().putLong("TimeStamp", System.currentTimeMillis());
                bundle.setUrgent();
                PutDataRequest pdr2 = bundle.asPutDataRequest();
                pdr2.setUrgent();
                Wearable.DataApi.putDataItem(wearDataSender.client, pdr2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The disconnect runs even when a section failed; it is skipped only when the client is
        // already disconnected.
        synchronized (wearDataSender) {
            if (wearDataSender.client != null && wearDataSender.client.isConnected()) {
                wearDataSender.client.disconnect();
            }
        }
    }

    /**
     * Passes the same connection and node checks as the weather send. It reads only the
     * display24HourTime preference, which defaults to false.
     */
    public static void sendConfig(final WearDataSender wearDataSender) {

        final boolean canConnect = wearDataSender.ensureConnected();

        final boolean hasNodes = canConnect ? wearDataSender.hasConnectedNodes() : false;

        if (!canConnect || !hasNodes) {
            return;
        }

        synchronized (wearDataSender) {
            try {
                boolean use24Hour = PrefsManager.getInstance().readBoolean(wearDataSender.context, "display24HourTime", false);
                // This path ends with a slash, unlike the weather paths.
                PutDataMapRequest cfgRequest = PutDataMapRequest.create("/WeatherWatchFace/Config/");
                cfgRequest.getDataMap().putBoolean("Display24Hour", use24Hour);
                cfgRequest.getDataMap().putLong("TimeStamp", System.currentTimeMillis());
                cfgRequest.setUrgent();
                PutDataRequest pdr1 = cfgRequest.asPutDataRequest();
                pdr1.setUrgent();
                Wearable.DataApi.putDataItem(wearDataSender.client, pdr1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (wearDataSender) {
            if (wearDataSender.client != null && wearDataSender.client.isConnected()) {
                wearDataSender.client.disconnect();
            }
        }

    }

    /**
     * Only builds the client and registers this object for its callbacks; no connection is
     * attempted until a send calls ensureConnected.
     */
    public WearDataSender(Context context) {
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        this.context = context;
        synchronized (this) {
            AppLogger.log(context, "[wear] initializing client");
            this.client = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }

    /**
     * Returns true when the client is already connected. Otherwise it blocks for up to 5 s and
     * returns false if the connection does not succeed.
     */
    private synchronized boolean ensureConnected() {
        if (client != null && !client.isConnected()) {
            ConnectionResult r = client.blockingConnect(5, TimeUnit.SECONDS);
            if (!r.isSuccess()) {
                Objects.toString(r.getResolution());
                r.getErrorMessage();
                return false;
            }
        }
        return true;
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect. The whole image
     * is embedded in the asset as bytes.
     */
    private synchronized Asset bitmapToAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    /**
     * Synchronized on the class, so two threads calling at once still get one shared instance.
     */
    public synchronized static WearDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new WearDataSender(context);
        }
        return instance;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // The result is only turned into a string; no retry or error reporting takes place.
        Objects.toString(result);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    /**
     * Returns the device's current time, unless device location is off and displayLocationTime is
     * on. In that case the time is shifted to location 0's GMT offset. Any failure leaves the
     * device time in place.
     */
    private static Calendar getLocalTime(Context context) {
        Calendar c = Calendar.getInstance();
        try {
            boolean updateSunMoonForLocationTime = (!DeviceLocationManager.getInstance(context).useDeviceLocation
                    && PrefsManager.getInstance().readBoolean(context, "displayLocationTime", false));
            if (updateSunMoonForLocationTime) {
                try {
                    Date d = c.getTime();
                    String gmtOffset = WeatherUtils.getGmtOffsetString(DeviceLocationManager.getInstance(context).getLocation(0).timezone);
                    c = WeatherUtils.toTimeZoneCalendar(gmtOffset, d);
                } catch (Exception e) {
                    AppLogger.logException(e, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            c = Calendar.getInstance();
        }

        return c;
    }

    /**
     * Waits up to 4000 ms for the node list and reports true only when at least one node is
     * listed.
     */
    private boolean hasConnectedNodes() {
        NodeApi.GetConnectedNodesResult nodes =
                Wearable.NodeApi.getConnectedNodes(client)
                        .await(4000, TimeUnit.MILLISECONDS);
        return nodes != null && nodes.getNodes().size() > 0;
    }

    @Override
    public final void onConnected(@Nullable Bundle connectionHint) {
    }

    /**
     * Starts a new thread on every call. The lock covers only the thread start, so concurrent
     * sends interleave at the section locks.
     */
    public synchronized void sendInBackground(final Context context) {
        Thread thread = new Thread(new SendTask(this, context));
        thread.start();
    }

    /**
     * The background send: the current conditions with 4 hours and 4 days of forecast, then the
     * settings (sendConfig), which nothing else sends.
     */
    private static final class SendTask implements Runnable {
        private final WearDataSender sender;
        private final Context context;

        SendTask(WearDataSender sender, Context context) {
            this.sender = sender;
            this.context = context;
        }

        @Override
        public void run() {
            sendWeatherUpdate(sender, context, 4, 4);
            // Runs even when the weather send returned early. The weather send has just
            // disconnected the client, so this call connects again.
            sendConfig(sender);
        }
    }
}
