/*
 * Builds a row of toggle buttons for one explore-deals filter section: one unfiltered button and
 * one button per option label. Calls must come in order. setFilterContent creates the option
 * views, and bindClickListeners then attaches debounced listeners that report taps to the
 * preferences sheet with the section and option index. applyFilterState sets each button's checked
 * flag from the state. Children are matched to labels and states purely by position.
 */
package co.uk.peldemex.screen.deals.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.deals.preferences.OnOptionButtonTapped
import app.deals.preferences.OnUnfilteredButtonTapped
import app.deals.preferences.OptionView
import app.deals.preferences.PreferencesSheet
import com.google.android.material.button.MaterialButton
import core.screen.deals.ExploreDealsFilterLabels
import core.screen.deals.ExploreDealsFilterSection
import core.screen.deals.ExploreDealsMutableFilterState
import uk.co.icectoc.customer.R
import webview.ClickDebouncer
import webview.SingleClickListener as DebouncedClickListener

class ExploreDealsJourneyPreferencesFilter(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.explore_deals_journey_preferences_filter, this, true)
    }

    /**
     * One debouncer is shared by every button's listener in this view.
     */
    val clickDebouncer = ClickDebouncer()

    fun setFilterContent(labels: ExploreDealsFilterLabels, contentDescription: String) {
        this.setContentDescription(contentDescription)
        unfilteredOption.setText(labels.unfilteredButton)

        // Existing option views are kept, so a second call appends another set after them.
        labels.optionButtons.forEach {
            val option = OptionView(
                context,
                null,
            )
            option.findViewById<MaterialButton>(R.id.exploreDealsJourneyPreferencesFilterOption).setText(it)
            optionsContainer.addView(option)
        }
    }

    fun bindClickListeners(
        labels: ExploreDealsFilterLabels,
        section: ExploreDealsFilterSection,
        preferencesSheet: PreferencesSheet,
    ) {
        unfilteredOption.setOnClickListener(
            DebouncedClickListener(
                clickDebouncer,
                OnUnfilteredButtonTapped(
                    preferencesSheet,
                    section,
                ),
            ),
        )

        // Child i must be the view made for label i. If there are fewer children than labels,
        // getChildAt returns null and the lookup below throws.
        labels.optionButtons.forEachIndexed { index, _ ->
            val optionView = optionsContainer.getChildAt(index)
                .findViewById<MaterialButton>(R.id.exploreDealsJourneyPreferencesFilterOption)

            // Passes the loop index so the sheet receives which option was tapped.
            optionView.setOnClickListener(
                DebouncedClickListener(
                    clickDebouncer,
                    OnOptionButtonTapped(
                        preferencesSheet,
                        section,
                        index,
                    ),
                ),
            )
        }
    }

    fun applyFilterState(filterState: ExploreDealsMutableFilterState<*>) {
        unfilteredOption.isChecked = filterState.unfiltered.value

        // Options map to children by position: options of false and true check only the second
        // button. More options than children would throw on the null child.
        filterState.options.forEachIndexed { index, optionState ->
            optionsContainer.getChildAt(index)
                .findViewById<MaterialButton>(R.id.exploreDealsJourneyPreferencesFilterOption)
                .isChecked = optionState.value
        }
    }

    /**
     * Resolved with findViewById on each access, never cached.
     */
    private val ViewGroup.unfilteredOption: MaterialButton
        get() = findViewById(R.id.exploreDealsJourneyPreferencesFilterUnfiltered)

    private val ViewGroup.optionsContainer: LinearLayout
        get() = findViewById(R.id.exploreDealsJourneyPreferencesOptionsContainer)
}
