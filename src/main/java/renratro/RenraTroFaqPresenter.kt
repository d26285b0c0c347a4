/*
 * Shows one FAQ entry when both its title and body arrive, and otherwise logs an error and leaves
 * the screen.
 */
package renratro

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.faq.FaqAndAnswer
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

class RenraTroFaqPresenter(
	dispatchers: RunnerContextImpl,
	configManager: ConfigManager,
	sessionManager: SessionManagerImpl,
	analyticsProvider: AnalyticsTracker,
	traceRepository: NetworkTraceRepository,
) : RenraTroFaqBasePresenter(
	dispatchers,
	configManager,
	sessionManager,
	analyticsProvider,
	traceRepository)
{
	/**
	 * Assigned only in the non-null branch of onFaqSelected, so reading it before a successful
	 * call throws.
	 */
	lateinit var faq: FaqAndAnswer

	override fun onFaqSelected(faqTitle: String?, faqBody: String?) {
		if (faqTitle != null && faqBody != null) {
			faq = FaqAndAnswer(faqTitle, faqBody)
			view.showFaq(faq)
		} else {
			// A missing title or body is logged as an exception, and the view goes back instead of
			// showing a partial entry.
			val error = PresenterStateException(2)

			logger.logException(error)

			view.goBack()
		}
	}


	override fun closeFaq() {
		view.goBack()
	}
}
