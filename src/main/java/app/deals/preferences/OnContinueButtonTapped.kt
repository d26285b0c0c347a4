/*
 * Wraps a PreferencesSheet so invoking it runs that sheet's continue handler.
 */
package app.deals.preferences

internal class OnContinueButtonTapped(private val receiver: PreferencesSheet) : Function0<Unit> {
    override fun invoke() = receiver.onContinueButtonTapped()
}
