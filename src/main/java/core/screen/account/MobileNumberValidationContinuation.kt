/*
 * Runs one remote check of a mobile number for CreateAccountFormPresenter, doing the repository
 * call on the presenter's IO dispatcher. A successful response yields its own ValidationResult,
 * and a failed request maps to ValidationResult.Unknown. Either outcome is sent to
 * mobile-validation analytics before it is returned.
 */
package core.screen.account

import app.booking.ui.Result
import core.repository.validation.MobileNumberValidationResponse
import core.repository.validation.ValidationResult
import kotlinx.coroutines.withContext

public class MobileNumberValidationContinuation(
    @JvmField val presenter: CreateAccountFormPresenter,
    @JvmField val mobileNumber: String,
) {
    public suspend fun run(): ValidationResult {
        val response = withContext(presenter.dispatchers.ioDispatcher) {
            presenter.validationRepository.validateMobileNumber(mobileNumber)
        }
        return when (response) {
            is Result.Success -> {
                val result = response.data.result
                presenter.analyticsHelper.trackMobileValidation(result)
                result
            }

            is Result.Failure -> {
                // A failed request is reported as Unknown rather than as a verdict on the number.
                val result = ValidationResult.Unknown
                presenter.analyticsHelper.trackMobileValidation(result)
                result
            }
        }
    }
}
