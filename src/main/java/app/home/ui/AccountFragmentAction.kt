/*
 * Switches an AccountFragment to one of three not-logged-in pages when run as a Runnable, choosing
 * by the code given at construction; each branch also makes the app bar visible.
 */
package app.home.ui

import android.view.View
import co.uk.peldemex.screen.home.AccountFragment
import com.google.android.material.appbar.AppBarLayout
import app.dispatch2.LoggedInFragmentType
import uk.co.icectoc.customer.R

// 代理會員操作函式
class AccountFragmentAction(val fragment: AccountFragment, val id: Int) : Runnable {
    override fun run() {
        // Code 0 picks variant B, 1 the SSO page, and any other value, negatives included, the
        // plain page; requireView() throws if the fragment has no view when run() is called.
        when (id) {
            0 -> {
                fragment.requireView().findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
                fragment.ssoNotLoggedInFragmentVariantB.clearLoginFields()
                fragment.showPage(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B)
            }
            1 -> {
                fragment.requireView().findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
                fragment.showPage(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT)
            }
            else -> {
                fragment.showPage(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT)
                fragment.requireView().findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
            }
        }
    }
}
