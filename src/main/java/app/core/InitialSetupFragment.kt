/*
 * Lets the user pick first-run display and weather preferences and saves them when they are done.
 * onViewCreated reads the stored values into the fragment-scoped view model and onto the toggles,
 * then wires toggles, switches and unit dialogs to update only the view model. saveAndFinish is
 * the single point that writes those view model values back through PrefsManager and then finishes
 * the host activity. The binding must exist from onCreateView before onViewCreated touches it.
 */
package app.core

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zalrotra.digitalclockweather.R
import com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities

class InitialSetupFragment : Fragment() {

    /**
     * Fragment-scoped, so the listeners, the dialogs and saveAndFinish all read and write this one
     * instance, and it survives configuration changes.
     */
    private val viewModel: InitialSetupViewModel by viewModels()
    /**
     * Set only in onCreateView; later code uses safe calls, so any use before inflation silently
     * does nothing.
     */
    private var binding: InitialSetupFragmentBinding? = null

    companion object {
        const val INITIAL_VALUE = 0

        /** ClickDispatcher kind 4: the wind speed row. */
        @JvmStatic
        fun showWindSpeedUnitDialog(fragment: InitialSetupFragment) = fragment.showWindSpeedUnitDialog()

        /** ClickHandler kind 4: the row that saves the choices. */
        fun saveAndFinish(fragment: InitialSetupFragment) = fragment.saveAndFinish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.initial_setup_fragment, container, false
        )
        binding?.run {
            // Inside run, the bare name is the binding's property, so the qualified receiver is
            // needed to reach the fragment's view model.
            viewModel = this@InitialSetupFragment.viewModel
            // LiveData used by layout expressions is observed against the activity's lifecycle.
            lifecycleOwner = activity
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Later reads pass the activity as a Context, so setup is skipped when there is none or it
        // is closing.
        if (activity == null) return
        if (requireActivity().isFinishing) {
            return
        }

        val prefs = PrefsManager.getInstance()

        // fahrenheit is true when the stored temperature unit is not Celsius.
        var value = !ApplicationUtilities.isCelsius(activity)
        // The toggle indicators are attached further down, so setting the checked state here
        // happens before those listeners exist.
        viewModel.setFahrenheit(value)
        binding?.temperatureToggle?.setChecked(value)

        // A missing key reads as false, giving a 12-hour display.
        value = PrefsManager.getInstance().readBoolean(activity, "display24HourTime", false)
        viewModel.setUse24HourTime(value)
        binding?.display24HourToggle?.setChecked(value)

        val speedUnit = ApplicationUtilities.getWindSpeedUnit(context)
        viewModel.setWindSpeedUnitPref(speedUnit)
        // The name is looked up from the value just stored in the view model, so label and
        // preference start in step.
        viewModel.setWindSpeedUnitName(WeatherRepository.getWindSpeedUnitName(context, viewModel.windSpeedUnitPref.value))

        val pressureUnitValue = ApplicationUtilities.getPressureUnit(context)
        viewModel.setPressureUnitPref(pressureUnitValue)
        viewModel.setPressureUnitName(WeatherRepository.getPressureUnitName(context, viewModel.pressureUnitPref.value))

        // Missing keys read as forecast off and alerts on.
        viewModel.setForecastNotification(prefs.readBoolean(activity, "displayWeatherForecastNotification", false))
        viewModel.setWeatherAlerts(prefs.readBoolean(activity, "weatherAlerts", true))

        binding?.apply {
            pressureUnitText.visibility = View.GONE
            windSpeedLabel.visibility = View.GONE
            pressureLabel.visibility = View.GONE
            weatherAlertsLabel.visibility = View.GONE
            forecastLabel.visibility = View.GONE
        }

        // Tapping this row saves every choice and closes the activity.
        binding?.dateFormatRow?.setOnClickListener {
            saveAndFinish()
        }

        // Toggles change only the view model; nothing is persisted until saveAndFinish.
        binding?.temperatureToggle?.setIndicator(object : Indicator {
            override fun onToggled(progress: Boolean) {
                viewModel.setFahrenheit(progress)
            }
        })

        binding?.display24HourToggle?.setIndicator(object : Indicator {
            override fun onToggled(progress: Boolean) {
                viewModel.setUse24HourTime(progress)
            }
        })

        binding?.windSpeedUnitText?.setOnClickListener {
            showWindSpeedUnitDialog()
        }

        binding?.pressureUnitText?.setOnClickListener {
            showPressureUnitDialog()
        }

        binding?.weatherAlertsSwitch?.setOnCheckedChangeListener { _, isChecked ->
            this.onWeatherAlertsToggled(isChecked)
        }

        // forecastSwitch drives forecastNotification, which saveAndFinish writes to
        // "displayWeatherForecastNotification".
        binding?.forecastSwitch?.setOnCheckedChangeListener { _, isChecked ->
            onForecastNotificationToggled(isChecked)
        }
    }

