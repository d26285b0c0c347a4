/*
 * Shows the account tab by holding five child pages in a FragmentPageHelper and acting as the
 * PromoCardsView that AccountPresenter drives. onActivityCreated builds the pages, takes the
 * logged-in, Perks 2, not-logged-in and both SSO fragments out of the helper and hands each the
 * same presenter. After that, each presenter callback either switches the visible page, updates
 * one child page (mostly posted through runOnUiThread on that child's host activity) or starts
 * another activity. The presenter is attached in onStart, refreshAnalytics and
 * onTrackingFlowComplete and dropped in onDestroy. Every lateinit field is set in
 * onActivityCreated, so a callback arriving before then throws
 * UninitializedPropertyAccessException.
 */
package co.uk.peldemex.screen.home

import core.screen.account.AccountPresenter
import core.screen.account.LoyaltyAccountPageContent
import core.screen.account.PromoCardsView
import core.screen.account.SsoSessionHelper
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.TextView
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.BaseFragmentTab
import co.uk.peldemex.screen.account.LoggedInFragment
import co.uk.peldemex.screen.account.NotLoggedInFragment
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.screen.account.SsoNotLoggedInFragment
import co.uk.peldemex.screen.account.SsoNotLoggedInFragmentVariantB
import co.uk.peldemex.screen.appSettings.AppSettingsActivity
import co.uk.peldemex.screen.earnAndSpend.EarnAndSpendActivity
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import co.uk.peldemex.screen.pelraRex.PelraRexInitialModalActivity
import co.uk.peldemex.screen.pelraRex.PelraRexSelectionActivity
import co.uk.peldemex.view.AccountCta
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorsalin.sdk.view.AppInboxListActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import app.util.AppUtils
import app.util.ComponentProvider
import core.model.PromoCard
import app.dispatch2.LoggedInFragmentType
import app.ui.helpers.NavigationHelpers
import notloggedin.NotLoggedInFragmentFactory
import notloggedin.SsoNotLoggedInFragmentFactory
import notloggedin.SsoNotLoggedInFragmentVariantBFactory
import app.home.ui.ContentRefreshable
import app.home.ui.LoggedInFragmentFactory
import app.home.ui.Perks2LoggedInFragmentFactory
import app.home.ui.Tab
import logging.ActivityTransitions
import uk.co.icectoc.customer.R
import webview.FragmentPageHelper
import webview.FragmentPageSpec
import webview.getWebViewMajorVersion

class AccountFragment : BaseFragmentTab(), PromoCardsView {
	override val launchPage = Tab.ACCOUNT
	/**
	 * Set in onActivityCreated from ComponentProvider. It is also cast to SsoSessionHelper there,
	 * so the object supplied must implement that interface or setup fails with ClassCastException.
	 */
	lateinit var presenter: AccountPresenter
	lateinit var loggedInFragment: LoggedInFragment
	lateinit var notLoggedInFragment: NotLoggedInFragment
	lateinit var perks2LoggedInFragment: Perks2LoggedInFragment
	lateinit var ssoNotLoggedInFragment: SsoNotLoggedInFragment
	lateinit var ssoNotLoggedInFragmentVariantB: SsoNotLoggedInFragmentVariantB
	/**
	 * Keyed by LoggedInFragmentType. It owns the child fragments, the current page and their saved
	 * state.
	 */
	lateinit var fragmentPageHelper: FragmentPageHelper<LoggedInFragmentType, BaseScreenFragment>

