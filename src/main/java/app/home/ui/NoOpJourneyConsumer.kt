/*
 * A one-argument journey function that takes any journey and does nothing with it.
 */
package app.home.ui

import journey2.Journey

// 空操作的行程 Lambda
object NoOpJourneyConsumer : Function1<Journey, Unit> {
    override fun invoke(journey: Journey) {
    }
}
