/*
 * Handles consent-state events for WeatherForecastActivity. Each path ends by starting ads or by
 * handing off to a consent screen or form. The two flags fixed at construction choose the path
 * once consent info arrives. onFinished records that consent was checked before it starts ads.
 */
package com.zalrotra.weatherinterface;

import app.core.PrefsManager;
import app.core.StateCallback;
import app.core.AppLogger;

final class ConsentCallback implements StateCallback {

    final WeatherForecastActivity activity;
    final boolean consentGiven;
    final boolean useConsentScreen;

    ConsentCallback(WeatherForecastActivity weatherForecastActivity, boolean consentGiven, boolean useConsentScreen) {
        this.activity = weatherForecastActivity;
        this.consentGiven = consentGiven;
        this.useConsentScreen = useConsentScreen;
    }

    @Override // app.core.StateCallback
    public final void onReady() {
        WeatherForecastActivity.startAds(this.activity);
    }

    @Override // app.core.StateCallback
    public final void onConsentInfo(boolean userInEea) {
        // It is stored before any branch uses it.
        AppLogger.log(this.activity.getApplicationContext(), "[cns] received info, isUserInEEA: " + userInEea);
        WeatherForecastActivity.getConsentRequest(this.activity).setUserInEea(userInEea);
        // Ads start at once for a user outside the EEA or one who has already consented. Otherwise
        // useConsentScreen picks the app's own consent check over loading the consent form.
        if (!userInEea || this.consentGiven) {
            WeatherForecastActivity.startAds(this.activity);
        } else if (this.useConsentScreen) {
            WeatherForecastActivity.launchConsentCheck(this.activity);
        } else {
            WeatherForecastActivity.getConsentRequest(this.activity).loadConsentForm();
        }
    }

    @Override // app.core.StateCallback
    public final void onFinished() {
        PrefsManager.getInstance().writeBoolean(this.activity.getApplicationContext(), "consent_checked", true);
        WeatherForecastActivity.startAds(this.activity);
    }
}
