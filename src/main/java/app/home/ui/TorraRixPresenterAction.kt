/*
 * Asks the TorraRixFragment presenter to submit the form when invoked.
 */
package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment

// 取得元件後通知 presenter
class TorraRixPresenterAction(val fragment: TorraRixFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.presenter.submitForm()
    }
}
