package app.core;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/**
 * activity returns a builder, so it can be chained before build.
 */
public interface DialogBuilder extends ActivityComponentBuilder {

    DialogBuilder activity(Activity activity);

    ActivityComponent build();
}
