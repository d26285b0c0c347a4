package app.review

/** What the review screen does when the customer picks a passenger-assistance option. */
fun interface DorraDexChoiceAction {
    operator fun invoke()
}
