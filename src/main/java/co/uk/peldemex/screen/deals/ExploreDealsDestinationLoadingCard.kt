package co.uk.peldemex.screen.deals

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R

/**
 * This custom view is used to display details for a single Explore Deals destination in a loading state.
 */
class ExploreDealsDestinationLoadingCard(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Inflate loading view.
     */
    init {
        // The card binds no data and attaches the layout's views directly under this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.deals_card_loading_view, this, true)
    }
}
