package app.dispatch2

import co.uk.peldemex.screen.account.LoggedInFragment

/**
 * Kotlin `Function0<Unit>` that delegates `invoke()` to
 * [LoggedInFragment.presenter]`?.onSignInClicked()`.
 */
class LoggedInInvokeAction(
  @JvmField val fragment: LoggedInFragment,
) : Function0<Unit> {

  /**
   * Does nothing while presenter is null.
   */
  override fun invoke() {
    fragment.presenter?.onSignInClicked()
  }
}
