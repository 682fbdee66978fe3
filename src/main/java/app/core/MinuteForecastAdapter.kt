/*
 * Each bound row formats the record's timestamp with the given DateFormat, shows the rain amount
 * or, when that is empty, the snow amount, and is tinted when its position equals selected.
 * Assigning records redraws every row, while assigning selected redraws only the old and new
 * selected rows. A row's click listener gets this adapter and its record, and onItemClick hands
 * the record's index to onSelect, so the caller decides which row becomes selected.
 */
package app.core

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.digitalclockweather.R
import java.text.DateFormat
import java.util.Date

/**
 * The rows of the minute forecast screen: the time of each record and its rain or snow amount.
 * The selected row (the player's position) is highlighted; a tap on a row selects it.
 */
class MinuteForecastAdapter(
    private val timeFormat: DateFormat,
    private val onSelect: (Int) -> kotlin.Unit
) : RecyclerView.Adapter<MinuteForecastAdapter.Holder>() {

    var records: List<MinuteForecastRecord> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * -1 means no row is selected; indices outside records are never passed to notifyItemChanged,
     * so -1, or an old index after records has shrunk, is simply skipped.
     */
    var selected: Int = -1
        set(value) {
            val old = field
            field = value
            if (old in records.indices) notifyItemChanged(old)
            if (value in records.indices) notifyItemChanged(value)
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = ViewCompat.requireViewById(view, R.id.minuteTime)
        val amount: TextView = ViewCompat.requireViewById(view, R.id.minuteAmount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.minute_forecast_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = records[position]
        holder.time.text = timeFormat.format(Date(record.timestampMillis))
        holder.amount.text = record.precipitationRain.ifEmpty { record.precipitationSnow }
        // Every bind sets the background, because a recycled row may still carry the tint of the
        // row it showed before.
        holder.itemView.setBackgroundColor(if (position == selected) 0x33FFFFFF else Color.TRANSPARENT)
        holder.itemView.setOnClickListener(ActionClickListener(this, record, 2))
    }

    override fun getItemCount(): Int = records.size

    companion object {
        @JvmStatic
        fun onItemClick(adapter: MinuteForecastAdapter, record: MinuteForecastRecord) {
            adapter.onSelect(record.index)
        }
    }
}
