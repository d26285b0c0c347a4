/*
 * Card callback that ignores both the card and the animation flag and does nothing.
 */
package app.journey2

import journey2.Journey2

internal object NoOpCardCallback : (Journey2, Boolean) -> Unit {
    override fun invoke(card: Journey2, animated: Boolean) = Unit
}
