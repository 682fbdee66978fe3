// Stand-in for Google's User Messaging Platform (the consent SDK, reached by the app through this
// internal entry point), a consent platform that is not rebuilt here: only the members the app calls,
// answering with the app's own copies of its API types (app.core.ConsentInformation, Options, AdShower,
// ConsentResult). Consent is required (status 2) for a user whose device is set to a country of the
// European Economic Area, the United Kingdom or Switzerland, and not required (1) elsewhere; the form
// is then available. No form can be shown here: loading it fails. Callbacks come on the main thread.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import app.core.ConsentInformation;
import app.core.ConsentPlatform;
import app.core.ConsentResult;
import app.core.Options;

public final class zzd {
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;

    private static final List<String> CONSENT_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT",
            "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "CH");
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;

    private zzd(Context context) {
        this.context = context;
    }

    public static zzd zza(Context context) {
        return new zzd(context);
    }

    /** The consent information of this device. */
    public ConsentInformation zzb() {
        // A new object on each call, so its status starts again at 0 until
        // requestConsentInfoUpdate runs; the SDK's consent information keeps its status across
        // calls and launches.
        return new Information(context);
    }

    /** The consent form loader. */
    public FormLoader zzc() {
        return new FormLoader();
    }

    private static final class Information implements ConsentInformation {
        private final Context context;
        private int status = 0;

        Information(Context context) {
            this.context = context;
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return status == REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, Options options, ConsentSuccessListener success, ConsentFailureListener failure) {
            // Judges only by the first locale's country and ignores the activity and options; the
            // SDK asks its server whether consent is required.
            String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            status = CONSENT_COUNTRIES.contains(country) ? REQUIRED : NOT_REQUIRED;
            handler.post(success::onConsentInfoUpdateSuccess);
        }
    }

    public static final class FormLoader {
        public void zza(ConsentPlatform.LoadSuccessListener success, ConsentPlatform.ConsentFailureListener failure) {
            // Always fails and never calls the success listener, where the SDK loads the
            // configured form.
            handler.post(() -> failure.onConsentFormLoadFailure(new ConsentResult("No consent form can be shown in this build")));
        }
    }
}