    private fun onForecastNotificationToggled(isChecked: Boolean) {
        viewModel.setForecastNotification(isChecked)
    }

    private fun onWeatherAlertsToggled(isChecked: Boolean) {
        viewModel.setWeatherAlerts(isChecked)
    }

    /**
     * Shows the names from one resource array and stores the matching entry from a parallel values
     * array, so both arrays must share order and length. With values [a, b, c] and a current
     * preference of "b", item 1 starts checked. A null or unknown preference gives indexOf -1, so
     * no item is checked. Each tap updates the view model, the unit name and the row text at once.
     * The OK button adds no further action.
     */
    private fun showWindSpeedUnitDialog() {

        activity?.also {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.windSpeed_unit)

            val unitNames = it.resources.getStringArray(R.array.windSpeedUnitNames)
            val unitPrefs = it.resources.getStringArray(R.array.windSpeedUnitValues)

            var selectedPref = viewModel.windSpeedUnitPref.value ?: ""
            val selectedItem = unitPrefs.indexOf(selectedPref)

            builder.setSingleChoiceItems(unitNames, selectedItem) { _, which ->
                selectedPref = unitPrefs[which]
                viewModel.setWindSpeedUnitPref(selectedPref)
                viewModel.setWindSpeedUnitName(WeatherRepository.getWindSpeedUnitName(activity, selectedPref))
                binding?.windSpeedUnitText?.text = unitNames[which]
            }

            builder.setPositiveButton(R.string.btnOk) { _, _ ->
            }
            builder.show()
        }
    }

    /**
     * Works like the wind speed dialog, using the pressure arrays and fields.
     */
    private fun showPressureUnitDialog() {

        activity?.also {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.pressure_unit)

            val unitNames = it.resources.getStringArray(R.array.pressureUnitNames)
            val unitPrefs = it.resources.getStringArray(R.array.pressureUnitValues)

            var selectedPref = viewModel.pressureUnitPref.value ?: ""
            val selectedItem = unitPrefs.indexOf(selectedPref)

            builder.setSingleChoiceItems(unitNames, selectedItem) { _, which ->
                selectedPref = unitPrefs[which]
                viewModel.setPressureUnitPref(selectedPref)
                viewModel.setPressureUnitName(WeatherRepository.getPressureUnitName(activity, selectedPref))
                binding?.pressureUnitText?.text = unitNames[which]
            }

            builder.setPositiveButton(R.string.btnOk) { _, _ ->
            }
            builder.show()
        }
    }

    /**
     * Writes each view model value under its preference key, using a fallback when the LiveData
     * holds null. The activity is finished only after every write call.
     */
    fun saveAndFinish() {
        val prefs = PrefsManager.getInstance()

        prefs.writeBoolean(
            activity,
            "display24HourTime",
            viewModel.use24HourTime.value ?: false
        )

        // Fahrenheit true or null stores "f", and false stores "c".
        var tempUnit = "c"
        // A null value also saves Fahrenheit.
        if (viewModel.fahrenheit.value ?: true) {
            tempUnit = "f"
        }
        prefs.writeString(activity, "temperatureUnit", tempUnit)

        // A null unit falls back to "kmph" for wind speed and to "mbar" for pressure.
        prefs.writeString(
            activity,
            "windSpeedUnit",
            viewModel.windSpeedUnitPref.value ?: "kmph"
        )
        prefs.writeString(
            activity,
            "pressureUnit",
            viewModel.pressureUnitPref.value ?: "mbar"
        )

        // Unlike the read in onViewCreated, which defaults to false, a null value here saves true.
        prefs.writeBoolean(
            activity,
            "displayWeatherForecastNotification",
            viewModel.forecastNotification.value ?: true
        )
        prefs.writeBoolean(
            activity,
            "weatherAlerts",
            viewModel.weatherAlerts.value ?: true
        )

        // close the activity
        activity?.finish()
    }
}
