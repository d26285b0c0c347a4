package app.journey.bulletin

import journeyinfo.JourneyAlertsPresenter

internal class BackButtonFunction(
	private val receiver: JourneyAlertsPresenter,
	) : Function0<Unit> {
		/**
		 * Forwards the back tap to the presenter each time it is invoked.
		 */
		override fun invoke() = receiver.backButtonTapped()
	}
