/*
 * Immutable pair of spotlight type and optional offer price.
 */
package app.provider

import core.screen.home.SpotlightType

data class SpotlightInfo(val spotlightType: SpotlightType, val offerPriceInPennies: Int?)