	/**
	 * Reads the current key and fragment before navigate, because after navigate the current key
	 * is already page and the old fragment could not be found. The new page always gets
	 * setLoading3(true). Only a real switch, say LOGGED_IN to PERKS_2, also sets the old page's
	 * flag to false, tracks the new page and refreshes the old one if it is ContentRefreshable.
	 * Showing the page already shown does only the first step.
	 */
	fun showPage(page: LoggedInFragmentType) {
		val currentKey = fragmentPageHelper.getEntry(fragmentPageHelper.currentKey)?.key
		val currentFragment = fragmentPageHelper.getEntry(fragmentPageHelper.currentKey)?.fragment
		fragmentPageHelper.navigate(page, isForward = true)
		val newFragment = fragmentPageHelper.getEntry(page)?.fragment
		newFragment?.setLoading3(true)
		if (currentKey != page) {
			currentFragment?.setLoading3(false)
			newFragment?.trackScreen()
			if (currentFragment is ContentRefreshable) currentFragment.refreshContent()
		}
	}

	override fun onTrackingFlowComplete() {
		// A missing activity or intent, as well as a missing extra, gives false.
		val displayPelraRex = activity?.intent?.getBooleanExtra(
			"RootActivity:displayPelraRex",
			false
		)?: false

		if (displayPelraRex) {
			// Attaches the view before onPrivacyClicked, so the presenter can call back into this
			// fragment.
			presenter.takeView2(this)
			presenter.onPrivacyClicked()
		}
	}

	/**
	 * The child page is tracked last and is skipped when no page is current yet.
	 */
	override fun trackScreen() {
		super.trackScreen()
		presenter.onRetry()
		fragmentPageHelper.currentFragment()?.trackScreen()
	}

