/*
 * Callable that forwards a close tap to the view model's closeButtonTapped.
 */
package evrefen

import app.booking3.EvreFenBaseViewModel

class CloseButtonTapHandler(private val viewModel: EvreFenBaseViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.closeButtonTapped()
    }
}
