/*
 * RecyclerView adapter listing coaches for booking, each with its coach id, facility icons with
 * labels and a spoken description saying whether the ticket is booked in that coach. A coach whose
 * shouldDisableOption is set gets white id text on a forest-green tinted badge, and the others get
 * dune text on a white tint. As in the coach option list, each bind posts a TaskRunnable with the
 * holder and a lambda forwarding a coach id to onCoachClickCallback, which must be assigned before
 * that lambda runs.
 */
package app.seatmap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.ui.TaskRunnable
import core.model.CoachIcon
import app.seatmap2.CoachBookingOption
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class CoachSelectionAdapter(
    val context: Context,
    val coaches: ArrayList<CoachBookingOption>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var onCoachClickCallback: (String) -> Unit

    override fun getItemCount(): Int {
        return coaches.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CoachSelectionViewHolder
        val coach = coaches[position]
        viewHolder.coach = coach
        viewHolder.itemView.findViewById<TextView>(R.id.coachId).text = coach.coachId
        // Here shouldDisableOption selects the booked wording: true reads ", ticket booked in this
        // coach", false reads ", ticket not booked in this coach".
        viewHolder.itemView.contentDescription =
            "Coach ${coach.coachId}, ${coach.facilityIcons.joinToString(", ") {
                viewHolder.labelFor(it)
            }}${
                if (coach.shouldDisableOption) ", ticket booked in this coach"
                else ", ticket not booked in this coach"
            }"
        val res = viewHolder.context
        // A fresh drawable is set on every bind and mutated so the tint below changes only this
        // view's copy, not state shared with other drawables from the same resource. Since every
        // bind sets background, text colour and elevation, reused holders need no restore step.
        viewHolder.itemView.findViewById<TextView>(R.id.coachId).background =
            res.getDrawable(R.drawable.coach_selection_left).mutate()
        viewHolder.itemView.elevation = 0f
        if (coach.shouldDisableOption) {
            viewHolder.itemView.findViewById<TextView>(R.id.coachId)
                .setTextColor(res.getColor(R.color.white))
            viewHolder.itemView.findViewById<TextView>(R.id.coachId)
                .background.setTint(res.getColor(R.color.forestGreen))
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.coachId)
                .setTextColor(res.getColor(R.color.dune))
            viewHolder.itemView.findViewById<TextView>(R.id.coachId)
                .background.setTint(res.getColor(R.color.white))
        }
        // Removes icons from the holder's previous bind so they do not pile up.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities).removeAllViews()
        coach.facilityIcons.forEach { icon ->
            val iconView = LayoutInflater.from(viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities).context)
                .inflate(R.layout.coach_info_facility, viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities), false)
            val image = iconView.findViewById<ImageView>(com.dorsalin.sdk.R.id.icon)
            // Icons outside these six get no image and the empty string resource as their label.
            when (icon) {
                CoachIcon.BICYCLE -> {
                    image.background = res.getDrawable(R.drawable.bike_storage)
                }
                CoachIcon.QUIET_COACH -> {
                    image.background = res.getDrawable(R.drawable.quiet_carriage)
                }
                CoachIcon.FIRST_CLASS -> {
                    image.background = res.getDrawable(R.drawable.first_class)
                }
                CoachIcon.DISABLED_ACCESS -> {
                    image.background = res.getDrawable(R.drawable.wheelchair_space)
                }
                CoachIcon.CAFES_RESTARAUNTS -> {
                    image.background = res.getDrawable(R.drawable.refreshments)
                }
                CoachIcon.BABY_CHANGING -> {
                    image.background = res.getDrawable(R.drawable.baby)
                }
                else -> {
                    image.background = null
                }
            }
            iconView.findViewById<TextView>(R.id.facilityName).text = viewHolder.labelFor(icon)
            viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities).addView(iconView)
        }
        // Runs later on the UI thread; the lambda reads onCoachClickCallback only when invoked.
        viewHolder.itemView.post(
            TaskRunnable(19, viewHolder) { it: String -> onCoachClickCallback(it) }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coach_option, parent, false)
        return CoachSelectionViewHolder(context, view)
    }

    /**
     * Unlike the coach option holder it captures no layout defaults, since binding sets every
     * style it changes.
     */
    class CoachSelectionViewHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        companion object Constants {
            const val defaultIndex = 0
        }

        lateinit var coach: CoachBookingOption
        val facilityRenderer = ClickDebouncer()

        /**
         * Used for both the content description and the visible names, keeping them identical.
         */
        fun labelFor(icon: CoachIcon): String = when (icon) {
            CoachIcon.BICYCLE -> context.getString(R.string.facility_bicycle)
            CoachIcon.QUIET_COACH -> context.getString(R.string.facility_quiet_coach)
            CoachIcon.FIRST_CLASS -> context.getString(R.string.facility_first_class)
            CoachIcon.DISABLED_ACCESS -> context.getString(R.string.facility_wheelchair_space)
            CoachIcon.CAFES_RESTARAUNTS -> context.getString(R.string.facility_cafes_restaurants)
            CoachIcon.BABY_CHANGING -> context.getString(R.string.facility_baby_changing)
            else -> context.getString(R.string.empty)
        }
    }
}
