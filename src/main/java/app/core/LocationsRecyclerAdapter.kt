/*
 * Backs the manage-locations list. The constructor copies each saved manual location into a row
 * holding its name, id and formatted current temperature, and the binder draws each row with its
 * weather background and action buttons. Row i always describes the repository's myManualLocations
 * entry i, so each move, delete and rename changes both lists at the same position and then saves
 * the repository. When the device location is in use it is row 0, and that row cannot be moved or
 * deleted and shows no rename button. Dialogs and click handlers live in the companion and take
 * the adapter as an argument.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.digitalclockweather.R
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities
import com.zalrotra.utilities.BitmapUtils
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * reorderable turns on drag handles and rename buttons. dragStartListener is handed a holder when
 * its drag handle is pressed. itemClickListener receives taps on a row's hotspot.
 */
class LocationsRecyclerAdapter(
    activity: FragmentActivity,
    private val reorderable: Boolean,
    private val dragStartListener: ViewHolderBinder,
    private val itemClickListener: OnLocationSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter {

    /**
     * Receives the tapped row's index and the row itself; onChangeLocation shows how both are
     * found.
     */
    interface OnLocationSelectedListener {
        fun onLocationSelected(loc: Int, row: LocationRow?)
    }

    // Concrete ViewHolder for a location row in the manage screen.
    class LocationViewHolder(view: View) : RecyclerView.ViewHolder(view), SelectableViewHolder {
        /**
         * Each lookup carries a non-null assertion, so a row layout that lacks any of these ids
         * fails as soon as the holder is created.
         */
        val backgroundImage: ImageView = itemView.findViewById<ImageView>(R.id.backgroundImage)!!
        val hotspotView: View = itemView.findViewById<View>(R.id.location_hotspot)!!
        val locationNameView: TextView = itemView.findViewById<TextView>(R.id.txtLocation)!!
        val locationDetailView: TextView = itemView.findViewById<TextView>(R.id.txtLocationDetailed)!!
        val temperatureView: TextView = itemView.findViewById<TextView>(R.id.txtTemperature)!!
        val deleteButton: ImageView = itemView.findViewById<ImageView>(R.id.btnDeleteLocation)!!
        val currentLocationIcon: ImageView = itemView.findViewById<ImageView>(R.id.imgCurrentLocation)!!
        val changeButton: ImageView = itemView.findViewById<ImageView>(R.id.btnChangeLocation)!!
        val editButton: ImageView = itemView.findViewById<ImageView>(R.id.btnEditLocation)!!
        val dragHandle: ImageView = itemView.findViewById<ImageView>(R.id.handle)!!

        /**
         * Grey marks the row as selected and onItemClear resets it to transparent, so the two
         * calls must come in pairs or a stale highlight stays on a recycled row.
         */
        override fun onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY)
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * The list is created in the constructor and read with non-null assertions afterwards.
     */
    private var locations: ArrayList<LocationRow>? = null
    /**
     * True when row 0 is the device location, which pins that row in place and protects it from
     * deletion.
     */
    private var hasDefaultLocation = false
    /**
     * Held weakly so the adapter does not keep the activity alive; each use reads the reference
     * again and may get null.
     */
    private val contextRef = WeakReference(activity as Context)

    init {
        // This value is kept only if the DeviceLocationManager lookup below throws; otherwise that
        // manager's flag overwrites it.
        hasDefaultLocation = ApplicationUtilities.isUsingMyLocation(contextRef.get())
        try {
            val ptr = DeviceLocationManager.getInstance(activity)!!
            hasDefaultLocation = ptr.useDeviceLocation
            val displayCelsius = ApplicationUtilities.isCelsius(activity)
            locations = ArrayList()

            val repository = LocationRepository.getInstance(activity)
            var index = 0
            // Rows are built in repository order, so index is both the weather lookup index and
            // the row's later adapter position.
            for (loc in repository.myManualLocations) {
                val isDevice = (index > 0) || hasDefaultLocation
                var temperature = ""
                // A failed weather lookup only leaves this row's temperature empty, and the row is
                // still added. The reading is formatted only when the location has stored
                // weatherData.
                try {
                    val rawVal = WeatherFormatter.getCurrentWeather(index, activity).temperature.toString()
                    if (loc.weatherData != null) {
                        temperature = WeatherFormatter.formatTemperatureString(rawVal, displayCelsius)
                    }
                } catch (ignored: Exception) {}
                val name = loc.locationName
                val searchId = loc.locationId
                locations?.add(LocationRow(name, searchId, temperature))
                index++
            }
        } catch (ignored: Exception) {}
    }

    override fun onItemDismissed(position: Int) {
        notifyItemRemoved(position)
    }

    /**
     * While the device location is pinned at row 0, any move onto or off row 0 returns false and
     * changes nothing. Collections.swap exchanges just the two positions: moving 1 to 3 swaps rows
     * 1 and 3 and leaves row 2 in place. The same swap on myManualLocations keeps both lists
     * aligned.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (hasDefaultLocation && toPosition == 0) return false
        if (hasDefaultLocation && fromPosition == 0) return false

        val repository = LocationRepository.getInstance(contextRef.get())
        val manualLocations = repository.myManualLocations
        Collections.swap(locations!!, fromPosition, toPosition)
        Collections.swap(manualLocations, fromPosition, toPosition)

        // The save runs on the IO dispatcher and looks up the repository again. The move is
        // already applied in memory and reported to the view without waiting for the save.
        GlobalScope.launch(Dispatchers.IO) {
            val ctx = contextRef.get()
            val repo = LocationRepository.getInstance(ctx)
            LocationUtils.saveLocations(ctx, repo, false)
        }

        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun getItemCount(): Int {
        return locations!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as LocationViewHolder
        // Returns without binding once the activity has been released, leaving the recycled
        // holder's old contents on screen.
        val context = contextRef.get() ?: return

        // Only position 0 can be the device row, and only while hasDefaultLocation is set.
        val isDeviceLocation = position <= 0 && hasDefaultLocation
        vh.locationNameView.text = locations!![position].name
        vh.locationDetailView.text = locations!![position].searchId
        vh.temperatureView.text = locations!![position].temperature

        // Hiding delete when a single row remains always keeps at least one location;
        // showDeleteDialog also checks the repository count.
        vh.deleteButton.visibility = if (locations!!.size > 1) View.VISIBLE else View.GONE
        vh.currentLocationIcon.visibility = if (isDeviceLocation) View.VISIBLE else View.GONE

        val showDragHandle = reorderable && !isDeviceLocation
        vh.dragHandle.visibility = if (showDragHandle) View.VISIBLE else View.GONE

        vh.changeButton.visibility = View.GONE
        // For any real position this equals !isDeviceLocation; the rename button also needs
        // reorderable mode.
        val isLocationEditable = (position != 0 || !hasDefaultLocation)
        vh.editButton.visibility = if (reorderable && isLocationEditable) View.VISIBLE else View.GONE

        // The cast holds because the weak reference was built from a FragmentActivity. The screen
        // size sets the decode size of the thumbnail.
        val displaySize = BitmapUtils.getScreenSize(context as Activity)

        try {
            val br = WeatherFormatter.getCurrentWeather(position, context)
            // A null weather result falls back to condition code 0.
            val code = br?.conditionId ?: 0
            val wb = WeatherBackgrounds.getWeatherBackground(context)

            // Gradient themes and the legacy theme get a flat fill in the theme's startColor. All
            // other themes get a photo thumbnail chosen by condition code.
            if (wb.type == "gradient") {
                vh.backgroundImage.setImageDrawable(ColorDrawable(WeatherBackgrounds.getWeatherBackground(context).startColor))
            } else if (WeatherFutureForecastActivity.isLegacyBackgroundTheme(context)) {
                vh.backgroundImage.setImageDrawable(ColorDrawable(WeatherBackgrounds.getWeatherBackground(context).startColor))
            } else {
                // If the thumbnail cannot be loaded, the image view is left untouched, so a
                // recycled holder keeps its previous background.
                val bmpDrawable = loadThumbnail(context, code, displaySize[0], displaySize[1])
                if (bmpDrawable != null) {
                    // mutate() gives the drawable its own state before the light (day) or dark
                    // (night) colour filter is applied.
                    if (!DeviceLocationManager.isNight(position, context)) {
                        bmpDrawable.mutate().setColorFilter(BitmapUtils.getLightColorFilter())
                    } else {
                        bmpDrawable.mutate().setColorFilter(BitmapUtils.getDarkColorFilter())
                    }
                    vh.backgroundImage.setImageDrawable(bmpDrawable)
                }
            }
        } catch (e: Exception) {
            // Any failure in the background logic falls back to the untinted thumbnail for
            // condition code 0.
            val bmpDrawable = loadThumbnail(context, 0, displaySize[0], displaySize[1])
            vh.backgroundImage.setImageDrawable(bmpDrawable)
        }

        // These listeners read the row's position when tapped, so a row moved by a drag, which is
        // not bound again, still deletes or renames its own location.
        vh.hotspotView.setOnClickListener { onChangeLocation(this, vh) }
        vh.deleteButton.setOnClickListener { showDeleteDialog(vh.adapterPosition, context, this) }
        vh.editButton.setOnClickListener { showEditDialog(vh.adapterPosition, context, this) }
        // Only ACTION_DOWN starts a drag. Returning false leaves the touch unconsumed, so the
        // view's normal touch handling still runs.
        vh.dragHandle.setOnTouchListener { _, event ->
            onDragHandleTouch(this, vh, event)
            false
        }
    }

    /**
     * Decodes the background resource for the weather code, downsampled toward the given size. If
     * any step throws, it prints the stack trace and returns null.
     */
    private fun loadThumbnail(context: Context, weatherCode: Int, width: Int, height: Int): BitmapDrawable? {
        var result: BitmapDrawable? = null
        try {
            val backgroundResId = WeatherBackgrounds.getBackgroundResId(weatherCode)
            val thumbnail = BitmapUtils.decodeSampledBitmap(context.resources, backgroundResId, width, height)
            result = BitmapDrawable(context.resources, thumbnail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed so the layout's params resolve against it.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.manage_locations_rowlayout, parent, false)
        return LocationViewHolder(itemView)
    }

    companion object {
        /**
         * Removes the row and the repository entry at the same position so the two lists stay
         * aligned, then saves on the calling thread. notifyDataSetChanged rebinds every row, which
         * recomputes delete-button visibility; for example, the button hides once two rows drop to
         * one.
         */
        private fun onDeleteConfirmed(adapter: LocationsRecyclerAdapter, position: Int, context: Context, which: Int) {
            // The "no" button shares this listener, so only "yes" deletes.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    adapter.locations!!.removeAt(position)
                    adapter.notifyDataSetChanged()
                    val repository = LocationRepository.getInstance(context)
                    repository.removeLocation(position)
                    val repo = LocationRepository.getInstance(context)
                    LocationUtils.saveLocations(context, repo, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Only the initial press hands the holder to dragStartListener; later move and up events
         * are ignored here.
         */
        private fun onDragHandleTouch(adapter: LocationsRecyclerAdapter, vh: LocationViewHolder, event: MotionEvent) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                adapter.dragStartListener.bindViewHolder(vh)
            }
        }

        /**
         * The dialog is not cancelable, so back or an outside tap does nothing; only OK, which
         * saves, or Cancel closes it.
         */
        private fun showEditDialog(position: Int, context: Context, adapter: LocationsRecyclerAdapter) {
            val locationName = adapter.locations!![position].name
            val input = EditText(context)
            input.setText(locationName)
            input.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

            val builder = AlertDialog.Builder(context).apply {
                setTitle(context.resources.getString(R.string.edit_location_name))
                setMessage("")
                setCancelable(false)
                setView(input)
                setPositiveButton(context.resources.getString(R.string.btnOk)) { _, _ ->
                    saveRenamedLocation(input, adapter, position, context)
                }
                setNegativeButton(context.resources.getString(R.string.btnCancel), BackgroundDialogListener(0))
            }
            builder.show()
        }

        /**
         * The tapped row is found by its displayed name, not by its position. The first row with
         * an equal name wins, so with duplicate names a later row reports the earlier row's index.
         * If no row matches, index stays 0 and the row passed is null.
         */
        private fun onChangeLocation(adapter: LocationsRecyclerAdapter, holder: LocationViewHolder) {
            val obj = adapter.itemClickListener
            val selectedName = holder.locationNameView.text.toString()
            var index = 0
            adapter.locations?.let { rows ->
                for ((i, loc) in rows.withIndex()) {
                    if (loc.name == selectedName) {
                        index = i
                        break
                    }
                }
            }
            obj.onLocationSelected(index, adapter.locations!!.find { it.name == holder.locationNameView.text.toString() })
        }

        private fun showDeleteDialog(position: Int, context: Context, adapter: LocationsRecyclerAdapter) {
            // Refuses the device row and the last remaining manual location, showing a message
            // instead of the dialog.
            if ((position == 0 && adapter.hasDefaultLocation) || LocationRepository.getInstance(context).manualLocationCount == 1) {
                AppLogger.showMessage(context, context.getString(R.string.msg_cannot_delete_default_location))
                return
            }

            // position is captured here, and the confirm listener deletes at that captured
            // position when the user taps yes.
            val locationName = adapter.locations!![position].name
            val listener = DialogInterface.OnClickListener { _, which ->
                onDeleteConfirmed(adapter, position, context, which)
            }
            val alert = AlertDialog.Builder(context)
            alert.setMessage(context.resources.getString(R.string.confirm_delete_location, locationName))
                .setPositiveButton(context.resources.getString(R.string.ls_yes), listener)
                .setNegativeButton(context.resources.getString(R.string.ls_no), listener)
                .show()
        }

        /**
         * Does nothing when the name is unchanged. Otherwise it renames both the row and the
         * repository entry at the same position and saves. Exceptions are printed and not
         * rethrown.
         */
        private fun saveRenamedLocation(input: EditText, adapter: LocationsRecyclerAdapter, position: Int, context: Context) {
            try {
                val newName = input.text.toString()
                if (newName != adapter.locations!![position].name) {
                    adapter.locations!![position].name = newName
                    adapter.notifyDataSetChanged()
                    val ptr = LocationRepository.getInstance(context)
                    ptr.myManualLocations[position].locationName = newName
                    val repo = LocationRepository.getInstance(context)
                    LocationUtils.saveLocations(context, repo, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
