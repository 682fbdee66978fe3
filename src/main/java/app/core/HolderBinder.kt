/*
 * Adapter for the card-layout list: one row per card key, filled from the saved order when it is
 * constructed. Dragging changes the in-memory list and saves it on every step, and release saves
 * it once more. Each row's switch writes the set of hidden keys, and the static helpers let other
 * code read both settings without an adapter.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.digitalclockweather.R
import java.util.Collections

/**
 * The forecast cards of the forecast screen's first page, in the user's order. A row is dragged
 * by its handle; the new order is saved under "weather_layout_cards" (card keys of
 * MiscUtils.getParamKey, comma-separated), which the card list reads (getCardOrder). A row's
 * switch (CheckChangeListener) turns its card off or on; the cards turned off are saved under
 * "weather_layout_cards_off", and the card list leaves them out (isCardShown).
 */
class HolderBinder(
    activity: FragmentActivity?,
    private val dragStartListener: ViewHolderBinder
) : RecyclerView.Adapter<HolderBinder.CardRowHolder>(), ItemTouchAdapter {

    /**
     * Null when no activity is given; then the list is empty, nothing is saved, and switches show
     * as on.
     */
    private val context: Context? = activity?.applicationContext
    private val cards: MutableList<String> =
        if (activity != null) getCardOrder(activity).toMutableList() else mutableListOf()

    class CardRowHolder(view: View) : RecyclerView.ViewHolder(view), SelectableViewHolder {
        // The !! makes a row layout without these views fail at once, when the holder is built.
        val title: TextView = view.findViewById<TextView>(R.id.txtCardName)!!
        val handle: ImageView = view.findViewById<ImageView>(R.id.handle)!!
        val shown: CompoundButton = view.findViewById<CompoundButton>(R.id.chkCardShown)!!

        override fun onItemSelected() {
            itemView.alpha = 0.6f
        }

        override fun onItemClear() {
            itemView.alpha = 1f
        }
    }

    override fun getItemCount() = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardRowHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.weather_layout_rowlayout, parent, false)
        return CardRowHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: CardRowHolder, position: Int) {
        // Keys unknown to cardName get the minute-forecast title.
        holder.title.setText(cardName(cards[position]))
        // The old listener is removed first; otherwise setting isChecked on a recycled row would
        // fire it and save a change for the card that row showed before.
        holder.shown.setOnCheckedChangeListener(null)
        holder.shown.isChecked = context == null || isCardShown(context, cards[position])
        // The position is read when the switch changes, not at bind time, so a row moved since
        // binding still names its current card; RecyclerView gives -1 for a row being removed, and
        // onItemChecked ignores positions outside the list.
        holder.shown.setOnCheckedChangeListener { button, isChecked ->
            CheckChangeListener(this, holder.adapterPosition).onCheckedChanged(button, isChecked)
        }
        // A touch on the handle starts the drag at once.
        holder.handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                dragStartListener.bindViewHolder(holder)
            }
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs.
            false
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Out-of-range positions refuse the move and change nothing.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= cards.size || toPosition >= cards.size) {
            return false
        }
        // A swap exchanges two entries only: moving from 1 to 2 in cur, day, hour gives cur, hour,
        // day.
        Collections.swap(cards, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        // The order is saved after every single step of a drag, not only when it ends.
        context?.let { saveCardOrder(it, cards) }
        return true
    }

    override fun onItemDismissed(position: Int) {
        // Dismissing removes no card; the row is only redrawn in place.
        notifyItemChanged(position)
    }

    /**
     * Called when the screen is paused: the order on screen is saved.
     */
    fun release() {
        context?.let { saveCardOrder(it, cards) }
    }

    companion object {
        const val PREF_CARD_ORDER = "weather_layout_cards"
        const val PREF_CARDS_OFF = "weather_layout_cards_off"

        /** A row's switch: its card is turned on (checked) or off, and the choice is saved. */
        @JvmStatic
        fun onItemChecked(owner: HolderBinder, position: Int, isChecked: Boolean) {
            // Nothing is saved without a context or for a position outside the list.
            val context = owner.context ?: return
            if (position < 0 || position >= owner.cards.size) return
            // A set, so turning a card off twice stores it once; the saved text is the set joined
            // by commas.
            val off = cardsOff(context).toMutableSet()
            if (isChecked) off.remove(owner.cards[position]) else off.add(owner.cards[position])
            PrefsManager.getInstance().writeString(context, PREF_CARDS_OFF, off.joinToString(","))
        }

        /** False for a card the user turned off in the layout screen. */
        @JvmStatic
        fun isCardShown(context: Context, key: String): Boolean = key !in cardsOff(context)

        /**
         * Blank entries and surrounding spaces are dropped, so stray commas do no harm.
         */
        private fun cardsOff(context: Context): List<String> =
            PrefsManager.getInstance().readString(context, PREF_CARDS_OFF, "")
                .split(",").map { it.trim() }.filter { it.isNotEmpty() }

        /**
         * The cards the user can order (their keys, as MiscUtils.getParamKey gives them), in the
         * default order.
         */
        @JvmField
        val DEFAULT_ORDER: List<String> =
            listOf("cur", "day", "hour", "minute", "wind", "sun", "moon", "uv", "comf", "aq", "htr", "rad")

        /**
         * The saved order; cards missing from it (none saved yet, or new cards) follow in their
         * default order, unknown keys are dropped.
         */
        @JvmStatic
        fun getCardOrder(context: Context): List<String> {
            // Unknown keys are dropped and repeats keep their first place; for example, the saved
            // text wind,cur,xyz,wind gives wind, cur, then day, hour, minute, sun, moon, uv, comf,
            // aq, htr, rad.
            val saved = PrefsManager.getInstance().readString(context, PREF_CARD_ORDER, "")
                .split(",").map { it.trim() }.filter { it in DEFAULT_ORDER }.distinct()
            return saved + DEFAULT_ORDER.filter { it !in saved }
        }

        @JvmStatic
        fun saveCardOrder(context: Context, order: List<String>) {
            PrefsManager.getInstance().writeString(context, PREF_CARD_ORDER, order.joinToString(","))
        }

        /**
         * Any key not listed, "minute" included, gets the minute-forecast title.
         */
        private fun cardName(key: String): Int = when (key) {
            "cur" -> R.string.wl_current_conditions
            "day" -> R.string.forecast_dailyForecast
            "hour" -> R.string.forecast_hourlyForecast
            "aq" -> R.string.wl_air_quality
            "comf" -> R.string.wl_comfort
            "wind" -> R.string.forecast_windForecast
            "sun" -> R.string.wl_sun
            "moon" -> R.string.moon_forecast
            "uv" -> R.string.wl_uv_index
            "htr" -> R.string.wl_hurricane_tracker
            "rad" -> R.string.weather_radar
            else -> R.string.wl_minute_forecast
        }
    }
}
