/*
 * Sets up the main wearable activity. In onCreate it sets the layout, turns on ambient support and
 * builds an AlarmManager PendingIntent that points back at this activity. It also starts a
 * StartupTask when the WeatherStore is not ready yet and registers a StubReadyListener for when
 * the WatchViewStub has inflated. setupPager connects the stub's GridViewPager to a
 * WatchPagerAdapter and the page indicator. Any alert dialog is hidden on pause and shown again on
 * resume, and the alarm is cancelled in onDestroy and in c().
 */
package com.zalrotra.transparentclockweather;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.adapter.WatchPagerAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.Executors;

public class MainActivity extends WearableActivity {
    static final String TAG = MainActivity.class.getSimpleName();

    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    GoogleApiClient apiClient;
    GridViewPager pager;
    WatchPagerAdapter pagerAdapter;
    WatchViewStub watchStub;

    /**
     * Only gates the debug log in onCreate, so nothing is logged unless this starts as true.
     */
    boolean loggingEnabled = false;

    boolean initialized = false;
    boolean pagerReady = false;

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    Boolean cachedFlag = null;
    static String sCachedValue;

    /**
     * Builds a client limited to the Wearable API but does not connect it, so the caller must call
     * connect() before using it.
     */
    static GoogleApiClient buildApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Must run after the stub has inflated, because the pager is looked up inside the stub, while
     * the page indicator is looked up on the activity. The enabled flag is passed unchanged to the
     * adapter.
     */
    void setupPager(WatchViewStub stub, boolean enabled) {
        pager = (GridViewPager) stub.findViewById(R.id.pager);
        pagerAdapter = new WatchPagerAdapter(this, enabled);
        pager.setAdapter(pagerAdapter);
        ((DotsPageIndicator) findViewById(R.id.page_indicator)).setPager(pager);
    }

    @Override
    public final void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
    }

    @Override
    public final void b() {
        super.b();
    }

    @Override
    public final void c() {
        super.c();
        // After the superclass step, removes any alarm registered with alarmIntent, the same
        // cancel that onDestroy performs.
        alarmManager.cancel(alarmIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (loggingEnabled) Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_main);
        setAmbientEnabled();

        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The intent targets this activity itself, so an alarm fired with it brings MainActivity
        // back and reaches onNewIntent if the activity is already running.
        Intent alarmReceiverIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each onCreate reuse the same PendingIntent
        // rather than add a new one, so one cancel call matches it.
        alarmIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // start the background startup task if the weather data store isn't ready yet
        if (!WeatherStore.getInstance().isReady()) {
            // On Honeycomb and later the task runs on its own new single-thread executor instead
            // of the shared serial default, and older versions fall back to execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new StartupTask(this, this).executeOnExecutor(Executors.newSingleThreadExecutor());
            } else {
                new StartupTask(this, this).execute();
            }
        }

        watchStub = (WatchViewStub) findViewById(R.id.stub);
        // Views inside the stub exist only after it inflates its layout, so any lookup in them has
        // to wait for this listener.
        watchStub.setOnLayoutInflatedListener(new StubReadyListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmManager.cancel(alarmIntent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest intent, not the one
        // that created the activity.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed while paused but the reference is kept, so onResume can show the
        // same instance again.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (alertDialog != null) {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }
}
