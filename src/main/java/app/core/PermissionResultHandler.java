/*
 * Stores the kind number given at construction in a public field and receives the permission
 * result as a Boolean. onActivityResult has an empty body, so granting or denying changes nothing
 * here.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;

/**
 * WeatherForecastActivity's handler for the answer to its plain permission request
 * (new PermissionResultHandler(2)). The same handler stands in MultiTypeCallback (left out with
 * its ad-SDK branches), whose onActivityResult takes the answer and acts on nothing; so does this.
 */
public final class PermissionResultHandler implements ActivityResultCallback<Boolean> {
    public final int kind;

    public PermissionResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
    }
}
