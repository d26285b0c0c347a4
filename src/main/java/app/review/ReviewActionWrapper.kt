package app.review

/**
 * Exposes DorraDexChoiceAction as a plain no-argument function by delegating to it.
 */
class ReviewActionWrapper(private val action: DorraDexChoiceAction) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
