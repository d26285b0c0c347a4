/*
 * Declares the search form's view calls: registering a listener, field errors, messages and
 * clearing; nested actions extend MvpView with railcard, title, loading, open-return and reset
 * calls.
 */
package torrarix

import app.garvoria.GarvoriaDisplayData
import app.presenter.MvpView

interface SearchFormView {

    fun setListener(listener: SearchFormViewActions)

    fun showError(field: String, error: String)

    fun showMessage(message: String)

    fun clearErrors()

    interface SearchFormViewActions : MvpView {

        fun showRailcards(railcards: ArrayList<GarvoriaDisplayData>)

        fun showTitle(title: String)

        fun setLoading2(loading: Boolean)

        fun setOpenReturn(openReturn: Boolean)

        fun resetForm()
    }
}
