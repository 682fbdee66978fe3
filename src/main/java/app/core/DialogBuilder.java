package app.core;

import android.app.Activity;

/**
 * setActivity returns a builder, so it can be chained before build.
 */
public interface DialogBuilder {

    DialogBuilder setActivity(Activity activity);

    ActivityBoundComponent build();
}
