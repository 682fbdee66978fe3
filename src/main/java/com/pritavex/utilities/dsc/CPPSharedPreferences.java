/*
 * Stores configuration strings in a private SharedPreferences file named by DEFAULTPREFERENCES,
 * behind the ConfigurationPersistenceProvider interface; writes and clears are applied
 * asynchronously.
 */
package com.pritavex.utilities.dsc;

import android.content.Context;
import android.content.SharedPreferences;

public class CPPSharedPreferences implements ConfigurationPersistenceProvider {

    static final String DEFAULTPREFERENCES = "CPPSharedPreferences";

    private final SharedPreferences sharedPreferences;

    public CPPSharedPreferences(Context appContext) {
        // A null context fails here, at construction, rather than on the first read or write.
        if (appContext != null) {
            sharedPreferences = appContext.getSharedPreferences(DEFAULTPREFERENCES, Context.MODE_PRIVATE);
        } else {
            throw new RuntimeException("CPPSharedPreferences requires valid context to initialize.");
        }
    }

    @Override
    public void putLatestConfiguration(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public String getLatestConfiguration(String key) {
        // A missing key yields an empty string rather than null.
        return sharedPreferences.getString(key, "");
    }

    @Override
    public void clearAllConfigurationData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear drops every key in this preferences file in one edit.
        editor.clear();
        editor.apply();
    }

}
