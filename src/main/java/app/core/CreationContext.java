/*
 * Abstract source of a wall clock, an uptime clock, the application Context and a non-null backend
 * name.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class CreationContext {
    public abstract TimeSource getWallClock();
    public abstract TimeSource getUptimeClock();
    public abstract Context getApplicationContext();
    @NonNull
    public abstract String getBackendName();
}
