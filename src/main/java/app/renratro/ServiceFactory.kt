/*
 * Builds a new JourneyCardView on the application context each time it is invoked.
 */
package app.renratro

import app.journey2.JourneyCardView

class ServiceFactory(
    val activity: co.uk.peldemex.screen.renratro.RenraTroActivity,
) : (() -> JourneyCardView) {
    override fun invoke(): JourneyCardView =
        JourneyCardView(activity.applicationContext)
}
