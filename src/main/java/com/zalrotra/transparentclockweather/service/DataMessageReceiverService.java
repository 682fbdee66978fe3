/*
 * Receives weather data items from the paired device and copies them into the WeatherStore and
 * WatchSettings singletons. onDataChanged sends each changed item to a branch by its URI path:
 * current condition, hourly forecast, daily forecast or configuration. Each weather branch clears
 * the stored section, copies the non-empty strings, starts an icon task per image asset and then
 * calls the store's matching finish method. The GoogleApiClient is built and connected in
 * onCreate, handed to every icon task and disconnected in onDestroy. The remaining callbacks only
 * log.
 */
package com.zalrotra.transparentclockweather.service;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.IconLoader;
import com.zalrotra.transparentclockweather.WatchSettings;
import com.zalrotra.transparentclockweather.WeatherStore;
import com.zalrotra.transparentclockweather.model.DailyForecastItem;
import com.zalrotra.transparentclockweather.model.HourlyForecastItem;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DataMessageReceiverService extends WearableListenerService {

    static final String TAG = DataMessageReceiverService.class.getSimpleName();

    /**
     * Null until onCreate builds it. Every icon task started below receives this same instance.
     */
    private GoogleApiClient apiClient;

    @Override
    public final void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
        Log.d(TAG, "DMRS.onChannelOpened");
    }

    @Override
    public final void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        super.onChannelClosed(channel, closeReason, appSpecificErrorCode);
        Log.d(TAG, "DMRS.onChannelClosed");
    }

    @Override
    public final void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        super.onCapabilityChanged(capabilityInfo);
        Log.d(TAG, "DMRS.onCapabilityChanged");
    }

    @Override
    public final void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        Log.d(TAG, "[DMRS].onDataChanged");

        // Only TYPE_CHANGED events are acted on, so a deleted data item leaves the stored weather
        // as it was.
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                // Paths are compared exactly, case and trailing slash included, and since the four
                // paths differ at most one branch runs per item.
                if (item.getUri().getPath().compareTo("/WeatherWatchFace/CurrentWeatherCondition") == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    String val;
                    Log.d(TAG, "[DMRS].readCurrentConditionValuesFromDataMap");
                    // The section is cleared first, so a key left out of this update does not keep
                    // the previous update's value.
                    WeatherStore.getInstance().clearCurrentCondition();
                    if (dataMap.containsKey("WeekDay")) {
                        val = dataMap.getString("WeekDay");
                        // TextUtils.isEmpty rejects both null and "", so a setter is only ever
                        // called with non-empty text.
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setWeekDay(val);
                    }
                    if (dataMap.containsKey("WeatherCondition")) {
                        val = dataMap.getString("WeatherCondition");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setWeatherCondition(val);
                    }
                    if (dataMap.containsKey("Precipitation")) {
                        val = dataMap.getString("Precipitation");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setPrecipitation(val);
                    }
                    if (dataMap.containsKey("Humidity")) {
                        val = dataMap.getString("Humidity");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setHumidity(val);
                    }
                    if (dataMap.containsKey("Wind")) {
                        val = dataMap.getString("Wind");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setWind(val);
                    }
                    if (dataMap.containsKey("Pressure")) {
                        val = dataMap.getString("Pressure");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setPressure(val);
                    }
                    if (dataMap.containsKey("FeelsLikeTemperature")) {
                        val = dataMap.getString("FeelsLikeTemperature");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setFeelsLikeTemperature(val);
                    }
                    if (dataMap.containsKey("LastUpdate")) {
                        val = dataMap.getString("LastUpdate");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setLastUpdate(val);
                    }
                    if (dataMap.containsKey("Location")) {
                        val = dataMap.getString("Location");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setLocation(val);
                    }
                    if (dataMap.containsKey("CurrentTemperature")) {
                        val = dataMap.getString("CurrentTemperature");
                        if (!TextUtils.isEmpty(val)) WeatherStore.getInstance().getCurrentCondition().setTemperature(val);
                    }
                    // Each icon asset is decoded by its own task on a new single-thread executor,
                    // given the size from the dimension resources. Only this weather icon also has
                    // a pre-Honeycomb execute() path.
                    if (dataMap.containsKey("WeatherIcon")) {
                        IconLoader wit = new WeatherIconTask(this, apiClient, getIconWidth(), getIconHeight());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            wit.executeOnExecutor(Executors.newSingleThreadExecutor(), dataMap.getAsset("WeatherIcon"));
                        } else {
                            wit.execute(dataMap.getAsset("WeatherIcon"));
                        }
                    }
                    // The precipitation, humidity, wind and pressure icons are started only on
                    // Honeycomb and later, so older versions never load them.
                    if (dataMap.containsKey("PrecipitationIcon")) {
                        IconLoader pit = new PrecipitationIconTask(this, apiClient, getIconWidth(), getIconHeight());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            pit.executeOnExecutor(Executors.newSingleThreadExecutor(), dataMap.getAsset("PrecipitationIcon"));
                        }
                    }
                    if (dataMap.containsKey("HumidityIcon")) {
                        IconLoader hit = new HumidityIconTask(this, apiClient, getIconWidth(), getIconHeight());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            hit.executeOnExecutor(Executors.newSingleThreadExecutor(), dataMap.getAsset("HumidityIcon"));
                        }
                    }
                    if (dataMap.containsKey("WindIcon")) {
                        IconLoader wit = new WindIconTask(this, apiClient, getIconWidth(), getIconHeight());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            wit.executeOnExecutor(Executors.newSingleThreadExecutor(), dataMap.getAsset("WindIcon"));
                        }
                    }
                    if (dataMap.containsKey("PressureIcon")) {
                        IconLoader pit = new PressureIconTask(this, apiClient, getIconWidth(), getIconHeight());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            pit.executeOnExecutor(Executors.newSingleThreadExecutor(), dataMap.getAsset("PressureIcon"));
                        }
                    }
                    // Called right after the icon tasks start, so those tasks may still be running
                    // when the update is marked finished.
                    WeatherStore.getInstance().finishCurrentConditionUpdate();
                }
                if (item.getUri().getPath().compareTo("/WeatherWatchFace/HourlyForecast") == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    Log.d(TAG, "[DMRS].readHourlyForecastMapFromDataMap");
                    // The store is cleared only when the "Map" list is present. Without it the old
                    // hourly list stays but finishHourlyUpdate still runs.
                    if (dataMap.containsKey("Map")) {
                        ArrayList<DataMap> items = dataMap.getDataMapArrayList("Map");
                        WeatherStore.getInstance().clearHourlyForecast();
                        for (int i = 0; i < items.size(); i++) {
                            HourlyForecastItem item2 = new HourlyForecastItem();
                            if (items.get(i).containsKey("Time")) {
                                String hour = items.get(i).getString("Time");
                                if (!TextUtils.isEmpty(hour)) {
                                    // Times longer than 5 characters have every ":00" removed. For
                                    // example "10:00 AM" (8 characters) becomes "10 AM", while
                                    // "14:00" (5) and "10:30 AM" stay unchanged.
                                    if (hour.length() > 5) hour = hour.replace(":00", "");
                                    item2.setTime(hour);
                                }
                            }
                            if (items.get(i).containsKey("Icon")) {
                                // The task is given this entry object rather than the list, and
                                // the entry is added to the store below whether or not any field
                                // was set.
                                IconLoader hit = new HourlyIconTask(this, apiClient, getIconWidth(), getIconHeight(), item2);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    hit.executeOnExecutor(Executors.newSingleThreadExecutor(), items.get(i).getAsset("Icon"));
                                }
                            }
                            if (items.get(i).containsKey("Temp")) {
                                String val2 = items.get(i).getString("Temp");
                                if (!TextUtils.isEmpty(val2)) item2.setTemperature(val2);
                            }
                            // Every incoming map becomes one entry in order, so 6 maps give 6
                            // entries and the hourly activity shows the first 4.
                            WeatherStore.getInstance().getHourlyForecast().add(item2);
                        }
                    }
                    WeatherStore.getInstance().finishHourlyUpdate();
                }
                // Mirrors the hourly branch. Each map gives a day, an icon task and both low and
                // high temperatures, and the store is cleared only when "Map" is present.
                if (item.getUri().getPath().compareTo("/WeatherWatchFace/DailyForecast") == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    Log.d(TAG, "[DMRS].readDailyForecastMapFromDataMap");
                    if (dataMap.containsKey("Map")) {
                        ArrayList<DataMap> items = dataMap.getDataMapArrayList("Map");
                        WeatherStore.getInstance().clearDailyForecast();
                        for (int i = 0; i < items.size(); i++) {
                            DailyForecastItem item3 = new DailyForecastItem();
                            if (items.get(i).containsKey("Day")) {
                                String val3 = items.get(i).getString("Day");
                                if (!TextUtils.isEmpty(val3)) item3.setDay(val3);
                            }
                            if (items.get(i).containsKey("Icon")) {
                                // As with the hourly icons, this task gets the entry itself and
                                // runs only on Honeycomb and later.
                                IconLoader dit = new DailyIconTask(this, apiClient, getIconWidth(), getIconHeight(), item3);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    dit.executeOnExecutor(Executors.newSingleThreadExecutor(), items.get(i).getAsset("Icon"));
                                }
                            }
                            if (items.get(i).containsKey("LowTemp")) {
                                String val3 = items.get(i).getString("LowTemp");
                                if (!TextUtils.isEmpty(val3)) item3.setLowTemp(val3);
                            }
                            if (items.get(i).containsKey("HighTemp")) {
                                String val3 = items.get(i).getString("HighTemp");
                                if (!TextUtils.isEmpty(val3)) item3.setHighTemp(val3);
                            }
                            // An entry is appended even when all its keys are missing, which keeps
                            // list positions aligned with the order the maps arrived in.
                            WeatherStore.getInstance().getDailyForecast().add(item3);
                        }
                    }
                    WeatherStore.getInstance().finishDailyUpdate();
                }
                // Only Display24Hour is read, and an item without that key leaves the current
                // setting unchanged.
                if (item.getUri().getPath().compareTo("/WeatherWatchFace/Config/") == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    if (dataMap.containsKey("Display24Hour")) {
                        WatchSettings.getInstance().setDisplay24Hour(dataMap.getBoolean("Display24Hour"));
                    }
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
            }
        }
    }

    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Log.d(TAG, "DMRS.onMessageReceived");
    }

    @Override
    public final void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        Log.d(TAG, "DMRS.onPeerConnected, " + node.a() + ", " + node.b());
    }

    @Override
    public final void onConnectedNodes(List connectedNodes) {
        super.onConnectedNodes(connectedNodes);
        Log.d(TAG, "DMRS.onConnectedNodes");
    }

    @Override
    public final void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        super.onInputClosed(channel, closeReason, appSpecificErrorCode);
        Log.d(TAG, "DMRS.onInputClosed");
    }

    @Override
    public final void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        Log.d(TAG, "DMRS.onPeerDisconnected");
    }

    @Override
    public final void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        super.onOutputClosed(channel, closeReason, appSpecificErrorCode);
        Log.d(TAG, "DMRS.onOutputClosed");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "DMRS.onCreate");
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        connectApiClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "DMRS.onDestroy");
        disconnectApiClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "DMRS.onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * connect() is called unless the client already reports connected and not connecting. Both
     * helpers share the instance lock, so connecting and disconnecting cannot interleave.
     */
    private synchronized void connectApiClient() {
        Log.d(TAG, "connectGoogleApiClient");
        if (apiClient != null) {
            if (!apiClient.isConnected() || apiClient.isConnecting()) {
                Log.d(TAG, "disconnectGoogleApiClient - googleApiClient disconnected - connecting");
                apiClient.connect();
            }
        }
    }

    private synchronized void disconnectApiClient() {
        Log.d(TAG, "disconnectGoogleApiClient");
        if (apiClient != null) {
            // Disconnecting also covers a connection still in progress, which stops it from
            // completing after the service is destroyed.
            if (apiClient.isConnected() || apiClient.isConnecting()) {
                Log.d(TAG, "disconnectGoogleApiClient - googleApiClient connected - disconnecting");
                apiClient.disconnect();
            }
        }
    }

    /**
     * getDimension returns pixels as a float, and the cast truncates it, so 48.75 becomes 48.
     */
    private int getIconWidth() {
        return (int) getResources().getDimension(R.dimen.activity_resize_icon_width);
    }

    private int getIconHeight() {
        return (int) getResources().getDimension(R.dimen.activity_resize_icon_height);
    }

}
