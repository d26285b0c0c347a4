package app.booking3

/** Retry after a menu failed to load: the menus are shown again. */
class ShowDiningOptionsAction(private val presenter: EvreFenPresenter) : () -> Unit {
    override fun invoke() {
        presenter.showDiningOptions()
    }
}
