/*
 * Validates a mobile number on the IO dispatcher through the presenter's validation repository,
 * records the outcome with analytics, and returns it, falling back to ValidationResult.Unknown
 * when the call fails.
 */
package core.screen.account

import app.booking.ui.Result
import core.repository.validation.ValidationResult
import kotlinx.coroutines.withContext

class ValidateMobileNumberCoroutine(
    private val presenter: SsoCreateAccountFormPresenter,
    private val mobileNumber: String,
) {

    suspend operator fun invoke(): ValidationResult {
        val result = withContext(presenter.dispatchers.ioDispatcher) {
            presenter.validationRepository.validateMobileNumber(
                number = mobileNumber,
            )
        }
        return when (result) {
            is Result.Success -> result.data.result.apply {
                presenter.analyticsHelper.trackMobileValidation(this)
            }

            is Result.Failure -> ValidationResult.Unknown.apply {
                presenter.analyticsHelper.trackMobileValidation(this)
            }
        }
    }
}
