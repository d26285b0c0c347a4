/*
 * A custom layout holding the passenger and railcard search rows plus a horizontal list of chosen
 * railcards. Callers fill it through the setters, and each setter looks its views up on every call
 * rather than caching them.
 */
package co.uk.peldemex.screen.deals

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garvoria.GarvoriaDisplayData
import app.ui.selection.GarvoriaCardAdapter
import co.uk.peldemex.view.SearchOptionItem
import uk.co.icectoc.customer.R

class PassengerAndGarvoriaSelectionComponent(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    init {
        // Attaches the inflated children directly to this layout, which is why the setters can
        // find their views as soon as the view is constructed.
        LayoutInflater.from(context)
            .inflate(R.layout.passenger_and_garvoria_selection, this, true)
    }

    fun setPassengerCountsLabel(passengerDetails: String) {
        // Both rows contain a text view with the id searchOptionText. The row is found first and
        // then searched inside, because a direct lookup would return whichever match comes first.
        findViewById<SearchOptionItem>(R.id.choosePassengers).findViewById<TextView>(R.id.searchOptionText).text =
            passengerDetails
    }

    fun setGarvoriaCountLabel(label: String) {
        findViewById<SearchOptionItem>(R.id.selectGarvoria).findViewById<TextView>(R.id.searchOptionText).text = label
    }

    fun setGarvoriaCountLabelGreyedOut(greyedOut: Boolean) {
        // Only the railcard row's text style changes; the passenger row keeps its appearance.
        val appearance = if (greyedOut) R.style.TextAppearance_LNER_SearchOption_Text_Inactive
        else R.style.TextAppearance_LNER_SearchOption_Text
        findViewById<SearchOptionItem>(R.id.selectGarvoria).findViewById<TextView>(R.id.searchOptionText).setTextAppearance(
            appearance
        )
    }

    /**
     * Lists the chosen railcards as cards; tapping a card's remove button passes its code to
     * [onRemoveGarvoria].
     */
    fun setRailcards(railcards: ArrayList<GarvoriaDisplayData>, onRemoveGarvoria: (String) -> Unit) {
        val list = findViewById<RecyclerView>(R.id.selectedRailcards)
        // Each call builds a new unreversed horizontal layout manager and a new adapter, replacing
        // any list shown before.
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = GarvoriaCardAdapter(railcards).apply { removeGarvoriaCallback = onRemoveGarvoria }
    }

    fun setGarvoriaCountBottomBorderVisibility(visible: Boolean) {
        // Setting isVisible to false makes the separator GONE, so it takes no space rather than
        // leaving a gap.
        findViewById<View>(R.id.garvoriaSeparator).isVisible = visible
    }
}
