package com.zalrotra.weatherinterface.autocomplete;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.weatherinterface.AddLocationActivity;

/**
 * Add a location through Google Places autocomplete (Remote Config use_location_autocomplete). The
 * Places SDK is not part of this build, so the request, with its extras, is handed on to
 * AddLocationActivity's text search, and that screen's result goes back to the caller.
 */
public class AddLocationAutocompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, AddLocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
