/*
 * RecyclerView adapter listing coach options, each showing its coach id, a row of facility icons
 * with labels and a spoken description. Binding greys out a coach when shouldDisableOption is set,
 * and otherwise restores the layout's own styling from defaults each holder captures when created.
 * Clicks are not wired directly: each bind posts a TaskRunnable carrying the holder and a lambda
 * that forwards a coach id to onCoachClickCallback, which the owner must assign.
 */
package app.seatmap

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.ui.TaskRunnable
import app.util.ViewUtils
import core.model.CoachIcon
import app.seatmap2.CoachOption
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class CoachOptionAdapter(
    val context: Context,
    val coaches: ArrayList<CoachOption>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before any posted TaskRunnable calls its lambda, since the lambda reads
     * this lateinit property only at call time and throws if it is unset.
     */
    lateinit var onCoachClickCallback: (String) -> Unit

    override fun getItemCount(): Int {
        return coaches.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CoachOptionViewHolder
        val coach = coaches[position]
        viewHolder.coach = coach
        viewHolder.itemView.findViewById<TextView>(R.id.coachId).text = coach.coachId
        // Joins the labels from labelFor; for example a disabled coach B with BICYCLE and
        // QUIET_COACH reads "Coach B, <bicycle label>, <quiet label>, ticket not valid for this
        // coach".
        viewHolder.itemView.contentDescription =
            "Coach ${coach.coachId}, ${coach.facilityIcons.joinToString(", ") {
                viewHolder.labelFor(
                    it
                )
            }}${if (coach.shouldDisableOption) ", ticket not valid for this coach" else ""}"
        val res = viewHolder.context
        // The disabled state is styled here; enabled options get back the styling the layout set.
        if (coach.shouldDisableOption) {
            viewHolder.itemView.elevation = 0f
            viewHolder.itemView.background = res.getDrawable(R.drawable.coach_option_card_disabled_background)
            viewHolder.itemView.findViewById<TextView>(R.id.coachId).setTextColor(res.getColor(R.color.boulder))
            viewHolder.itemView.findViewById<View>(R.id.coachIdDivider).setBackgroundColor(Color.parseColor("#cfcfcf"))
        } else {
            // Holders are reused, so without this branch a holder last bound to a disabled coach
            // would keep the grey card, text and divider.
            viewHolder.itemView.elevation = viewHolder.defaultElevation
            viewHolder.itemView.background = viewHolder.defaultBackground
            viewHolder.itemView.findViewById<TextView>(R.id.coachId).setTextColor(viewHolder.defaultCoachIdColors)
            // A new drawable from the captured constant state, so the divider gets its own
            // instance rather than reusing one across items; with no captured state the background
            // becomes null.
            viewHolder.itemView.findViewById<View>(R.id.coachIdDivider).background = viewHolder.defaultDividerState?.newDrawable()
        }
        // Clears icons left from the holder's previous bind; without it icons from several coaches
        // would pile up.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities).removeAllViews()
        coach.facilityIcons.forEach { icon ->
            val iconView = LayoutInflater.from(viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities).context)
                .inflate(R.layout.coach_info_facility, viewHolder.itemView.findViewById<LinearLayout>(R.id.facilities), false)
            // The icon id comes from the com.dorsalin.sdk R class, not this app's R.
            val image = iconView.findViewById<ImageView>(com.dorsalin.sdk.R.id.icon)
            // Any icon outside these six gets no image, and labelFor gives it the empty string
            // resource.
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
        ViewUtils.setAccessibilityRoleWithHint(viewHolder.itemView, 1, "")
        // Posted to the item view, so it runs later on the UI thread, after this bind returns.
        viewHolder.itemView.post(
            TaskRunnable(18, viewHolder) { it: String -> onCoachClickCallback(it) }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coach_option, parent, false)
        return CoachOptionViewHolder(context, view)
    }

    /**
     * Reads the layout's elevation, background, coach id text colours and divider background when
     * created, before any bind alters them, so enabled binds can put them back.
     */
    class CoachOptionViewHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        companion object Constants {
            const val defaultIndex = 0
        }

        lateinit var coach: CoachOption
        val facilityRenderer = ClickDebouncer()
        val defaultElevation = view.elevation
        val defaultBackground = view.background
        val defaultCoachIdColors = view.findViewById<TextView>(R.id.coachId).textColors
        val defaultDividerState = view.findViewById<View>(R.id.coachIdDivider).background?.constantState

        /**
         * Shared by the content description and the visible facility names, so both show the same
         * text for an icon.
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
