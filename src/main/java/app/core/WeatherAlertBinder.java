package app.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

final class WeatherAlertBinder extends BaseCardViewHolder {
    WeatherAlertBinder(ImageOptions options, View view) {
        super(options, view);
    }

    final void updateAlert() {
        // The single & evaluates both null checks; the finishing check runs only when both pass.
        if ((this.cardView != null) & (this.options.activity != null) && !this.options.activity.isFinishing()) {
            View findViewById = this.cardView.findViewById(R.id.weather_alert_layout);
            // The alert row is hidden first and shown again only when mode is 0, alerts are
            // enabled and a headline exists.
            findViewById.setVisibility(8);
            if (this.options.mode == 0 && RemoteConfigManager.getInstance().isWeatherAlertsEnabled()) {
                ForecastData2 forecastData2 = this.options.weatherData.alert;
                if (forecastData2 != null && !TextUtils.isEmpty(forecastData2.headline)) {
                    findViewById.setVisibility(0);
                    TextView textView = (TextView) this.cardView.findViewById(R.id.weatherAlertHeadline);
                    String str = this.options.weatherData.alert.headline + " - " + this.options.activity.getString(R.string.click_for_details);
                    // Short text is repeated so the marquee has enough to scroll; a 30-char text
                    // becomes 30 + 11 + 30 = 71 chars.
                    if (str.length() < 50) {
                        str = CommonUtils.concat3(str, "    ***    ", str);
                    }
                    textView.setText(str);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // Marquee scrolling runs only while the view is selected and single-line.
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
