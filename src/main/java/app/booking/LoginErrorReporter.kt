/*
 * Reports login failures. reportLoginError logs the exception together with request and error
 * details, while trackMessage and reportMissingEmailError show an error alert through the optional
 * MvpView.
 */
package app.booking

import app.booking.ui.Result
import app.cmsdata.CmsStaticDataSource
import app.config.SettingsStore
import app.presenter.AlertAction
import app.presenter.MvpView
import app.presenter.NoOpHandler
import core.screen.account.SsoProvider

internal class LoginErrorReporter(
    val configManager: SettingsStore,
    private val analytics: MvpView?,
    private val logger: Logger2,
    val cmsStaticDataProvider: CmsStaticDataSource
) {
    internal fun reportLoginError(
        exception: Exception?,
        response: Result.Failure<Unit>
    ) {
        // A null exception is replaced by a generic one so that the entry is still logged, and
        // absent headers or error fields become empty strings.
        logger.logException(
            exception = exception ?: IllegalStateException("Login failed"),
            logLevel = 5,
            extraAttributes =
                mapOf(
                    "requestId" to response.headers?.get("x-amz-cf-id").orEmpty(),
                    "location" to "login",
                    "error" to response.errorResponse?.error.orEmpty(),
                    "error_description" to response.errorResponse?.errorDescription.orEmpty(),
                    "attestation_enabled" to configManager.isAttestationEnabled().toString()
                )
        )
    }

    internal fun trackMessage(message: String) {
        // Despite the field name, this shows an alert dialog, and when there is no view nothing is
        // shown.
        analytics?.showAlertDialogWithDefaults(
            title = configManager.errorTitle(),
            message = message,
            positiveAction = AlertAction("OK", NoOpHandler)
        )
    }

    internal fun reportMissingEmailError(provider: SsoProvider) {
        trackMessage(
            when (provider) {
                SsoProvider.GOOGLE -> configManager.missingEmailError()

                // Facebook and Apple prefer the CMS message and fall back to settings, while
                // Google uses settings only.
                SsoProvider.FACEBOOK -> {
                    cmsStaticDataProvider.getStaticData().ssoErrorMessages?.missingEmailErrorFacebook
                        ?: configManager.missingEmailErrorFacebook()
                }

                SsoProvider.APPLE -> {
                    cmsStaticDataProvider.getStaticData().ssoErrorMessages?.missingEmailErrorApple
                        ?: configManager.missingEmailErrorApple()
                }
            }
        )
    }
}
