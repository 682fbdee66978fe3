/*
 * Hilt builder contract for a ViewModelComponent: it supplies a SavedStateHandle and a
 * RetainedLifecycleImpl through chained setters, then build returns the component.
 */
package app.core;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

public interface ViewModelComponentBuilder {

	ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle);

	ViewModelComponent build();

	ViewModelComponentBuilder module(RetainedLifecycleImpl viewModuleDependencies);
}
