/*
 * Reads and writes the current spotlight type and offer price.
 */
package app.provider

import core.screen.home.SpotlightType

interface SpotlightController {
  fun setSpotlight(spotlightType: SpotlightType, offerPriceInPennies: Int?)
  fun getSpotlight(): SpotlightInfo
}
