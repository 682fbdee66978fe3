package app.core;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of a Hilt view: it injects the places autocomplete field.
 */
public abstract class ViewComponentBase implements ViewComponent, GeneratedComponent, PlacesBinder {
}
