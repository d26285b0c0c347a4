package searchform

/** The class that keeps the search form's state. */
typealias SearchFormPresenterImpl = app.search2.SearchFormPresenter
