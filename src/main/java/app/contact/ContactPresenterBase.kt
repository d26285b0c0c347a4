/*
 * Abstract presenter that binds BasePresenter to ContactView and passes the constructor
 * dependencies on unchanged. It fixes the log tag to the screen title and declares the three
 * social-tap handlers that subclasses implement.
 */
package app.contact

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class ContactPresenterBase(
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    networkTraceRepository: NetworkTraceRepository
) : BasePresenter<ContactView>(
    runnerContext,
    configManager,
    sessionManager,
    analyticsProvider,
    networkTraceRepository
) {
    val title: String = "Contact Acme Rail"

    /**
     * This is final, so no subclass can change the tag; the getter returns title on every read.
     */
    final override val logTag: String get() = title

    abstract fun onFacebookTapped()
    abstract fun onInstagramTapped()
    abstract fun onTwitterTapped()
}
