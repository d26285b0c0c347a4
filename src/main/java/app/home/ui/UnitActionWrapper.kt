/*
 * Wraps another no-argument action and runs it on each invoke; anything the action throws reaches
 * the caller.
 */
package app.home.ui

// 包裝並執行傳入動作的 Lambda
class UnitActionWrapper(val action: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        action.invoke()
    }
}
