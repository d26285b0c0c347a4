/*
 * Do-nothing callback, the default onError for showOfflineAlertWithDefaults.
 */
package app.payment2

object NoOpSecondAction : () -> Unit {
    override fun invoke() {}
}
