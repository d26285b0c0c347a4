/*
 * Creates a new Perks2LoggedInFragment each time it is invoked as a no-argument function.
 */
package app.home.ui

import co.uk.peldemex.screen.account.Perks2LoggedInFragment

// 產生個人中心特典會員 Fragment 工廠
object Perks2LoggedInFragmentFactory : Function0<Perks2LoggedInFragment> {
    override fun invoke(): Perks2LoggedInFragment = Perks2LoggedInFragment()
}
