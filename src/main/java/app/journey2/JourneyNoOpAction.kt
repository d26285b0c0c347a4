/*
 * Journey callback that accepts any journey and does nothing with it.
 */
package app.journey2

import journey2.Journey

internal object JourneyNoOpAction : (Journey) -> Unit {
  override fun invoke(p1: Journey) = Unit
}
