/*
 * Pairs nullable lists of journeys and FlexiProduct items; null is distinct from an empty list.
 */
package journey2

data class HomeScreenJourneys(
    val journeys: List<Journey2>?,
    val dayPasses: List<FlexiProduct>?
)
