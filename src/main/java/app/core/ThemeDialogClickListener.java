/*
 * A dialog click listener whose action depends on type, with the which argument ignored. Each
 * branch first reads a static field of an activity or fragment class into a local variable. Types
 * 2 and 3 then dismiss the dialog, while 0, 1 and every other value return without closing it.
 */
package app.core;

import android.content.DialogInterface;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public final class ThemeDialogClickListener implements DialogInterface.OnClickListener {
	public final int type;

	public ThemeDialogClickListener(int type) {
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.type) {
			case 0:
				int i = WeatherBgSelectionActivity.defaultValue;
				return;
			case 1:
				int i2 = PreviewThemeActivity.requestCode;
				return;
			case 2:
				int i3 = WeatherIconsThemeSelectionActivity.DEFAULT_CODE;
				dialog.dismiss();
				return;
			case 3:
				int i4 = InitialSetupFragment.INITIAL_VALUE;
				dialog.dismiss();
				return;
			// Any type outside 0 to 3, such as 7 or -1, lands here and leaves the dialog open.
			default:
				int i5 = WeatherForecastActivity.DEFAULT_INDEX;
				return;
		}
	}
}
