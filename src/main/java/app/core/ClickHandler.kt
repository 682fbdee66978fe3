/*
 * One click listener class serves many screens. kind picks the branch, and target is cast to the
 * type that branch expects, so pairing a kind with a target of another type throws
 * ClassCastException on click. Several branches just forward the click to a static handler on the
 * target's class. The others dismiss or finish the target, or start a premium subscription screen.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.View
import com.zalrotra.digitalclockweather.About
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity
import com.zalrotra.weatherinterface.WeatherForecastActivity
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity
import com.zalrotra.weatherinterface.radar.ui.RadarActivity
import com.zalrotra.weatherinterface.tryfeaturetimer.TryFeatureTimerActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity

class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialog = target as AppExitDialog
                val requestCode = AppExitDialog.requestCode

                val weatherForecastActivity = dialog.activity as WeatherForecastActivity

                // The dialog works on its activity's exitAd adapter, so dialog.activity must be a
                // WeatherForecastActivity.
                val adapter = weatherForecastActivity.exitAd

                (adapter.views.value as SparseArray<Any?>).put(-1, null)
                adapter.removeView(1)

                dialog.dismiss()
            }
            1 -> SettingsFileAdapter.onViewClick(target as SettingsFileAdapter, view)
            2 -> {
                val about = target as About
                val requestCode = About.requestCode

                about.finish()
            }
            3 -> {
                val activity = target as PreviewThemeActivity

                val targetClass = PreviewThemeActivity.requestCode

                // The conversion event is logged before the subscription screen is chosen, so it
                // is recorded whichever screen opens.
                WidgetHelper.getInstance(activity as Context?).logStringEventAsync(activity, "ca_conversion", "subscribe_premium", "weather animation demo")
                val intent: Intent
                // A flag of 0 selects PremiumSubscriptionActivity; any other value, e.g. 1,
                // selects PremiumSubscriptionTableActivity.
                if (AppSettings.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                    intent = Intent(activity as Context?, PremiumSubscriptionActivity::class.java)
                } else {
                    intent = Intent(activity as Context?, PremiumSubscriptionTableActivity::class.java)
                }
                intent.putExtra("source_action", "preview_theme")
                // The started intent is made by the Intent copy constructor, so it still carries
                // the source_action extra.
                activity.startActivity(Intent(intent))
            }
            4 -> InitialSetupFragment.saveAndFinish(target as InitialSetupFragment)
            5 -> AddLocationAutocompleteActivity.onButtonClick(target as AddLocationAutocompleteActivity)
            6 -> PremiumSubscriptionActivity.onButtonClick(target as PremiumSubscriptionActivity)
            7 -> PremiumSubscriptionTableActivity.finishWithResult(target as PremiumSubscriptionTableActivity)
            8 -> RadarActivity.toggleHurricaneTracker(target as RadarActivity)
            9 -> {
                val activity = target as TryFeatureTimerActivity

                val requestCode = TryFeatureTimerActivity.defaultResultCode

                activity.finish()
            }
            else -> {
                val activity = target as TryPremiumActivity

                val requestCode = TryPremiumActivity.requestCode

                activity.finish()
            }
        }
    }
}
