/*
 * Returns CreationExtras.Empty.INSTANCE whatever factory is passed, so callers get no extras, and
 * a null argument is accepted.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasHelper {
	@NonNull
	public static CreationExtras defaultCreationExtras(HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory) {
		return CreationExtras.Empty.INSTANCE;
	}
}
