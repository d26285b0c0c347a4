/*
 * Shows a spotlight card for a dining option, with a coloured category label, a title, a
 * description and a menu button. The layout is inflated into this view once, at construction, and
 * each child is then fetched through findCachedView, which remembers every lookup by id.
 * bindOption fills the label first, then the title and description. Only afterwards does it read
 * all three texts back to build one accessibility description for the container, so that step has
 * to come after the texts are set.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.view.ClickableTextView
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOption.CONFIGURABLE1
import core.model.shared.EvreFenOption.CONFIGURABLE2
import core.model.shared.EvreFenOption.DELI
import core.model.shared.EvreFenOption.DINE
import core.model.shared.EvreFenOption.DISH
import core.model.shared.EvreFenOption.NONE
import core.model.shared.EvreFenOption.SPECIAL
import core.model.shared.EvreFenOptionDetails
import uk.co.icectoc.customer.R
import app.util.AppUtils.capitalize

class EvreFenSpotlight @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    /**
     * Maps view ids to views looked up once; this holds because the inflated layout is never
     * replaced.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.first_class_dining_spotlight, this, true)
    }

    fun bindOption(
        diningOption: EvreFenOption,
        optionDetails: EvreFenOptionDetails
    ) {
        findCachedView<EvreFenLabel>(R.id.evreFenSpotlightLabel).apply {
            bindOption(diningOption, optionDetails.name)
        }
        when (diningOption) {
            DINE -> setUpSpotlight(R.string.ticket_option_dine_description)
            DISH -> setUpSpotlight(R.string.ticket_option_dish_description)
            DELI -> setUpSpotlight(R.string.ticket_option_deli_description)
            SPECIAL -> setUpSpotlight(R.string.ticket_option_brunch_description)
            CONFIGURABLE1 -> setUpConfigurableSpotlight(optionDetails.description)
            CONFIGURABLE2 -> setUpConfigurableSpotlight(optionDetails.description)
            // NONE hides the whole card, but the content description below is still rebuilt from
            // whatever texts the views already hold.
            NONE -> visibility = View.GONE
            else -> { // No handling required for any other option.
            }
        }

        // Add content description for the container
        val spotlightCategory = findCachedView<EvreFenLabel>(R.id.evreFenSpotlightLabel).text
        val title = findCachedView<TextView>(R.id.evreFenSpotlightTitle).text
        val description = findCachedView<TextView>(R.id.evreFenSpotlightDescription).text

        // Add content description to the container for accessibility
        findCachedView<ConstraintLayout>(R.id.evreFenSpotlightContainer).apply {
            // Title and description are joined with no separator, so label Dine, title T and
            // description D give "Dine;TD;View menu; Button".
            contentDescription = "$spotlightCategory;$title$description;View menu; Button"
        }
    }

    fun setClickListener(onSingleClickListener: () -> Unit) {
        findCachedView<ClickableTextView>(R.id.firstClassMenuButton).setOnClickListener { onSingleClickListener() }
    }

    private fun setUpSpotlight(@StringRes descriptionRes: Int) {
        findCachedView<TextView>(R.id.evreFenSpotlightDescription).apply {
            text = context.getString(descriptionRes)
        }
        findCachedView<TextView>(R.id.evreFenSpotlightTitle).apply {
            text = context.getString(R.string.ticket_option_dining_option_title)
        }
        visibility = View.VISIBLE
    }

    private fun setUpConfigurableSpotlight(description: String?) {
        findCachedView<TextView>(R.id.evreFenSpotlightDescription).apply {
            text = description?.let {
                // Matching ignores case and needs the trailing space. "Complimentary snacks"
                // becomes "snacks" before capitalize runs, while a description ending in
                // "complimentary" is kept as is; a null description clears the text.
                if (it.contains("complimentary ", true)) {
                    capitalize(it.replace("complimentary ", "", true))
                } else it
            }
        }
        findCachedView<TextView>(R.id.evreFenSpotlightTitle).apply {
            text = context.getString(R.string.ticket_option_dining_option_title)
        }
        visibility = View.VISIBLE
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails where the result is used by
     * the caller, not inside this method.
     */
    private fun <T : View> findCachedView(@IdRes id: Int): T =
        viewCache.getOrPut(id) { findViewById(id) } as T
}
