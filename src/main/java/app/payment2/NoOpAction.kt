/*
 * Do-nothing callback, the default onCancel for showOfflineAlertWithDefaults.
 */
package app.payment2

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
