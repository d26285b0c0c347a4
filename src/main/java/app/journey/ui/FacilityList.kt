/*
 * Fills a TableLayout with one row per train facility, choosing an icon from the facility's code
 * and showing its name beside it. populate clears the table first, so each call replaces the
 * earlier rows.
 */
package app.journey.ui

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import core.model.shared.TrainFacility
import androidx.core.content.ContextCompat
import uk.co.icectoc.customer.R

class FacilityList(val table: TableLayout) {
    fun populate(facilities: Iterable<TrainFacility>) {
        table.removeAllViews()
        for (facility in facilities) {
            // The row is inflated with the table as parent for its layout parameters but is not
            // attached; the addView at the end of the loop attaches it.
            val facilityItem = LayoutInflater.from(table.context)
                    .inflate(R.layout.journey_info_facility_item, table, false)

            // Codes not listed fall back to the information icon. "C" and "T" share the cafe icon,
            // and "M" and "F" share the first-class icon.
            val iconId = when (facility.code) {
                "C" -> R.drawable.ic_website_icon_cafe
                "R" -> R.drawable.ic_website_icon_restaurant
                "T" -> R.drawable.ic_website_icon_cafe
                "P" -> R.drawable.ic_website_icon_wheelchair_space
                "M" -> R.drawable.ic_website_icon_first_class
                "F" -> R.drawable.ic_website_icon_first_class
                else -> R.drawable.ic_website_icon_information
            }
            facilityItem.findViewById<ImageView>(R.id.facilityIcon)
                    .background = ContextCompat.getDrawable(table.context, iconId)

            facilityItem.findViewById<TextView>(R.id.facilityName).text = facility.name

            table.addView(facilityItem)
        }
    }
}
