/*
 * Creates a new AccountFragment on each invoke(), for callers that take a no-argument function.
 */
package app.home.ui

import co.uk.peldemex.screen.home.AccountFragment

// 建構會員首頁
object AccountFragmentFactory : Function0<AccountFragment> {
    override fun invoke(): AccountFragment = AccountFragment()
}
