package torrarix

import app.presenter.AlertAction
import app.presenter.MvpView
import app.presenter.NoOpDismissHandler

/**
 * Contract shared by the search-form screens.
 */
interface SearchFormContract {

    /**
     * The railcard part of the form (SearchFormView.SearchFormViewActions) plus the pickers the
     * plan-and-buy form opens, and the alert and loading overlay its presenter shows through the
     * MvpView dialogs.
     */
    interface BaseView : SearchFormView.SearchFormViewActions, MvpView {
        fun showLocationPicker()

        /** True opens the second date-time picker, false the first. */
        fun openDateTimeSelection(setEnabled: Boolean)

        fun alert(
            title: String,
            message: String? = null,
            primaryAlertAction: AlertAction? = null,
            secondaryAlertAction: AlertAction? = null,
            isCancelable: Boolean = true,
            onDismiss: () -> Unit = NoOpDismissHandler
        ) = showAlertDialog(title, message, primaryAlertAction, secondaryAlertAction, isCancelable, onDismiss)

        fun showLoadingOverlay() = setLoading3(true)

        fun hideLoadingOverlay() = hideLoading3()
    }
}
