package searchform

/**
 * The search form's state as the screens read and change it; app.search2.SearchFormPresenter keeps it.
 */
typealias SearchFormParametersProvider = app.search2.StationView
