package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;
import java.util.Set;

public final class ViewModelFactoryEntry {
  public interface ViewModelComponent {
    ViewModelFactoryProvider provider();
  }

  /**
   * Gets the entry point component for this activity and lets its provider build the factory.
   */
  public static ViewModelCFactory createFactory(ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {

    ViewModelComponent entryPoint = (ViewModelComponent) EntryPointUtils.getEntryPoint(ViewModelComponent.class, activity);
    return entryPoint.provider().create(activity, delegateFactory);
  }

  public static final class ViewModelFactoryProvider {

    /**
     * The set of class names handed to every factory this provider creates.
     */
    private final Set<String> classNames;
    private final ViewModelComponentBuilder componentBuilder;
    ViewModelFactoryProvider(com.google.common.collect.f classNames, ViewModelComponentBuilder componentBuilder) {
      this.classNames = classNames;
      this.componentBuilder = componentBuilder;
    }

    /**
     * The intent can be null, in which case extras stay null. delegateFactory must not be null:
     * requireNonNull throws NullPointerException for it.
     */
    final ViewModelCFactory create(ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
        Intent intent = activity.getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
      return new ViewModelCFactory(
          classNames,
          Objects.requireNonNull(delegateFactory),
          componentBuilder);
    }
  }
}
