/*
 * Turns one ImageOptions snapshot into the stack of weather cards under a root view. render asks
 * the card catalog for the ordered entries of a location and filters them. addCard then picks a
 * container and layout for each remaining entry, inflates it through inflateCard and binds a card
 * object kept in a field. The first two cards are built at once; the rest are posted to the root
 * view's queue, followed by the app-info card and the native ad slots, so the posted work runs in
 * that order. renderData and rootView are shared state set by render; refresh, animateSun,
 * refreshMoon and updateCurrentConditions act only on cards an earlier render created, and
 * destroyCards and clearLayouts release them.
 */
package app.core

import android.content.pm.PackageManager
import android.os.Build
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.digitalclockweather.R
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities
import com.zalrotra.utilities.BitmapUtils
import com.zalrotra.weather.controls.SunMoonOrbit
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.SupportMapFragment
import net.elrilin.ads.share.AdHost
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

// Builds and manages the weather detail cards rendered on the main screen.
class WeatherCardManager {

    /**
     * Set by render from the API setting. Together with subscription state it decides whether the
     * cards for keys 13, 4 and 10 may appear.
     */
    private var isPremium = false
    /**
     * Root holding the numbered card containers. inflateCard and loadNativeAds look containers up
     * in it with !!, so render must have stored it first.
     */
    private var rootView: View? = null

    /**
     * Card objects created by addCard. Each stays null until its key is rendered, and the public
     * refresh methods use safe calls or null checks, so a card that was never built is a no-op.
     */
    private var currentConditionsCard: LocalTimeUpdater? = null
    private var hourlyForecastCard: HourlyForecastCard? = null
    private var dailyForecastCard: DailyForecastCard? = null
    private var comfortForecastCard: ComfortForecastPresenter? = null
    private var airQualityCard: AirQualityCard? = null
    private var minuteForecastCard: MinuteForecastCard? = null
    private var premiumUpgradeCard: PremiumUpgradeCard? = null
    private var windForecastCard: WindForecastPresenter? = null
    private var sunForecastCard: SunForecastCard? = null
    private var moonCard: MoonCard? = null
    private var uvForecastCard: UvForecastCard? = null
    private var hurricaneCard: HurricaneCard? = null
    private var radarCard: MapController? = null
    private var appInfoCard: ShareRateController? = null
    private var weatherAlertCard: WeatherAlertBinder? = null
    /**
     * References to the three native ad slots looked up by loadNativeAds; clearLayouts drops them
     * without detaching the views.
     */
    private var nativeLayout1: RelativeLayout? = null
    private var nativeLayout2: RelativeLayout? = null
    private var nativeLayout3: RelativeLayout? = null
    /**
     * Snapshot from the latest successful render. addCard, loadNativeAds, loadNativeAd and
     * styleNativeLayout read it with !!, assuming render has stored it.
     */
    private var renderData: ImageOptions? = null

    /**
     * Only nulls the three references. The layouts stay in rootView, and a later loadNativeAds
     * looks them up again.
     */
    fun clearLayouts() {
        if (nativeLayout1 != null) {
            nativeLayout1 = null
        }
        if (nativeLayout2 != null) {
            nativeLayout2 = null
        }
        if (nativeLayout3 != null) {
            nativeLayout3 = null
        }
    }

    /**
     * Stops work in five cards: hourly, daily, wind, moon and radar. The other card objects are
     * left untouched until the next render replaces them.
     */
    fun destroyCards() {
        hourlyForecastCard?.destroy()
        dailyForecastCard?.release()
        windForecastCard?.cancel()
        moonCard?.cancelLoading()
        radarCard?.clearMap()
    }

    // Updates local state and builds a fresh card set for the given ImageOptions snapshot.
    fun render(data: ImageOptions, view: View?) {
        AppLogger.log("[fcf] [scl] render")
        try {
            // Premium is re-read on every render, so a settings change takes effect on the next
            // rebuild.
            isPremium = AppSettings.getInstance().isAerisApiEnabled()
            // A missing or finishing activity ends the render before any state is replaced, so the
            // previous renderData and rootView stay in place.
            if (data.activity == null || data.activity!!.isFinishing) return
            renderData = data
            rootView = view
            // upgradeEligible is true for any subscriber or when an upgrade is needed; the gated
            // cards below need both this and isPremium.
            val sub = AppUtils.hasSubscription()
            val upgradeEligible = AppUtils.needsUpgrade() || sub
            // The stored sort order is fetched first and passed to getCards, which returns the
            // entries for this location index in that order.
            val stockOrder = CardEntry.catalog.getSortOrder(data.activity!!)
            val entries: List<CardEntry> = CardEntry.catalog.getCards(
                data.activity!!, data.locationIndex, stockOrder)
            val inflater = data.activity!!.layoutInflater
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. This single params object
            // is handed to every card view inflated in this pass.
            val lp = LinearLayout.LayoutParams(-1, -2) as LinearLayout.LayoutParams
            // displayOrder counts only entries that pass both filters, so container indices stay
            // contiguous: if the third entry is hidden, the fourth takes index 2.
            var displayOrder = 0
            for (entry in entries) {
                if (!entry.isVisible) continue
                // Keys 13, 4 and 10 are the ones addCard maps to the minute forecast, air quality
                // and hurricane tracker. They are skipped unless isPremium and upgradeEligible
                // both hold.
                if ((entry.cardId() == CardEntry.getParamKey(13)
                        || entry.cardId() == CardEntry.getParamKey(4)
                        || entry.cardId() == CardEntry.getParamKey(10))
                    && (!isPremium || !upgradeEligible)
                ) continue
                // The first two cards are built synchronously. The alert card is inflated into its
                // own container right after the card at index 0.
                if (displayOrder < 2) {
                    addCard(displayOrder, inflater, lp, entry.cardId(), sub)
                    if (displayOrder == 0) {
                        // The alert binder is built only on the pass where displayOrder is 0, so
                        // an entry list with no visible card leaves no alert card.
                        weatherAlertCard = WeatherAlertBinder(data, view)
                        inflateCard(inflater, lp, R.id.card_weather_alert, R.layout.wcvi_weather_alert)
                        weatherAlertCard?.bind()
                    }
                } else {
                    val cardId = entry.cardId()
                    // the index is copied so the posted task sees this card's position
                    val position = displayOrder
                    // Posted tasks run in posting order on the main looper, so later cards still
                    // append in catalog order. With a null rootView these cards are not built at
                    // all.
                    rootView?.post { addCardDeferred(this, inflater, lp, position, cardId, sub) }
                }
                displayOrder++
            }
            // Posted after all deferred cards, so the app-info card and the ad slots are set up
            // only once every card task has run.
            view?.post { showAppInfoCard(this, data, view, inflater, lp) }
            view?.post { loadNativeAds() }
        } catch (e: Exception) {
            // Any exception stops the loop and is only printed, leaving the cards already inflated
            // on screen.
            e.printStackTrace()
        }
    }

