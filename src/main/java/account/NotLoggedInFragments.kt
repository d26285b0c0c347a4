package account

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

/**
 * A tab's signed-out pages (sign in, SSO sign in and its variant B) in one container, one shown at
 * a time. The page shown is kept across recreation through [FragmentStack.saveState].
 */
class NotLoggedInFragments(savedInstanceState: Bundle?, fragmentManager: FragmentManager) {

    val fragmentStack = FragmentStack(
        FragmentPageHelper(
            listOf<FragmentPageSpec<LoggedInFragmentType, BaseScreenFragment>>(
                FragmentPageSpec(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT, ::NotLoggedInFragment),
                FragmentPageSpec(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT, ::SsoNotLoggedInFragment),
                FragmentPageSpec(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B, ::SsoNotLoggedInFragmentVariantB),
            ),
            savedInstanceState?.getString("FragmentPageHelper:currentKey")?.let(LoggedInFragmentType::valueOf),
            savedInstanceState,
            fragmentManager,
        )
    )

    val fragments get() = fragmentStack.helper

    val ssoFragment: SsoNotLoggedInFragmentVariantB
        get() = fragmentStack.helper.getFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B) as SsoNotLoggedInFragmentVariantB

    /** Gives every page [listener] for its taps and texts, then adds the pages to [containerId]. */
    fun setup(listener: SsoSessionHelper, containerId: Int) {
        (fragmentStack.helper.getFragment(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT) as NotLoggedInFragment).presenter = listener
        (fragmentStack.helper.getFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT) as SsoNotLoggedInFragment).extraText = listener
        ssoFragment.extraTextSource = listener
        fragmentStack.helper.attach(containerId)
    }

    fun bind(presenter: SsoSessionHelper, containerId: Int) = setup(presenter, containerId)

    class FragmentStack(val helper: FragmentPageHelper<LoggedInFragmentType, BaseScreenFragment>) {
        fun saveState(outState: Bundle) = helper.saveState(outState)

        /** The page shown, null until one is. */
        fun current(): Page? = helper.currentFragment()?.let(::Page)

        fun getFragment(type: LoggedInFragmentType): Entry? = helper.findPage(type)?.let { Entry(type, Page(it.fragment)) }

        /** Shows [type]'s page, committed at once with [commitNow], else on the next frame. */
        fun show(type: LoggedInFragmentType, commitNow: Boolean) = helper.switchTo(type, delay = !commitNow, force = false)
    }

    class Entry(val type: LoggedInFragmentType, val fragment: Page)

    /** One signed-out page; only the active one tracks its screen views. */
    class Page(val fragment: BaseScreenFragment) {
        fun setActive(active: Boolean) = fragment.setLoading3(active)

        /** Reselecting the tab brings the page back to its top. */
        fun onTabReselected() { fragment.view?.scrollTo(0, 0) }
    }
}
