/*
 * Lets a presenter's back handler serve both as a plain callback and as a click listener.
 */
package app.journey.bulletin

import android.view.View
import journeyinfo.JourneyAlertsPresenter

internal class BackButtonFunction(
	private val receiver: JourneyAlertsPresenter,
	) : Function0<Unit>, View.OnClickListener {
		override fun invoke() = receiver.onBackClicked()

		override fun onClick(v: View?) = invoke()
	}