	override fun showPromoTitle(title: String?) {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.setGreeting(title) }
	}

	/**
	 * The page switch and the hiding both run inside the posted block, so the logged-in page is
	 * current before both pages collapse their content.
	 */
	override fun showPromoLoading() {
		hostActivity.runOnUiThread {
			showPage(LoggedInFragmentType.LOGGED_IN_FRAGMENT)
			setContentVisibility(false)
		}
	}

	/**
	 * Unlike most callbacks, the page switch and the app bar change run on the caller's thread.
	 * Only the error text is posted. A null message leaves the points error untouched.
	 */
	override fun showPromoError(message: String?) {
		showPage(LoggedInFragmentType.LOGGED_IN_FRAGMENT)
		requireView().findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
		message?.let {
			loggedInFragment.hostActivity.runOnUiThread { loggedInFragment.setPointsError(it) }
		}
	}


	override fun showPromoDates(inboxCtaTitle: String, inboxCtaSubtitle: String) {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.updateInboxCta(inboxCtaTitle, inboxCtaSubtitle) }
	}

	override fun setPromoFlags(flagOne: Boolean, flagTwo: Boolean, flagThree: Boolean) {
		// Content shows only when all three flags are true. For example (true, true, false) gives
		// GONE.
		if (flagOne && flagTwo && flagThree) setContentVisibility(true) else setContentVisibility(false)
	}

	/**
	 * Uses GONE rather than INVISIBLE, so hidden content takes no space. The value is applied to
	 * both the logged-in and the Perks 2 page, each through its own host activity.
	 */
	fun setContentVisibility(visible: Boolean) {
		val visibility = if (visible) View.VISIBLE else View.GONE
		loggedInFragment.hostActivity.runOnUiThread {
			loggedInFragment.setContentVisibility(visibility)
		}
		perks2LoggedInFragment.hostActivity.runOnUiThread {
			perks2LoggedInFragment.setContentVisibility(visibility)
		}
	}

	override fun showPromoRetry() {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.showLoading() }
	}

	override fun hidePromoRetry() {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.hideLoading() }
	}

	/**
	 * The code is shown as the points balance. Both posts go to the same host activity queue in
	 * order, so the balance is set before the runnable below runs.
	 */
	override fun showPromoCode(code: String?) {
		hostActivity.runOnUiThread { loggedInFragment.setPointsBalance(code) }
		// The signed-in (Perks) page with the customer's name: TaskRunnable 26 shows it.
		hostActivity.runOnUiThread(app.dispatch.TaskRunnable(26, this, code))
	}

	override fun setPromoCount(count: Int) {
		// Runs on the caller's thread. requireView throws IllegalStateException if the Perks 2
		// page has no view yet.
		perks2LoggedInFragment.requireView().findViewById<AccountCta>(R.id.inboxCta).setBadgeCount(count)
	}

	override fun hidePromos() {
		hostActivity.runOnUiThread {
			// Switches only to the plain not-logged-in page, not to either SSO variant.
			showPage(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT)
		}
	}

	override fun showPromoDetails() {
		loggedInFragment.hostActivity.runOnUiThread { loggedInFragment.goToLoyaltyCardTab() }
	}

	override fun showPromoContent(loyalty: LoyaltyAccountPageContent?) {
		// Without content it is the Perks page's non-member view (mode 6), as mode 2 is the member's.
		if (loyalty == null) perks2LoggedInFragment.hostActivity.runOnUiThread(app.dispatch2.PerksUiUpdateRunnable(perks2LoggedInFragment, 6))
		// The logged-in page receives the content even when it is null.
		loggedInFragment.hostActivity.runOnUiThread { loggedInFragment.setContentAndShowLoyaltyForEmbeddedBarcode(loyalty) }
	}

	override fun showPromoEmpty() {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.showEmptyState() }
	}

	override fun showPromoList(data: ArrayList<*>, showWarning: Boolean) {
		val fragment = perks2LoggedInFragment
		// Bound method reference, so a tap on a promo in the list reaches
		// presenter.onPromoSelected directly.
		val onPromoClicked = presenter::onPromoSelected
		fragment.hostActivity.runOnUiThread {
			fragment.setData(data, onPromoClicked, showWarning)
		}
	}

	override fun onPromoClicked(competitionCard: PromoCard, onPostClick: (() -> Unit)?) {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.createAndShowDialogFragment(competitionCard, onPostClick) }
	}

	override fun onPromoApplied() {
		// Starts the inbox from the fragment with no request code, so no result comes back here.
		startActivity(Intent(context, AppInboxListActivity::class.java))
	}

	override fun onPromoRefreshed() {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.hideLoading() }
	}

	override fun showPromoSuccess() {
		loggedInFragment.hostActivity.runOnUiThread { loggedInFragment.showLoyaltyDetails() }
	}

	override fun onPromoRemoved() {
		perks2LoggedInFragment.hostActivity.runOnUiThread {
			perks2LoggedInFragment.hideLoading()
			perks2LoggedInFragment.reload()
		}
	}

	override fun onPromoDetailsClicked(loyaltyCard: PromoCard, onPostClick: (() -> Unit)?) {
		loggedInFragment.hostActivity.runOnUiThread {
			loggedInFragment.createAndShowDialogFragment(loyaltyCard, onPostClick)
		}
	}

	override fun clearPromos() {
		perks2LoggedInFragment.hostActivity.runOnUiThread {
			perks2LoggedInFragment.reload()
		}
	}

	/**
	 * Opens the join-loyalty screen, then clears cookies on the caller's thread. The cookie step
	 * runs only when getWebViewMajorVersion returns non-null. removeAllCookies gets no callback,
	 * and flush writes the cleared store out.
	 */
	override fun hidePromoSpinner() {
		hostActivity.runOnUiThread { with(NavigationHelpers) { hostActivity.openJoinLoyalty() } }
		getWebViewMajorVersion()?.let {
			val cookieManager: CookieManager = CookieManager.getInstance()
			cookieManager.removeAllCookies(null)
			cookieManager.flush()
		}
	}

	override fun showPromoSpinner() {
		// Uses request code 14, the same code as onPromoDismissed, so a result cannot tell the two
		// screens apart by code alone.
		startActivityForResult(Intent(context, PelraRexSelectionActivity::class.java), 14)
	}

	override fun onPromoDismissed() {
		// The modal slides in from the bottom while this screen holds.
		startActivityForResult(Intent(context, PelraRexInitialModalActivity::class.java), 14, ActivityTransitions.create(requireContext(), R.anim.slide_in_bottom, R.anim.hold).toBundle())
	}

	override fun onPromoScrolled() {
		with(NavigationHelpers) { requireContext().openCompetition() }
	}

	override fun refreshPromos() {
		// Does nothing when the fragment has no context.
		context?.let { with(NavigationHelpers) { it.openZenneBex() } }
	}

	override fun hidePromoConfirm() {
		// requireContext throws IllegalStateException if the fragment is detached.
		val context = requireContext()
		context.startActivity(Intent(context, AppSettingsActivity::class.java))
	}

	override fun showPromoConfirm() {
		// The loading state is shown before the reload, within the same posted block.
		perks2LoggedInFragment.hostActivity.runOnUiThread {
			perks2LoggedInFragment.showLoading()
			perks2LoggedInFragment.reload()
		}
	}

	override fun showPromoDialog(pelraRexCtaTitle: String, pelraRexCtaSubtitle: String) {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.updatePelraRexCta(pelraRexCtaTitle, pelraRexCtaSubtitle) }
	}

	override fun showPromoWarning() {
		startActivity(Intent(context, JoinLoyaltyActivity::class.java))
	}

	override fun hidePromoWarning() {
		perks2LoggedInFragment.hostActivity.runOnUiThread { perks2LoggedInFragment.setShowWarning(false) }
	}

	override fun showNoPromos() {
		val context = requireContext()
		val activity = activity
		val intent = Intent(context, EarnAndSpendActivity::class.java)
		// Transition options are built once and passed to whichever start path is taken.
		val transition = ActivityTransitions.create(context, R.anim.slide_in_bottom, R.anim.hold)
		// Started through the activity so that it receives the result
		if (activity != null) {
			activity.startActivityForResult(intent, 400, transition.toBundle())
		} else {
			// This path passes no request code, so no result is delivered.
			context.startActivity(intent, transition.toBundle())
		}
	}

	override fun showPromoMessage(imageUrl: String) {
		// Preloads into Glide's cache without a target view. Each listener returns true, which
		// marks the outcome as handled. On success the presenter's onHelpClicked is called; on
		// failure only a log line is written.
		val request = Glide.with(requireContext()).load(imageUrl)
		request.listener(object : RequestListener<Drawable> {
			override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
				logger.e("Failed to load join loyalty screen background image")
				return true
			}

			override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
				presenter.onHelpClicked()
				return true
			}
		})
		request.preload()
	}

	override fun showPromoLink(imageUrl: String) {
		// Unlike showPromoMessage, this request is bound to this fragment's lifecycle. Success
		// calls presenter.onStart and failure calls presenter.onRefresh.
		val request = Glide.with(this).load(imageUrl)
		request.listener(object : RequestListener<Drawable> {
			override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
				presenter.onRefresh()
				return true
			}

			override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
				presenter.onStart()
				return true
			}
		})
		request.preload()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		val hostActivity = hostActivity

		// The three not-logged-in specs come after the two logged-in ones, giving five pages in
		// all, one per key.
		val notLoggedInPages = listOf<FragmentPageSpec<LoggedInFragmentType, BaseScreenFragment>>(
			FragmentPageSpec(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT, NotLoggedInFragmentFactory(NotLoggedInFragment.Companion)),
			FragmentPageSpec(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT, SsoNotLoggedInFragmentFactory(SsoNotLoggedInFragment.Companion)),
			FragmentPageSpec(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B, SsoNotLoggedInFragmentVariantBFactory(SsoNotLoggedInFragmentVariantB.Companion)),
		)
		val pages = listOf<FragmentPageSpec<LoggedInFragmentType, BaseScreenFragment>>(
			FragmentPageSpec(LoggedInFragmentType.LOGGED_IN_FRAGMENT, LoggedInFragmentFactory),
			FragmentPageSpec(LoggedInFragmentType.PERKS_2_LOGGED_IN_FRAGMENT, Perks2LoggedInFragmentFactory),
		) + notLoggedInPages

		// No initial page is given. savedInstanceState lets the helper restore its earlier
		// fragments and current page.
		fragmentPageHelper = FragmentPageHelper(pages, null, savedInstanceState, childFragmentManager)

		// Each cast assumes the factory for that key built the matching fragment type. Otherwise
		// it throws ClassCastException.
		ssoNotLoggedInFragment = fragmentPageHelper.getFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT) as SsoNotLoggedInFragment
		ssoNotLoggedInFragmentVariantB = fragmentPageHelper.getFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B) as SsoNotLoggedInFragmentVariantB
		loggedInFragment = fragmentPageHelper.getFragment(LoggedInFragmentType.LOGGED_IN_FRAGMENT) as LoggedInFragment
		perks2LoggedInFragment = fragmentPageHelper.getFragment(LoggedInFragmentType.PERKS_2_LOGGED_IN_FRAGMENT) as Perks2LoggedInFragment
		notLoggedInFragment = fragmentPageHelper.getFragment(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT) as NotLoggedInFragment

		presenter = ComponentProvider.get(this).accountPresenter()

		// Every page shares one presenter. Both SSO pages see it only through SsoSessionHelper.
		notLoggedInFragment.presenter = presenter
		ssoNotLoggedInFragment.extraText = presenter as SsoSessionHelper
		ssoNotLoggedInFragmentVariantB.extraTextSource = presenter as SsoSessionHelper
		loggedInFragment.presenter = presenter
		perks2LoggedInFragment.presenter = presenter

		// Both SSO pages get the same entryPoint argument.
		ssoNotLoggedInFragment.arguments = Bundle().apply { putString("entryPoint", "my_lner") }
		ssoNotLoggedInFragmentVariantB.arguments = Bundle().apply { putString("entryPoint", "my_lner") }

		// The container is set only after all pages are wired, so any page shown there already has
		// its presenter.
		fragmentPageHelper.setContainer(R.id.loggedInStateContainer)

		// Hides the logo and shows the account title in its place.
		requireView().findViewById<AppBarLayout>(R.id.appBar).run {
			findViewById<ImageView>(R.id.lnerLogo).visibility = View.GONE
			findViewById<TextView>(com.dorsalin.sdk.R.id.title).text = this@AccountFragment.resources.getString(R.string.title_your_account)
			findViewById<TextView>(com.dorsalin.sdk.R.id.title).visibility = View.VISIBLE
		}

		val helpCta = requireView().findViewById<MaterialButton>(R.id.helpButton)
		// The help click is wrapped by the host activity's analytics state before the help screen
		// opens.
		helpCta.setOnClickListener(hostActivity.analyticsState.toClickListener {
			AppUtils.startHelp(requireContext())
		})
		// Last, as it may end the tracking flow at once, which uses the presenter and the pages.
		super.onActivityCreated(savedInstanceState)
	}


	/**
	 * Inflated without attaching, since the fragment manager adds the view to container itself.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragment_account, container, false)



	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Page state is written after the base state into the same bundle that onActivityCreated
		// later passes back to the helper.
		fragmentPageHelper.saveState(outState)
	}

	override fun onStart() {
		super.onStart()
		// Re-attaches the view on every start. Nothing here drops it on stop, so it stays attached
		// until onDestroy.
		presenter.takeView2(this)
	}

	override fun refreshAnalytics() {
		super.refreshAnalytics()
		presenter.takeView2(this)
		// Also attaches the view and pads the header spacer by the status bar height.
		adjustHeightForStatusBar(requireView().findViewById<View>(R.id.headerBarTopSpacer))
	}

	override fun onDestroy() {
		super.onDestroy()
		// Detaches the view after the base teardown.
		presenter.dropView2()
	}

	companion object {
		/**
		 * Creates the fragment with no arguments.
		 */
		fun newInstance() = AccountFragment()
	}
}
