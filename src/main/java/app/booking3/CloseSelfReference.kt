package app.booking3

/** Closes the dining menu screen. */
class CloseSelfReference(private val view: EvreFenView) : () -> Unit {
    override fun invoke() {
        view.closeSelf()
    }
}
