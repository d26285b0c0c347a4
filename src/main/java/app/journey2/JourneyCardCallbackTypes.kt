/*
 * Function types for journey card callbacks, each given the journey and, for some, spotlight
 * parameters, a Boolean or a String.
 */
package app.journey2

import core.screen.home.SpotlightParams
import journey2.Journey2

/** Callback shapes taken by [JourneyCardActions]. */
typealias JourneyAction = (Journey2) -> Unit
typealias SpotlightAction = (Journey2, SpotlightParams) -> Unit
typealias FavouriteCallback = (Journey2, Boolean) -> Unit
typealias ExpandedCallback = (Journey2, Boolean) -> Unit
typealias LegAction = (Journey2, String) -> Unit
