/*
 * Renders each CoachOption as one cell of a train schematic, showing the coach id, one ImageView
 * per facility icon and a background shape picked by the coach's section. Selection switches the
 * colours from mercury and dune to lipstick and white. The spoken content description is built
 * from the same facility list as the icons.
 */
package app.journey2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import core.model.CoachIcon
import core.screen.home.CoachOption
import core.screen.home.CoachSection
import kotlinx.android.synthetic.main.item_coach_schematic.view.*
import uk.co.icectoc.customer.R

/**
 * The list is held by reference, and both the item count and binding read it directly.
 */
class CoachSchematicAdapter(
    val context: Context,
    private val coachList: ArrayList<CoachOption>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class CoachViewHolder(
        val context: Context,
        view: View
    ): RecyclerView.ViewHolder(view)

    override fun getItemCount() = coachList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, postion: Int) {
        // The cast holds because onCreateViewHolder only creates CoachViewHolder instances.
        val viewHolder = holder as CoachViewHolder
        val model = coachList[postion]
        val coachId = model.coachId
        viewHolder.itemView.coachId.text = coachId
        val facilityIcons = model.facilityIcons
        // Each icon maps to a facility label and the labels are joined with a comma and a space.
        // Any icon outside the six handled cases contributes R.string.empty.
        val spokenFacilityIcons = facilityIcons.joinToString(", ") { coachIcon ->
            when (coachIcon) {
                CoachIcon.BICYCLE -> viewHolder.context.getString(R.string.facility_bicycle)
                CoachIcon.QUIET_COACH -> viewHolder.context.getString(R.string.facility_quiet_coach)
                CoachIcon.FIRST_CLASS -> viewHolder.context.getString(R.string.facility_first_class)
                CoachIcon.DISABLED_ACCESS -> viewHolder.context.getString(R.string.facility_wheelchair_space)
                CoachIcon.CAFES_RESTARAUNTS -> viewHolder.context.getString(R.string.facility_cafes_restaurants)
                CoachIcon.BABY_CHANGING -> viewHolder.context.getString(R.string.facility_baby_changing)
                else -> viewHolder.context.getString(R.string.empty)
            }
        }
        val selectedCoach = model.isSelected
        // For coachId C with BICYCLE then FIRST_CLASS, an unselected coach reads Coach C, then the
        // bicycle label, a comma and the first-class label. Selection only appends the
        // reserved-seats sentence.
        viewHolder.itemView.contentDescription = if (!selectedCoach)
            "Coach $coachId, $spokenFacilityIcons"
        else
            "Coach $coachId, $spokenFacilityIcons This coach has reserved seats"
        viewHolder.itemView.facilities.run {
            // Recycled holders still carry the previous coach's icons, so without clearing, icons
            // from earlier binds would pile up.
            removeAllViews()
            facilityIcons.forEach { coachIcon ->
                val imageView = ImageView(context)
                val drawable = when(coachIcon) {
                    CoachIcon.BICYCLE -> ContextCompat.getDrawable(viewHolder.context, R.drawable.bike_storage)
                    CoachIcon.QUIET_COACH -> ContextCompat.getDrawable(viewHolder.context, R.drawable.quiet_carriage)
                    CoachIcon.FIRST_CLASS -> ContextCompat.getDrawable(viewHolder.context, R.drawable.first_class)
                    CoachIcon.DISABLED_ACCESS -> ContextCompat.getDrawable(viewHolder.context, R.drawable.wheelchair_space)
                    CoachIcon.CAFES_RESTARAUNTS -> ContextCompat.getDrawable(viewHolder.context, R.drawable.refreshments)
                    CoachIcon.BABY_CHANGING -> ContextCompat.getDrawable(viewHolder.context, R.drawable.baby)
                    else -> null
                }

                drawable?.let {
                    // mutate gives this drawable its own state, so tinting it white does not
                    // recolour other drawables loaded from the same resource.
                    val tintedDrawable = DrawableCompat.wrap(it).mutate()
                    DrawableCompat.setTint(tintedDrawable, viewHolder.context.getColor(if (selectedCoach) R.color.white else R.color.dune))
                    imageView.setImageDrawable(tintedDrawable)
                }
                addView(imageView)
            }
        }
        // Check if we need to add background colour
        val backgroundResource = if (selectedCoach) {
            R.color.lipstick
        } else {
            R.color.mercury
        }
        val textColour = if (selectedCoach) R.color.white else R.color.dune

        // Front, LeftSep and RightSep each have their own shape, and any other section uses the
        // middle piece. The shape is tinted with the selection colour and set as the cell
        // background.
        when(model.coachType) {
            CoachSection.Front -> ContextCompat.getDrawable(
                viewHolder.context,
                R.drawable.train_front
            )
            CoachSection.LeftSep -> ContextCompat.getDrawable(
                viewHolder.context,
                R.drawable.train_sep_left
            )
            CoachSection.RightSep -> ContextCompat.getDrawable(
                viewHolder.context,
                R.drawable.train_sep_right
            )
            else -> ContextCompat.getDrawable(
                viewHolder.context,
                R.drawable.train_middle
            )
        }?.let {
            val tintedBackground = DrawableCompat.wrap(it).mutate()
            DrawableCompat.setTint(tintedBackground, viewHolder.context.getColor(backgroundResource))
            viewHolder.itemView.background = tintedBackground
        }
        // The text follows the same white-or-dune choice as the facility icons.
        viewHolder.itemView.coachId.setTextColor(viewHolder.context.getColor(textColour))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coach_schematic, parent, false)
        // The holder gets the adapter's context rather than the parent's, and that context
        // resolves every string, drawable and colour during binding.
        return CoachViewHolder(context, view)
    }
}
