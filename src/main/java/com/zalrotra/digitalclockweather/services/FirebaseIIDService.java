/*
 * Listens for instance ID token refreshes and writes the new token to the debug log; nothing else
 * receives it.
 */
package com.zalrotra.digitalclockweather.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIIDService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIIDService", "Token: " + token);
    }
}
