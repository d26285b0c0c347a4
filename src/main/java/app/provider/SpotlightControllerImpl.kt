/*
 * Keeps the latest spotlight in memory, starting as NONE with no price; each set replaces both
 * fields together.
 */
package app.provider

import core.screen.home.SpotlightType

class SpotlightControllerImpl : SpotlightController {

  private var info: SpotlightInfo = SpotlightInfo(SpotlightType.NONE, null)

  override fun setSpotlight(spotlightType: SpotlightType, offerPriceInPennies: Int?) {
    info = SpotlightInfo(spotlightType, offerPriceInPennies)
  }

  override fun getSpotlight(): SpotlightInfo {
    return info
  }
}
