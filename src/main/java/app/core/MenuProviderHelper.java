/*
 * Two hooks that accept a menu provider and a menu but do nothing with either.
 */
package app.core;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

public final class MenuProviderHelper {
    public static void onMenuCreated(@NonNull MenuProvider menuProvider, Menu menu) {
    }

    public static void onMenuPrepared(@NonNull MenuProvider menuProvider, Menu menu) {
    }
}
