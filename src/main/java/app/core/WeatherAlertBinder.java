/*
 * Binds a weather alert banner inside a card, only while the view exists and the activity exists
 * and is not finishing. The alert row is shown when alerts are enabled and the location's alert
 * has a headline. The headline and a "click for details" string then scroll as a single-line
 * marquee, and both the text and the row get click listeners.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

final class WeatherAlertBinder extends BaseCard {
    WeatherAlertBinder(ImageOptions options, View view) {
        super(options, view);
    }

    final void bind() {
        // Both null checks are always evaluated. isFinishing is reached only when both pass.
        if ((this.rootView != null) & (this.options.activity != null) && !this.options.activity.isFinishing()) {
            View findViewById = this.rootView.findViewById(R.id.weather_alert_layout);
            // The alert row is hidden first and shown again only when alerts are
            // enabled and a headline exists.
            findViewById.setVisibility(8);
            if (AppSettings.getInstance().isAerisAlertsEnabled()) {
                ForecastData2 forecastData2 = this.options.location.alert;
                if (forecastData2 != null && !TextUtils.isEmpty(forecastData2.headline)) {
                    findViewById.setVisibility(0);
                    TextView textView = (TextView) this.rootView.findViewById(R.id.weatherAlertHeadline);
                    String str = this.options.location.alert.headline + " - " + this.options.activity.getString(R.string.click_for_details);
                    // Text under 50 characters is repeated with an 11-character separator, so the
                    // marquee scrolls a longer line. For example, 30 characters become 30 + 11 +
                    // 30 = 71.
                    if (str.length() < 50) {
                        str = str + "    ***    " + str;
                    }
                    textView.setText(str);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // A TextView marquee scrolls only while the view is selected, so selection is
                    // set together with the ellipsize mode and single-line setting.
                    textView.setSelected(true);
                    textView.setSingleLine(true);
                    textView.setVisibility(0);
                    textView.setOnClickListener(new ClickDispatcher3(this, 1));
                    findViewById.setOnClickListener(new ViewClickListener(this, 1));
                }
            }
        }
    }
}
