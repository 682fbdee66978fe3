package app.core;

import androidx.lifecycle.SavedStateHandle;

/**
 * Each setter returns the builder, so calls chain up to build().
 */
public interface ViewModelComponentBuilder {

	ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle);

	ViewModelComponent build();

	ViewModelComponentBuilder module(ViewModuleDependencies viewModuleDependencies);
}
