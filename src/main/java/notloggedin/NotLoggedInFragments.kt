/*
 * Sets up the three signed-out pages with a FragmentPageHelper keyed by LoggedInFragmentType,
 * giving it the saved state and fragment manager. bind comes after construction: it looks up each
 * page by key, casts it to its own fragment class, hands it the session helper and then attaches
 * the pages.
 */
package notloggedin

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.dispatch2.LoggedInFragmentType
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.screen.account.NotLoggedInFragment
import co.uk.peldemex.screen.account.SsoNotLoggedInFragment
import co.uk.peldemex.screen.account.SsoNotLoggedInFragmentVariantB
import core.screen.account.SsoSessionHelper
import webview.FragmentPageHelper
import webview.FragmentPageSpec

/** The signed-out pages (email sign-in, SSO sign-in and its variant B), one shown at a time. */
class NotLoggedInFragments(savedInstanceState: Bundle?, fragmentManager: FragmentManager) {

    /**
     * Each spec pairs a key with the factory that makes its page; bind casts each key's page to
     * the class made here, so keys and factories must stay matched.
     */
    val fragments = FragmentPageHelper<LoggedInFragmentType, BaseScreenFragment>(
        listOf(
            FragmentPageSpec(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT, NotLoggedInFragmentFactory(NotLoggedInFragment.Companion)),
            FragmentPageSpec(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT, SsoNotLoggedInFragmentFactory(SsoNotLoggedInFragment.Companion)),
            FragmentPageSpec(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B, SsoNotLoggedInFragmentVariantBFactory(SsoNotLoggedInFragmentVariantB.Companion)),
        ),
        null,
        savedInstanceState,
        fragmentManager,
    )

    /** Gives every page [presenter] for its buttons and texts, and adds the pages to [containerId]. */
    fun bind(presenter: SsoSessionHelper, containerId: Int) {
        (fragments.getFragment(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT) as NotLoggedInFragment).presenter = presenter
        (fragments.getFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT) as SsoNotLoggedInFragment).extraText = presenter
        (fragments.getFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B) as SsoNotLoggedInFragmentVariantB).extraTextSource = presenter
        // Runs last, so every page already holds the presenter.
        fragments.attach(containerId)
    }
}
