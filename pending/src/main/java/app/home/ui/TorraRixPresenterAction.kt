package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment
import app.util.component

// 取得元件後通知 presenter
class TorraRixPresenterAction(val fragment: TorraRixFragment) : (() -> Unit) {
    override fun invoke() {
        // Injection runs first, then the presenter submits the form.
        fragment.component.inject()
        fragment.presenter.submitForm()
    }
}
