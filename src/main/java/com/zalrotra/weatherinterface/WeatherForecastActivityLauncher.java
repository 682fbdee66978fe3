/*
 * Splash screen that hides all four attribution panels, then shows the shared panel plus the one
 * for the current provider. FORECA, WUN and YR each have a panel; any other provider leaves all of
 * them hidden. It goes fullscreen and starts a thread that waits 1350 ms. The thread then opens
 * WeatherForecastActivity and closes the splash, unless the splash is already finishing.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ProviderSettings;
import com.zalrotra.weather.WeatherSource;

public class WeatherForecastActivityLauncher extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Drops the window background so only the splash layout is drawn.
        this.getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.splash_screen);
		LinearLayout llAttribution = (LinearLayout) findViewById(R.id.attributionLayout);
		// All panels start hidden so that at most one provider's panel ends up visible.
		llAttribution.setVisibility(View.GONE);
		LinearLayout llWun = (LinearLayout) findViewById(R.id.wunLayout);
		llWun.setVisibility(View.GONE);
		LinearLayout llYrno = (LinearLayout) findViewById(R.id.yrnoLayout);
		llYrno.setVisibility(View.GONE);
		LinearLayout llForeca = (LinearLayout) findViewById(R.id.forecaLayout);
		llForeca.setVisibility(View.GONE);

		if (ProviderSettings.getProviderType() == WeatherSource.ProviderType.FORECA) {
			llAttribution = (LinearLayout) findViewById(R.id.attributionLayout);
			llAttribution.setVisibility(View.VISIBLE);
			llForeca = (LinearLayout) findViewById(R.id.forecaLayout);
			llForeca.setVisibility(View.VISIBLE);
		} else if (ProviderSettings.getProviderType() == WeatherSource.ProviderType.WUN) {
			llAttribution = (LinearLayout) findViewById(R.id.attributionLayout);
			llAttribution.setVisibility(View.VISIBLE);
			llWun = (LinearLayout) findViewById(R.id.wunLayout);
			llWun.setVisibility(View.VISIBLE);
		} else if (ProviderSettings.getProviderType() == WeatherSource.ProviderType.YR) {
			llAttribution = (LinearLayout) findViewById(R.id.attributionLayout);
			llAttribution.setVisibility(View.VISIBLE);
			llYrno = (LinearLayout) findViewById(R.id.yrnoLayout);
			llYrno.setVisibility(View.VISIBLE);
		}
		
		// hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // The delay runs off the main thread so onCreate returns and the splash is drawn while
        // waiting.
        Thread timerThread = new Thread() {

			@Override
			public void run() {
				try {
					sleep(1350);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the forecast screen opens even if the sleep is interrupted,
					// but not once Back has closed the splash.
					if (isFinishing()) {
						return;
					}
					Intent nextScreen = new Intent(
							WeatherForecastActivityLauncher.this,
									WeatherForecastActivity.class);
					// CLEAR_TOP removes activities above an existing forecast screen.
					// NO_USER_ACTION keeps this switch from counting as the user leaving the
					// splash.
					nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nextScreen.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
					startActivity(nextScreen);
					// Finishing keeps the splash out of the back stack, so Back from the forecast
					// does not return to it.
					finish();
				}
			}

		};
		
        timerThread.start();
        
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }

}
