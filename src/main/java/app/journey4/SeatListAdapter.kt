/*
 * Shows seats as rows, each labelled with its coach and seat ids through the seat_name string.
 * Binding stores the seat on the holder, picks a background from the label, the wheelchair flag
 * and the shared flag, and posts a task that hooks the row's tap handling to onSeatSelected. The
 * shared flag is fixed for the adapter and copied into every holder.
 */
package app.journey4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import core.model.Seat
import kotlinx.android.synthetic.main.item_seat.view.*
import uk.co.icectoc.customer.R
import app.util.ViewUtils
import app.home.ui.TaskRunnable
import webview.ClickDebouncer

class SeatListAdapter(var seats: List<Seat>, val shared: Boolean): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the first bind, since onBindViewHolder reads it and an unassigned
     * lateinit throws.
     */
    lateinit var onSeatSelected: (carriageId: String, seatId: String) -> Unit

    override fun getItemCount(): Int {
        return seats.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only SeatViewHolder, so this cast holds.
        val seatHolder = holder as SeatViewHolder
        val seat = seats[position]
        // Kept on the holder so anything that reads it later, such as SeatSelectAction, sees the
        // seat from the latest bind.
        seatHolder.seat = seat

        val text = seatHolder.itemView.resources.getString(R.string.seat_name, seatHolder.seat.coachId, seatHolder.seat.seatId)
        seatHolder.itemView.seat.text = text

        // Checked in order: an empty label comes before the wheelchair flag, which comes before
        // shared.
        val backgroundId = when {
            text.isEmpty() -> R.drawable.seatmap_seat_placeholder_background
            seat.isWheelchairSpace -> R.drawable.seatmap_wheelchair_space
            seatHolder.shared -> R.drawable.seatmap_seat_shared_background
            else -> R.drawable.seatmap_seat_selected_background
        }
        seatHolder.itemView.seat.background = seatHolder.itemView.resources.getDrawable(backgroundId, null)
        ViewUtils.setAccessibilityRoleWithHint(seatHolder.itemView, 1, "")

        // Posted, so the row's debounced tap handler is set after binding completes;
        // onSeatSelected runs only when the row is tapped.
        seatHolder.itemView.post(TaskRunnable(11, seatHolder, onSeatSelected))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_seat, parent, false)
        return SeatViewHolder(view, shared)
    }

    class SeatViewHolder(view: View, val shared: Boolean): RecyclerView.ViewHolder(view) {
        lateinit var seat: Seat
        val singleClickListenerFactory = ClickDebouncer()
    }

}
