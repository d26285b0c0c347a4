/*
 * Creates a new LoggedInFragment each time it is invoked as a no-argument function.
 */
package app.home.ui

import co.uk.peldemex.screen.account.LoggedInFragment

// 產生個人中心登入後 Fragment 工廠
object LoggedInFragmentFactory : Function0<LoggedInFragment> {
    override fun invoke(): LoggedInFragment = LoggedInFragment()
}
