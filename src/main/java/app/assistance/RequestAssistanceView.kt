/*
 * Defines what the assistance form presenter can ask its screen to do: toggle loading, open
 * pickers, fill the form from an AssistanceRequest, and report errors, success or saved
 * preferences.
 */
package app.assistance

import app.presenter.MvpView

interface RequestAssistanceView : MvpView {
    fun showLoading()

    fun showAssistancePointPicker(selectedAssistancePoints: FormField)

    fun hideLoading()

    fun showFieldErrors(listOfErrors: List<String>)

    fun showSubmitSuccess()

    fun showError(errorMessage: String)

    fun showDisabilityPicker()

    fun showTitle(title: String)

    fun showAssistanceRequest(assistanceRequest: AssistanceRequest)

    fun showSaveConfirmation()

    fun dismiss()

    fun showMessage(formField: FormField, errorMessage: String)

    fun navigateBack()

    fun showPassengerCount(numberOfPassengers: Int)

    fun showPreferencesSaved()
}
