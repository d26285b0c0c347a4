/*
 * Holds the button text for the unfiltered choice and each option.
 */
package core.screen.deals

data class ExploreDealsFilterLabels(val unfilteredButton: String, val optionButtons: List<String>)