    // Loads the radar map card on the UI thread.
    fun refresh() {
        val loadRadarTask = Runnable { loadRadar(this) }
        // If no snapshot was stored or its activity is null, the safe calls skip the task
        // entirely.
        renderData?.activity?.runOnUiThread(loadRadarTask)
    }

    // Refreshes the moon card.
    fun refreshMoon() {
        // Nothing happens unless the last render built a moon card.
        moonCard?.refresh()
    }

    // Animates the sun orbit to the current time position.
    fun animateSun() {
        val card = sunForecastCard
        // Bails out without logging when there is no sun card or its activity is gone or
        // finishing.
        if (card != null && card.options.activity != null && !card.options.activity!!.isFinishing) {
            try {
                AppLogger.log(card.options.activity!!, "[ani] start sun")
                val data = card.options.forecastData
                var sunriseMs: Long
                var sunsetMs: Long
                try {
                    // If sunrise or sunset cannot be converted, the animation ends early and the
                    // orbit keeps its previous angle.
                    sunriseMs = BaseCard.toMillis(data.currentConditions.sunrise)
                    sunsetMs = BaseCard.toMillis(data.currentConditions.sunset)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // day length and elapsed time are measured in whole minutes
                val dayLengthMin = ((sunsetMs - sunriseMs) / 60000L).toFloat()
                val nowCal = card.getCalendar(card.options.locationIndex)
                val elapsedMin = ((nowCal.timeInMillis - sunriseMs) / 60000L).toFloat()
                val nowMs = BaseCard.toMillis(nowCal)
                // The angle maps daylight onto 0–180 degrees. Sunrise 06:00, sunset 18:00 and now
                // 12:00 give a day length of 720 and elapsed 360, so 360 * 180 / 720 = 90. Before
                // sunrise the sun sits at -10 and after sunset at 200, just outside the arc. When
                // sunrise equals sunset the division branch cannot be reached, so a zero day
                // length is never divided by.
                val angle = when {
                    nowMs < sunriseMs -> -10
                    nowMs == sunriseMs -> 0
                    nowMs < sunsetMs -> (elapsedMin * 180.0f / dayLengthMin).toInt()
                    nowMs == sunsetMs -> 180
                    else -> 200
                }
                // Both lookups use !!, so a sun layout without sunf_orbit throws, and the
                // surrounding catch only prints it.
                val orbit = card.rootView!!.findViewById<SunMoonOrbit>(R.id.sunf_orbit)!!
                orbit.setImage(
                    BitmapUtils.getDrawable(R.drawable.sun, card.options.activity!!)
                )
                orbit.setFillColor(
                    BitmapUtils.getColor(R.color.smo_sun_orbit_fill, card.options.activity!!)
                )
                orbit.setAngle(angle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Refreshes the current-conditions card.
    fun updateCurrentConditions() {
        // No-op unless the last render built the current-conditions card.
        currentConditionsCard?.update()
    }

    // Builds the detail card at [index] using the supplied [inflater] and [lp].
    private fun addCard(index: Int, inflater: LayoutInflater,
                        lp: LinearLayout.LayoutParams, cardId: String, hasPro: Boolean) {
        // index is the display order from render. Pairs 3–4, 6–7 and 9–10 share a container, and
        // every index from 11 up lands in cardContainer08. For example, index 4 is appended to
        // cardContainer03 below the card at index 3.
        val containerId = when (index) {
            0 -> R.id.cardContainer00
            1 -> R.id.cardContainer01
            2 -> R.id.cardContainer02
            3, 4 -> R.id.cardContainer03
            5 -> R.id.cardContainer04
            6, 7 -> R.id.cardContainer05
            8 -> R.id.cardContainer06
            9, 10 -> R.id.cardContainer07
            else -> R.id.cardContainer08
        }
        // Keys 4, 5, 13 and 10 have a second layout chosen by hasPro, which render passes as the
        // subscription flag. Key 12 and unknown keys get 0, and the branches below never inflate
        // it.
        val layoutId = when {
            cardId == CardEntry.getParamKey(1) -> R.layout.wcvi_current_conditions
            cardId == CardEntry.getParamKey(2) -> R.layout.wcvi_daily_forecast_graph
            cardId == CardEntry.getParamKey(3) -> R.layout.wcvi_hourly_forecast
            cardId == CardEntry.getParamKey(4) -> if (hasPro) R.layout.wcvi_air_quality else R.layout.wcvi_air_quality_ad
            cardId == CardEntry.getParamKey(5) -> if (hasPro) R.layout.wcvi_comfort_forecast_ext else R.layout.wcvi_comfort_forecast
            cardId == CardEntry.getParamKey(6) -> R.layout.wcvi_wind_forecast
            cardId == CardEntry.getParamKey(7) -> R.layout.wcvi_sun
            cardId == CardEntry.getParamKey(8) -> R.layout.wcvi_moon
            cardId == CardEntry.getParamKey(13) -> if (hasPro) R.layout.wcvi_minute_forecast else R.layout.wcvi_minute_forecast_ad
            cardId == CardEntry.getParamKey(14) -> R.layout.wcvi_premium_upgrade
            cardId == CardEntry.getParamKey(9) -> R.layout.wcvi_uv_forecast
            cardId == CardEntry.getParamKey(10) -> if (hasPro) R.layout.wcvi_hurricane_tracker else R.layout.wcvi_hurricane_tracker_ad
            cardId == CardEntry.getParamKey(11) -> R.layout.wcvi_radar
            cardId == CardEntry.getParamKey(12) -> 0
            else -> 0
        }
        // For current conditions, the card object is created before inflation and every view is
        // then bound here rather than inside the card class.
        if (cardId == CardEntry.getParamKey(1)) {
            currentConditionsCard = LocalTimeUpdater(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            val e = currentConditionsCard ?: return
            // Rechecked here because this card may be built from a posted task after the activity
            // has started finishing.
            if (e.options.activity == null || e.options.activity!!.isFinishing) return
            // Every lookup uses !!, so the current-conditions layout must contain all of these ids
            // or an exception is thrown.
            val currentConditionsLayout = e.rootView.findViewById<View>(R.id.currentConditionsLayout)!!
            val fccTemperature = e.rootView.findViewById<TextView>(R.id.fccTemperature)!!
            val fccDegreeText = e.rootView.findViewById<TextView>(R.id.fccDegreeText)!!
            val fccCondition = e.rootView.findViewById<TextView>(R.id.fccCondition)!!
            val fcDewPoint = e.rootView.findViewById<TextView>(R.id.fcDewPoint)!!
            val fcWind = e.rootView.findViewById<TextView>(R.id.fcWind)!!
            val fcFeelsLike = e.rootView.findViewById<TextView>(R.id.fcFeelsLike)!!
            val fcHumidity = e.rootView.findViewById<TextView>(R.id.fcHumidity)!!
            val fccHi = e.rootView.findViewById<TextView>(R.id.fccHi)!!
            val fccLo = e.rootView.findViewById<TextView>(R.id.fccLo)!!
            val tvLastUpdate = e.rootView.findViewById<TextView>(R.id.fccLastUpdate)!!
            val tvAttribution = e.rootView.findViewById<TextView>(R.id.attributionLink)!!
            val fcPressure = e.rootView.findViewById<TextView>(R.id.fcPressure)!!
            val fcVisibility = e.rootView.findViewById<TextView>(R.id.fcVisibility)!!
            val tvPrecipitation = e.rootView.findViewById<TextView>(R.id.fcPrecipitation)!!
            val fccLocalTime = e.rootView.findViewById<TextView>(R.id.fccLocalTime)!!
            val rd = e.options
            fccLocalTime.typeface = rd.primaryTypeface
            fccLocalTime.setTextColor(rd.transformer!!.textColor)
            fccTemperature.typeface = rd.secondaryTypeface
            fccDegreeText.typeface = rd.secondaryTypeface
            fccCondition.typeface = rd.primaryTypeface
            fcDewPoint.typeface = rd.primaryTypeface
            fcWind.typeface = rd.primaryTypeface
            fcFeelsLike.typeface = rd.primaryTypeface
            fcHumidity.typeface = rd.primaryTypeface
            fccHi.typeface = rd.primaryTypeface
            fccLo.typeface = rd.primaryTypeface
            tvLastUpdate.typeface = rd.primaryTypeface
            tvAttribution.typeface = rd.primaryTypeface
            fcPressure.typeface = rd.primaryTypeface
            fcVisibility.typeface = rd.primaryTypeface
            tvPrecipitation.typeface = rd.primaryTypeface
            // The temperature, degree sign and high use highlightColor, the low uses colorMorning,
            // and the remaining texts use textColor.
            fccTemperature.setTextColor(rd.transformer!!.highlightColor)
            fccDegreeText.setTextColor(rd.transformer!!.highlightColor)
            fccCondition.setTextColor(rd.transformer!!.textColor)
            fcDewPoint.setTextColor(rd.transformer!!.textColor)
            fcWind.setTextColor(rd.transformer!!.textColor)
            fcFeelsLike.setTextColor(rd.transformer!!.textColor)
            fcHumidity.setTextColor(rd.transformer!!.textColor)
            fcPressure.setTextColor(rd.transformer!!.textColor)
            fcVisibility.setTextColor(rd.transformer!!.textColor)
            tvPrecipitation.setTextColor(rd.transformer!!.textColor)
            tvLastUpdate.setTextColor(rd.transformer!!.textColor)
            tvAttribution.setTextColor(rd.transformer!!.textColor)
            fccHi.setTextColor(rd.transformer!!.highlightColor)
            fccLo.setTextColor(rd.transformer!!.colorMorning)
            val ivCardIcon = e.rootView.findViewById<ImageView>(R.id.imgIcon)!!
            val ch = rd.forecastData.firstHour
            val cclp = currentConditionsLayout.layoutParams as LinearLayout.LayoutParams
            // The fixed top margin is applied first. For skins that isExtendedConditionCode
            // accepts, it is replaced by the animation margin and the icon becomes INVISIBLE,
            // which unlike GONE keeps its space in the layout.
            cclp.topMargin = rd.resources!!.getDimension(R.dimen.wcv_fixed_content_top_margin).toInt()
            currentConditionsLayout.layoutParams = cclp
            if (WeatherBackgrounds.isExtendedConditionCode(
                    WeatherBackgrounds.getWeatherBackground(rd.activity!!).skin
                )
            ) {
                cclp.topMargin = rd.resources!!.getDimension(R.dimen.wcv_animation_content_top_margin).toInt()
                currentConditionsLayout.layoutParams = cclp
                ivCardIcon.visibility = View.INVISIBLE
            } else {
                ivCardIcon.visibility = View.VISIBLE
            }
            currentConditionsCard!!.update()
            // useDrawable decides whether the icon is set as a drawable or as a resource id, both
            // for the same condition id and night flag.
            if (!currentConditionsCard!!.options.useDrawable) {
                ivCardIcon.setImageResource(
                    WeatherBackgrounds.getWeatherIconResId(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.holder!!.conditionId,
                        currentConditionsCard!!.options.isNight
                    )
                )
            } else {
                ivCardIcon.setImageDrawable(
                    WeatherBackgrounds.getWeatherIcon(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.holder!!.conditionId,
                        currentConditionsCard!!.options.isNight
                    )
                )
            }
            // Location type 12 shows the holder's condition text as is; every other type maps the
            // condition id through getWeatherCondition.
            if (currentConditionsCard!!.options.locationType == 12) {
                fccCondition.text = currentConditionsCard!!.options.holder!!.condition
            } else {
                fccCondition.text = WeatherUtils.getWeatherCondition(currentConditionsCard!!.options.activity!!,
                    currentConditionsCard!!.options.holder!!.conditionId,
                    currentConditionsCard!!.options.isNight)
            }
            // The raw speed is tagged with the kmph unit before it is formatted into
            // windSpeedUnit.
            var sWindSpeed = currentConditionsCard!!.options.holder!!.windSpeed!! + " kmph"
            sWindSpeed = WeatherFormatter.formatWindSpeedString(
                currentConditionsCard!!.options.activity!!,
                sWindSpeed,
                currentConditionsCard!!.options.windSpeedUnit,
                true,
                false
            )
            val windDirection =
                WeatherFormatter.getWindDirectionText(currentConditionsCard!!.options.holder!!.windDirection)
            val wdText = WeatherFormatter.formatWindDirection(
                currentConditionsCard!!.options.activity!!,
                windDirection
            )
            // Only a speed string of exactly "0" shows the speed alone. Any other value, including
            // "0.0", is combined with the direction through wind_coming_from.
            if (currentConditionsCard!!.options.holder!!.windSpeed == "0") {
                fcWind.text = sWindSpeed
            } else {
                fcWind.text = String.format(
                    currentConditionsCard!!.options.resources!!.getString(R.string.wind_coming_from),
                    sWindSpeed,
                    wdText
                )
            }
            var tempUnit = if (ApplicationUtilities.isCelsius(currentConditionsCard!!.options.activity!!)) "C" else "F"
            // The dew point is parsed as a float, so a non-numeric value throws
            // NumberFormatException and the remaining fields stay unbound.
            val dewPoint = WeatherFormatter.convertTemperature(
                java.lang.Float.parseFloat(currentConditionsCard!!.options.holder!!.dewPoint!!),
                currentConditionsCard!!.options.useCelsius
            )
            fcDewPoint.text = String.format(
                currentConditionsCard!!.options.resources!!.getString(R.string.fc_dew_point_param),
                dewPoint.toString() + "°" + tempUnit
            )
            var maxTemp =
                WeatherFormatter.convertTemperature(ch.maxTemp, currentConditionsCard!!.options.useCelsius)
            var minTemp =
                WeatherFormatter.convertTemperature(ch.minTemp, currentConditionsCard!!.options.useCelsius)
            val currentTemp = WeatherFormatter.convertTemperature(
                currentConditionsCard!!.options.holder!!.temperature,
                currentConditionsCard!!.options.useCelsius
            )
            // High and low are widened to include the current reading: with max 20, min 12 and
            // current 22, the high shows 22.
            if (currentTemp > maxTemp) {
                maxTemp = currentTemp
            }
            if (currentTemp < minTemp) {
                minTemp = currentTemp
            }
            // The "#" pattern formats the truncated long, so 21.7 shows as 21 and -3.6 as -3. The
            // raw float string is used only if formatting throws.
            var snf = DecimalFormat("#")
            var li = currentTemp.toLong()
            var st =
                try {
                    val format = snf.format(li)
                    format
                } catch (e: Exception) {
                    "" + currentTemp
                }
            fccTemperature.text = st
            fccDegreeText.text = "°$tempUnit"
            fccHi.text = WeatherFormatter.formatTemperatureInt(maxTemp, currentConditionsCard!!.options.useCelsius)
            fccLo.text = WeatherFormatter.formatTemperatureInt(minTemp, currentConditionsCard!!.options.useCelsius)
            // A null feels-like is normalized to empty, so the check below treats missing and
            // empty alike and hides the row.
            if (currentConditionsCard!!.options.holder!!.feelsLike == null) {
                currentConditionsCard!!.options.holder!!.feelsLike = ""
            }
            // Index 10 of forecast_strings is the format used for feels-like; index 5 is used
            // below for humidity.
            if ("" != currentConditionsCard!!.options.holder!!.feelsLike) {
                fcFeelsLike.text = String.format(
                    currentConditionsCard!!.options.activity!!
                        .resources
                        .getStringArray(R.array.forecast_strings)[10],
                    WeatherFormatter.formatTemperature(
                        java.lang.Float.parseFloat(currentConditionsCard!!.options.holder!!.feelsLike!!),
                        currentConditionsCard!!.options.useCelsius, true
                    )
                )
            } else {
                fcFeelsLike.visibility = View.GONE
            }
            // Humidity is shown as given with a percent sign appended, without parsing.
            fcHumidity.text = String.format(
                currentConditionsCard!!.options.activity!!
                    .resources
                    .getStringArray(R.array.forecast_strings)[5],
                currentConditionsCard!!.options.holder!!.humidity + "%"
            )
            // Type 12 reads pressure from forecastData's current conditions. Types accepted by
            // isPrecipitationCodeC use holder values: pressureAlt for US locations and pressure
            // otherwise. Any other type hides the row.
            if (currentConditionsCard!!.options.locationType == 12) {
                fcPressure.text = String.format(
                    currentConditionsCard!!.options.resources!!.getString(R.string.fc_pressure_param),
                    WeatherFormatter.formatPressure(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.forecastData.currentConditions.pressure,
                        currentConditionsCard!!.options.pressureUnit
                    )
                )
            } else if (WeatherFormatter.isPrecipitationCodeC(currentConditionsCard!!.options.locationType!!)) {
                val pressure = if (currentConditionsCard!!.options.isUsLocation) {
                    WeatherFormatter.formatPressure(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.holder!!.pressureAlt,
                        currentConditionsCard!!.options.pressureUnit
                    )
                } else {
                    WeatherFormatter.formatPressure(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.holder!!.pressure,
                        currentConditionsCard!!.options.pressureUnit
                    )
                }
                fcPressure.text = String.format(
                    currentConditionsCard!!.options.resources!!.getString(R.string.fc_pressure_param),
                    pressure
                )
            } else {
                fcPressure.visibility = View.GONE
            }
            // Visibility follows a similar split: type 12 reads from forecastData, type 7 from the
            // holder, and every other type hides the row.
            when (currentConditionsCard!!.options.locationType) {
                12 -> fcVisibility.text = String.format(
                    currentConditionsCard!!.options.resources!!
                        .getString(R.string.fc_visibility_param),
                    WeatherFormatter.formatVisibility(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.forecastData.currentConditions.visibility,
                        currentConditionsCard!!.options.distanceUnit
                    )
                )
                7 -> fcVisibility.text = String.format(
                    currentConditionsCard!!.options.resources!!
                        .getString(R.string.fc_visibility_param),
                    WeatherFormatter.formatVisibility(
                        currentConditionsCard!!.options.activity!!,
                        currentConditionsCard!!.options.holder!!.visibility,
                        currentConditionsCard!!.options.distanceUnit
                    )
                )
                else -> fcVisibility.visibility = View.GONE
            }
            var precipitation: String
            // Types 7 and 2 show the chance of precipitation at the forecast index instead of an
            // amount. A precipChance of "37.6" rounds to 38 and shows as 38%, and any failure
            // leaves 0%.
            if (currentConditionsCard!!.options.locationType == 7
                || currentConditionsCard!!.options.locationType == 2
            ) {
                val forecastIndex = WeatherFormatter.findForecastIndex(
                    currentConditionsCard!!.options.activity!!,
                    currentConditionsCard!!.options.forecastData,
                    currentConditionsCard!!.options.locationIndex
                )
                var tempStr = "0"
                try {
                    tempStr = "" + java.lang.Math.round(
                        java.lang.Float.parseFloat(
                            currentConditionsCard!!.options
                                .forecastData
                                .day0.getItemAt(forecastIndex).precipChance
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                precipitation = tempStr + "%"
            } else {
                // Other types format the measured amount, with a unit id derived from the user's
                // precipitation unit setting.
                precipitation = WeatherFormatter.formatPrecipitationAmount(
                    currentConditionsCard!!.options.activity!!,
                    currentConditionsCard!!.options.locationType,
                    currentConditionsCard!!.options.holder!!.precipitation,
                    currentConditionsCard!!.options.holder!!.conditionId,
                    currentConditionsCard!!.options.holder!!.temperature,
                    WeatherRepository.getPrecipUnitId(
                        ApplicationUtilities.getPrecipitationUnit(currentConditionsCard!!.options.activity!!)
                    )
                )
            }
            tvPrecipitation.text = String.format(
                currentConditionsCard!!.options.resources!!.getString(R.string.fc_precipitation_param),
                precipitation
            )
            // The attribution text is made clickable through the listener supplied in the
            // snapshot.
            tvAttribution.setOnClickListener(currentConditionsCard!!.options.clickListener)
            val activity = currentConditionsCard!!.options.activity!!
            val res = currentConditionsCard!!.options.resources!!
            // The provider is resolved from the location type and location, and it selects the
            // link string shown. Providers other than 2, 6, 11 and 12 fall back to foreca_link.
            var provider = WeatherFormatter.resolveProvider(activity, currentConditionsCard!!.options.locationType, currentConditionsCard!!.options.location)
            var fpString: SpannableString? = null
            try {
                var weatherUrl: String
                weatherUrl = when (provider) {
                    2 -> res.getString(R.string.owm_link)
                    6 -> res.getString(R.string.yrno_link)
                    11 -> res.getString(R.string.wun_link)
                    12 -> res.getString(R.string.nws_link)
                    else -> res.getString(R.string.foreca_link)
                }
                fpString = SpannableString(weatherUrl)
                try {
                    // The underline spans the whole text. If the string lookup throws, fpString
                    // stays null and the attribution is shown with no text.
                    fpString.setSpan(UnderlineSpan(), 0, fpString.length, 0)
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }
            tvAttribution.text = fpString
            tvAttribution.visibility = View.VISIBLE
        } else if (cardId == CardEntry.getParamKey(2)) {
            // For this and the other simple cards, the card object is created, its layout
            // inflated, and a single loader call fills it.
            dailyForecastCard = DailyForecastCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            dailyForecastCard?.load()
        } else if (cardId == CardEntry.getParamKey(3)) {
            hourlyForecastCard = HourlyForecastCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            hourlyForecastCard?.populate()
        } else if (cardId == CardEntry.getParamKey(13)) {
            minuteForecastCard = MinuteForecastCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            val card = minuteForecastCard ?: return
            if (card.options.activity == null || card.options.activity!!.isFinishing) return
            // Subscribers get the minute layout set up and its button wired with action 2.
            // Everyone else gets only the try button wired with action 4. Both lookups are
            // null-safe, so a missing view is simply left unwired.
            if (AppUtils.hasSubscription()) {
                card.setupLayout(R.id.minuteForecastLayout)
                val imgMinuteForecastButton = card.rootView.findViewById<ImageView>(R.id.imgMinuteForecastButton)
                imgMinuteForecastButton?.setOnClickListener(ViewClickListener(card, 2))
            } else {
                val minfBtnTryLayout = card.rootView.findViewById<LinearLayout>(R.id.minf_btnTryLayout)
                minfBtnTryLayout?.setOnClickListener(ClickDispatcher3(card, 4))
            }
        } else if (cardId == CardEntry.getParamKey(14)) {
            premiumUpgradeCard = PremiumUpgradeCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            val card = premiumUpgradeCard ?: return
            if (card.options.activity == null || card.options.activity!!.isFinishing) return
            // The feature list is searched in the whole activity rather than the card root, and it
            // is filled only when found.
            val listView = card.options.activity!!.findViewById<RecyclerView>(R.id.featuresRecycler)
            if (listView != null) {
                val llm = LinearLayoutManager(card.options.activity)
                listView.layoutManager = llm
                val adapter = ProFeaturesAdapter(card.options.activity!!)
                listView.adapter = adapter
            }
            card.setupLayout(R.id.premiumUpgradeLayout)
            val btnSubscribe = card.rootView.findViewById<LinearLayout>(R.id.premiumUpgradeTryForFree)
            // The subscribe button is optional; a layout without it is left without a click
            // handler.
            btnSubscribe?.setOnClickListener(ClickDispatcher(card, 3))
        } else if (cardId == CardEntry.getParamKey(4)) {
            airQualityCard = AirQualityCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            airQualityCard?.load()
        } else if (cardId == CardEntry.getParamKey(5)) {
            comfortForecastCard = ComfortForecastPresenter(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            comfortForecastCard?.refresh()
        } else if (cardId == CardEntry.getParamKey(6)) {
            windForecastCard = WindForecastPresenter(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            windForecastCard?.render()
        } else if (cardId == CardEntry.getParamKey(7)) {
            sunForecastCard = SunForecastCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            val card = sunForecastCard ?: return
            if (card.options.activity == null || card.options.activity!!.isFinishing) return
            card.setupLayout(R.id.sunForecastLayout)
            val tvSunfTitle = card.rootView.findViewById<TextView>(R.id.sunf_title)!!
            tvSunfTitle.typeface = card.options.primaryTypeface
            tvSunfTitle.setTextColor(card.options.transformer!!.titleColor)
            val sunfSunrise = card.rootView.findViewById<TextView>(R.id.sunf_sunrise)!!
            val sunfSunset = card.rootView.findViewById<TextView>(R.id.sunf_sunset)!!
            val sunfDayLength = card.rootView.findViewById<TextView>(R.id.sunf_day_length)!!
            val tsSunfSolarNoon = card.rootView.findViewById<TextView>(R.id.sunf_solar_noon)!!
            val tvSunfUv = card.rootView.findViewById<TextView>(R.id.sunf_uv_value)!!
            val tvSunfUvTitle = card.rootView.findViewById<TextView>(R.id.sunf_uv_title)!!
            val sunfNextSunrise = card.rootView.findViewById<TextView>(R.id.sunf_next_sunrise)!!
            sunfSunrise.setTextColor(card.options.transformer!!.sunTimesColor)
            sunfSunset.setTextColor(card.options.transformer!!.sunTimesColor)
            sunfNextSunrise.setTextColor(card.options.transformer!!.sunTimesColor)
            sunfDayLength.setTextColor(card.options.transformer!!.textColor)
            tsSunfSolarNoon.setTextColor(card.options.transformer!!.textColor)
            tvSunfUv.setTextColor(card.options.transformer!!.highlightColor)
            tvSunfUvTitle.setTextColor(card.options.transformer!!.highlightColor)
            val data = card.options.forecastData
            // One format serves sunrise, sunset, solar noon and the next sunrise, following the
            // 24-hour preference.
            val format = if (card.options.use24HourTime) "HH:mm" else "h:mm a"
            val sunrise = WeatherRepository.formatCalendar(data.currentConditions.sunrise, format)
            // Times longer than 8 characters are cut to their first 8 and followed by a period.
            sunfSunrise.text =
                if (sunrise.length > 8) sunrise.substring(0, 8) + "." else sunrise
            val sunset = WeatherRepository.formatCalendar(data.currentConditions.sunset, format)
            sunfSunset.text = if (sunset.length > 8) sunset.substring(0, 8) + "." else sunset
            Calendar.getInstance()
            val sunrise1 = data.currentConditions.sunrise
            val sunset1 = data.currentConditions.sunset
            // solar noon lies halfway between sunrise and sunset
            var solarNoon: Date?
            try {
                val resultCal = Calendar.getInstance()
                resultCal.timeInMillis = sunrise1.timeInMillis
                // Sunrise 06:10 and sunset 18:30 give 44,400,000 ms. Half of that, 22,200,000 ms,
                // added to sunrise yields 12:20. Math.abs keeps the offset forward even if sunset
                // precedes sunrise.
                val duration = sunset1.timeInMillis - sunrise1.timeInMillis
                val progressTimeMillis = Math.abs(duration)
                resultCal.add(Calendar.MILLISECOND, progressTimeMillis.toInt() / 2)
                solarNoon = resultCal.time
            } catch (e: Exception) {
                e.printStackTrace()
                solarNoon = null
            }
            // If the computation failed, the solar noon text shows "-".
            var formattedNoon = "-"
            if (solarNoon != null) {
                formattedNoon = SimpleDateFormat(format).format(solarNoon.time)
            }
            try {
                tsSunfSolarNoon.text = card.options.activity!!.getString(
                    R.string.solar_noon, formattedNoon
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            sunfDayLength.text = WeatherRepository.formatDuration(
                card.options.activity!!,
                data.currentConditions.sunrise,
                data.currentConditions.sunset
            )
            // At night the UV value and title are hidden, and the next sunrise from getHour(1) is
            // shown with its icon. If that lookup throws, the text keeps its inflated content.
            if (card.options.isNight) {
                tvSunfUv.visibility = View.GONE
                card.rootView.findViewById<View>(R.id.sunf_uv_title)!!.visibility = View.GONE
                sunfNextSunrise.visibility = View.VISIBLE
                card.rootView.findViewById<View>(R.id.sunf_img_sunrise)!!.visibility = View.VISIBLE
                try {
                    val nextDay = data.getHour(1)
                    sunfNextSunrise.text = WeatherRepository.formatCalendar(nextDay.sunrise, format)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // By day the UV row appears only for types accepted by isPrecipitationCodeD; other
                // types hide it.
                if (WeatherFormatter.isPrecipitationCodeD(card.options.locationType!!)) {
                    var hourStr: String
                    // The current hour comes from the device zone for location 0 when device time
                    // is used, and otherwise from the stored location's timezone. The "H" pattern
                    // yields 0–23.
                    if (card.options.locationIndex == 0 && card.options.useDeviceTime) {
                        hourStr = WeatherRepository.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), "H")
                    } else {
                        val now = Calendar.getInstance().time
                        hourStr = WeatherRepository.formatDateInZone(
                            LocationRepository.getInstance(card.options.activity!!)
                                .getLocation(
                                    card.options.locationIndex
                                ).timezone, "H", now
                        )
                    }
                    var hour = 0
                    try {
                        hour = hourStr.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // The first day0 item whose hour matches supplies the UV index. With no match
                    // the value stays "0", and an unparseable hour string falls back to hour 0.
                    var uvIndex = "0"
                    val hours = card.options.forecastData.day0.items
                    for (i in hours.indices) {
                        val rh = hours[i]
                        if (rh.hour == hour) {
                            uvIndex = rh.uvIndex
                            break
                        }
                    }
                    tvSunfUv.text = uvIndex
                } else {
                    tvSunfUv.visibility = View.GONE
                    card.rootView.findViewById<View>(R.id.sunf_uv_title)!!.visibility = View.GONE
                }
            }
        } else if (cardId == CardEntry.getParamKey(8)) {
            moonCard = MoonCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            moonCard?.loadMoonForecast()
        } else if (cardId == CardEntry.getParamKey(9)) {
            // The UV card is built only for types accepted by isPrecipitationCodeD; otherwise
            // nothing is inflated into its container.
            if (WeatherFormatter.isPrecipitationCodeD(renderData?.locationType!!)) {
                uvForecastCard = UvForecastCard(renderData!!, rootView)
                inflateCard(inflater, lp, containerId, layoutId)
                uvForecastCard?.update()
            }
        } else if (cardId == CardEntry.getParamKey(10)) {
            hurricaneCard = HurricaneCard(renderData!!, rootView)
            inflateCard(inflater, lp, containerId, layoutId)
            hurricaneCard?.populateTrackerData()
        } else if (cardId == CardEntry.getParamKey(11)) {
            // The radar card is only created and inflated here. Its map is bound later by refresh
            // through loadRadar.
            if (AppSettings.getInstance().isRadarOnMainEnabled()) {
                radarCard = MapController(renderData!!, rootView)
                inflateCard(inflater, lp, containerId, layoutId)
            }
        } else if (cardId == CardEntry.getParamKey(12)) {
            // this card has no content to build
        }
    }

    // Inflates [layoutId] and adds it to the container [containerId].
    // Finds the target container in [rootView], adds the inflated view, and makes it visible.
    private fun inflateCard(inflater: LayoutInflater, lp: LinearLayout.LayoutParams,
                            containerId: Int, layoutId: Int) {
        // Inflated without a parent, so the layout root's own params are not applied and lp
        // supplies the width and height.
        val nativeView = inflater.inflate(layoutId, null)
        val cardContainer = rootView!!.findViewById<LinearLayout>(containerId)!!
        nativeView.layoutParams = lp
        cardContainer.addView(nativeView)
        // The container is made visible on every add, so a container appears as soon as its first
        // card is added.
        cardContainer.visibility = View.VISIBLE
    }

    /**
     * Runs only for unsubscribed users with ads enabled; render posts it after the card tasks.
     */
    private fun loadNativeAds() {
        if (!AppUtils.isNotSubscribed()) return
        if (!AppUtils.adEnabled) return
        // Each parseColors result is read as a pair: element 0 picks the slot through
        // nativeLayoutId, and element 1 is passed on as the ad type.
        val types1 = ApplicationUtilities.parseColors("1")
        val types2 = ApplicationUtilities.parseColors("2")
        val types3 = ApplicationUtilities.parseColors("3")
        if (renderData!!.activity == null || renderData!!.activity!!.isFinishing) return
        AppLogger.log(renderData!!.activity!!, "[wfcc] loading nad...")
        nativeLayout1 = rootView!!.findViewById(nativeLayoutId(types1[0]))
        nativeLayout2 = rootView!!.findViewById(nativeLayoutId(types2[0]))
        nativeLayout3 = rootView!!.findViewById(nativeLayoutId(types3[0]))
        // All three slots are styled even when their type is 0, and the !! throws if a chosen slot
        // id is missing from rootView.
        styleNativeLayout(nativeLayout1!!)
        styleNativeLayout(nativeLayout2!!)
        styleNativeLayout(nativeLayout3!!)
        loadNativeAd(types1, "Native_1", nativeLayout1!!, types1[1])
        loadNativeAd(types2, "Native_2", nativeLayout2!!, types2[1])
        loadNativeAd(types3, "Native_3", nativeLayout3!!, types3[1])
    }

    private fun loadNativeAd(types: IntArray, unitId: String, layout: RelativeLayout, nadType: Int) {
        // A type of 0 skips this slot entirely.
        if (types[0] == 0) return
        if (renderData!!.activity == null || renderData!!.activity!!.isFinishing) return
        val adsManager = AdsHelper.getInstance(renderData!!.activity!!.applicationContext)
        // The builder takes the snapshot's listener, a weak reference to the activity so the ad
        // host does not keep it alive, the slot's view id, the unit name and the cache time from
        // settings.
        val builder = AdHost.AdHostBuilder(renderData!!.listener!!)
        builder.setActivityRef(WeakReference(renderData!!.activity))
        builder.setViewGroupId(layout.id)
        builder.setUnitId(unitId)
        // An ad type of 1 is labelled LIST; any other value gets DEFAULT.
        builder.setLabel(if (nadType == 1) "LIST" else "DEFAULT")
        builder.setCacheDuration(AppSettings.getInstance().getAdMaxCacheMinutes())
        // No native ad network is served in this build: the banner path empties and hides the slot.
        adsManager.destroyBanner(builder.build())
    }

    private fun styleNativeLayout(layout: RelativeLayout) {
        // Gives a slot the card background and the card top, left and right margins, with no
        // bottom margin.
        layout.setBackgroundColor(renderData!!.transformer!!.cardBackgroundColor)
        val top: Int = renderData!!.resources!!.getDimension(R.dimen.wcv_card_margin_top).toInt()
        val left: Int = renderData!!.resources!!.getDimension(R.dimen.wcv_card_margin_left).toInt()
        val right: Int = renderData!!.resources!!.getDimension(R.dimen.wcv_card_margin_right).toInt()
        // LinearLayout.LayoutParams extends MarginLayoutParams, so the cast holds and setMargins
        // applies.
        val lp = LinearLayout.LayoutParams(-1, -2) as ViewGroup.MarginLayoutParams
        lp.setMargins(left, top, right, 0)
        layout.layoutParams = lp
    }

    private companion object {
        // Binds the radar card and attaches its map fragment when location access allows it.
        fun loadRadar(mgr: WeatherCardManager) {
            // Returns early unless the last render created a radar card whose view and activity
            // are still usable and the radar setting is still on.
            val radarCard = mgr.radarCard ?: return
            if (radarCard.rootView == null ||
                radarCard.options.activity == null ||
                radarCard.options.activity!!.isFinishing) return
            if (!AppSettings.getInstance().isRadarOnMainEnabled()) return
            radarCard.setupLayout(R.id.radarLayout)
            val tvTitle = radarCard.rootView.findViewById<TextView>(R.id.radar_title)!!
            tvTitle.typeface = radarCard.options.primaryTypeface
            val btnLaunchRadar = radarCard.rootView.findViewById<View>(R.id.btnLaunchRadar)
            val themeColors = radarCard.options.transformer
            themeColors?.let { tvTitle.setTextColor(it.titleColor) }
            try {
                // Pending transactions of the activity's fragment manager are flushed before the
                // child manager is used.
                val mgManager = radarCard.options.activity!!.fragmentManager
                if (mgManager != null) {
                    mgManager.executePendingTransactions()
                }
                // The map is hosted in the listener fragment's child manager, so it is attached
                // only while that fragment is added.
                if (radarCard.options.listener!!.isAdded) {
                    val childFm: FragmentManager =
                        radarCard.options.listener!!.childFragmentManager
                    val fragment = SupportMapFragment.newInstance()
                    val fragmentTransaction = childFm.beginTransaction()
                    fragmentTransaction.replace(R.id.map_fragment, fragment, "map_fragment")
                    // commitAllowingStateLoss lets the replace go through even after state was
                    // saved. Executing pending transactions right away attaches the map fragment
                    // before getMapAsync is called.
                    fragmentTransaction.commitAllowingStateLoss()
                    childFm.executePendingTransactions()

                    if (fragment != null) {
                        val activity = radarCard.options.activity!!
                        // Below API 23 permissions are granted at install, so this check passes.
                        // From API 23, either fine or coarse location is enough. Without either,
                        // the map fragment stays attached but getMapAsync is never called here.
                        val hasLocationPermission =
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

                        if (hasLocationPermission) {
                            fragment.getMapAsync { googleMap ->
                                MapController.onMapReady(radarCard, btnLaunchRadar, googleMap)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Inflates the card [cardId] at container index [id]; posted for cards after the first two.
        fun addCardDeferred(mgr: WeatherCardManager, inflater: LayoutInflater,
                            lp: LinearLayout.LayoutParams, id: Int, cardId: String,
                            hasPro: Boolean) {
            // Runs from a posted task, so addCard reads the manager's renderData and rootView as
            // they are when the task runs, not when it was posted.
            mgr.addCard(id, inflater, lp, cardId, hasPro)
        }

        // Inflates and binds the app-info card.
        fun showAppInfoCard(mgr: WeatherCardManager, data: ImageOptions, rootView: View?,
                            inflater: LayoutInflater, lp: LinearLayout.LayoutParams) {
            // The app-info card goes into cardContainer, apart from the numbered containers, and
            // gets its click listeners after inflation.
            mgr.appInfoCard = ShareRateController(data, rootView)
            mgr.inflateCard(inflater, lp, R.id.cardContainer, R.layout.wcvi_appinfo)
            mgr.appInfoCard?.bindClickListeners()
        }

        /**
         * Type 1 and any unlisted value map to layoutNad01.
         */
        private fun nativeLayoutId(type: Int): Int = when (type) {
            0 -> R.id.layoutNad00
            2 -> R.id.layoutNad02
            3 -> R.id.layoutNad03
            4 -> R.id.layoutNad04
            5 -> R.id.layoutNad05
            6 -> R.id.layoutNad06
            7 -> R.id.layoutNad07
            else -> R.id.layoutNad01
        }
    }
}
