/*
 * Builds a MultiViewModelFactory for an activity. createFactory gets this entry point from the
 * activity's Hilt components and asks its ViewModelFactoryProvider to create the factory. That
 * factory combines the provider's set of class names, the caller's delegate factory and the
 * component builder.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;
import java.util.Set;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.EntryPoints;

public final class ViewModelFactoryEntry {
  public interface ViewModelComponent {
    ViewModelFactoryProvider provider();
  }

  public static MultiViewModelFactory createFactory(ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {

    // EntryPoints.get resolves the entry point through the activity's Hilt component, so the
    // activity must be one that Hilt injects.
    ViewModelComponent entryPoint = EntryPoints.get(activity, ViewModelComponent.class);
    return entryPoint.provider().create(activity, delegateFactory);
  }

  public static final class ViewModelFactoryProvider {

    /**
     * Filled from an ImmutableSet given to the constructor.
     */
    private final Set<String> classNames;
    private final ViewModelComponentBuilder componentBuilder;
    ViewModelFactoryProvider(ImmutableSet<String> classNames, ViewModelComponentBuilder componentBuilder) {
      this.classNames = classNames;
      this.componentBuilder = componentBuilder;
    }

    final MultiViewModelFactory create(ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
        Intent intent = activity.getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
      // requireNonNull throws before the factory is built when no delegate factory is given.
      return new MultiViewModelFactory(
          classNames,
          Objects.requireNonNull(delegateFactory),
          componentBuilder);
    }
  }
}
