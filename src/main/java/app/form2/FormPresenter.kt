/*
 * Contract for a form presenter: it exposes its form model, submits the form, takes a feedback
 * result and reports error messages.
 */
package app.form2

import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import presenter.BasePresenter
import app.result.FeedbackResult as FormResult

interface FormPresenter : BasePresenter<FormView> {

    /**
     * @return The [FormModel] used for this [FormPresenter].
     */
    val formModel: FormModel

    fun submit()

    fun setPresenterResult(result: FormResult)

    fun showError(message: String)

}
