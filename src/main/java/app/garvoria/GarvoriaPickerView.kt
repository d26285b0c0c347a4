package app.garvoria

import app.presenter.MvpView

interface GarvoriaPickerView : MvpView {
    /**
     * Shows the railcards the user can pick from.
     */
    fun showRailcards(railcards: ArrayList<GarvoriaDisplayData>)

    /**
     * Called once the chosen garvoria has been saved.
     */
    fun finishSelection()
}
