/*
 * A one-argument journey function whose invoke() performs no action for any journey.
 */
package app.home.ui

import journey2.Journey

// 回傳空操作消費者
object NoOpJourneyConsumerC : Function1<Journey, Unit> {
    override fun invoke(journey: Journey) {
    }
}
