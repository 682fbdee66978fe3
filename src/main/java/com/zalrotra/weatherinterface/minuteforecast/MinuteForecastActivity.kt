/*
 * Wires the screen to MinuteForecastViewModel: records decide which of the progress bar, no-data
 * panel and list are visible, and liveData, the selected index, drives the adapter's highlight and
 * scrolling. A row tap writes its index into liveData, the same value the player advances, so taps
 * and playback stay in step. The player is a coroutine job in lifecycleScope; player being
 * non-null means playing, and onPause stops it.
 */
package com.zalrotra.weatherinterface.minuteforecast

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ClickDispatcher
import app.core.DeviceLocationManager
import app.core.LocationRepository
import app.core.MinuteForecastAdapter
import app.core.MinuteForecastBinding
import app.core.MinuteForecastLoader
import app.core.ToolbarActivity
import com.zalrotra.digitalclockweather.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The minute forecast of a saved location (extras "locationIndex" and "conditionId", from the
 * minute forecast card and after a rewarded ad on the forecast screen): the precipitation expected
 * minute by minute, with a player that steps through the records, over the background of the
 * condition. Without records the screen shows its "no data" panel. MinuteForecastBinding2 binds the
 * layout.
 */
class MinuteForecastActivity : ToolbarActivity() {

    private lateinit var viewModel: MinuteForecastViewModel
    private lateinit var adapter: MinuteForecastAdapter
    private lateinit var playPause: ImageView
    private var player: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: MinuteForecastBinding = DataBindingUtil.setContentView(this, R.layout.minute_forecast_activity)
        initToolbar()
        setDisplayHomeAsUp(true)
        setTitle2(getString(R.string.minute_forecast))

        // The SavedStateHandle is filled from the launching intent's extras, so locationIndex and
        // conditionId come from there and outlive rotation along with the view model.
        val factory = viewModelFactory {
            initializer { MinuteForecastViewModel(MinuteForecastLoader(applicationContext), createSavedStateHandle()) }
        }
        viewModel = ViewModelProvider(this, factory)[MinuteForecastViewModel::class.java]
        // the background fills the screen, darkened at night
        viewModel.backgroundWidth = resources.displayMetrics.widthPixels
        viewModel.backgroundHeight = resources.displayMetrics.heightPixels
        // Size and night state are set before setViewModel, so the first binding already uses
        // them.
        viewModel.isHighlighted = DeviceLocationManager.isNight(viewModel.locationIndex, this)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)

        val location = LocationRepository.getInstance(this).get(viewModel.locationIndex)
        binding.titleText.text = location?.locationName ?: ""

        val recycler = binding.recyclerView
        val progress = binding.progressBar
        val noData = binding.legendLayout
        playPause = binding.iconBottom
        playPause.setOnClickListener(ClickDispatcher(this, 5))

        adapter = MinuteForecastAdapter(android.text.format.DateFormat.getTimeFormat(this)) { index ->
            viewModel.liveData.value = index
        }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        // Three states: null shows only the progress bar, empty only the no-data panel, non-empty
        // the list; the play/pause button follows the list's visibility.
        viewModel.records.observe(this) { records ->
            progress.visibility = if (records == null) View.VISIBLE else View.GONE
            val empty = records != null && records.isEmpty()
            noData.visibility = if (empty) View.VISIBLE else View.GONE
            recycler.visibility = if (records.isNullOrEmpty()) View.GONE else View.VISIBLE
            playPause.visibility = recycler.visibility
            adapter.records = records ?: emptyList()
        }
        viewModel.liveData.observe(this) { index ->
            adapter.selected = index
            // The highlight is set for any index, but scrolling only for one inside the list, e.g.
            // 0 is skipped while itemCount is still 0.
            if (index in 0 until adapter.itemCount) {
                recycler.scrollToPosition(index)
            }
        }
    }

    override fun onPause() {
        stopPlayer()
        super.onPause()
    }

    private fun stopPlayer() {
        // Cancelling the job ends the timer's loop; clearing player makes the next click start a
        // new one.
        player?.cancel()
        player = null
        playPause.setImageResource(R.drawable.ic_radar_play)
    }

    companion object {
        /** The play/pause button: starts or stops stepping through the records. */
        @JvmStatic
        fun handleClick(activity: MinuteForecastActivity) {
            if (activity.player != null) {
                activity.stopPlayer()
            } else {
                // The icon switches before the job starts; the job ends through stopPlayer (a
                // click or onPause) or when lifecycleScope is cancelled.
                activity.playPause.setImageResource(R.drawable.ic_radar_pause)
                activity.player = activity.lifecycleScope.launch {
                    MinuteForecastStartTimer(activity.viewModel).run()
                }
            }
        }
    }
}
