/*
 * Asks the TorraRixFragment presenter to show the destination picker when invoked.
 */
package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment

// 將動作轉交 presenter
class TorraRixLoadAction(val fragment: TorraRixFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.presenter.showDestinationPicker()
    }
}
