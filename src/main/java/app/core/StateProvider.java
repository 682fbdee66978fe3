/*
 * Adapts two saved-state sources to SavedStateRegistry. Kind 0 casts the target to
 * FragmentActivity and any other kind casts it to SavedStateHandle, and the Bundle comes from a
 * static method of that class.
 */
package app.core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class StateProvider implements SavedStateRegistry.SavedStateProvider {
  public final int kind;
  public final Object target;

  public StateProvider(Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
  public final Bundle saveState() {
    int i = this.kind;
    Object obj = this.target;
    switch (i) {
      case 0:
        return FragmentActivity.s((FragmentActivity) obj);
      default:
        return SavedStateHandle.a((SavedStateHandle) obj);
    }
  }
}
