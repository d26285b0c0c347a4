/*
 * Drives the account screen through PromoCardsView. Session and listener callbacks are registered
 * in onViewTaken and removed in onViewDropped. Each callback re-reads the user's loyalty status
 * into membershipType and calls updateAccountView, which picks one layout from login state,
 * feature flags and that status. Click handlers track analytics and open web pages, dialogs or
 * offers. The two web pages opened with pendingRefresh set lead onRetry to sync the session once.
 * CMS fetches, inbox counts, perks and session work run in coroutines started with launch.
 */
package core.screen.account

import app.analytics.AnalyticsEvents
import app.analytics2.AnalyticsEvent
import app.analytics2.ScreenName as AnalyticsScreen
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioSessionProviderImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.booking.LoyaltyCompetitions
import app.booking.TrackLoyaltyCompetitionAction
import app.cache.AppCache
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.idfa.FacebookOptInStore
import app.idfa.OptInStatus as TrackingOptInStatus
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.offers.ModalDisplayOffer
import app.offers.OfferBase
import app.offers.OfferPlacement
import app.offers.SimpleDisplaySynorioOffer
import app.presenter.AlertAction
import app.presenter.BasePresenter
import app.presenter.NoOpHandler
import state.ContextHolderImpl
import app.session2.SessionListener
import app.session2.SessionManagerImpl as SessionManagerImpl2
import app.text.style.ResultHolder
import app.booking.ui.Result as ResultKt
import app.booking.ui.WebViewParameters
import repository.NetworkInboxRepository
import repository.NetworkOffersRepository
import repository.UserInteractionProviderImpl
import app.trace.NetworkTraceRepository
import toast.ToastService
import loyalty.LoyaltyCreditStore as LoyaltyCreditProvider
import errors.statusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountPresenter(
    dispatchers: RunnerContextImpl,
    internal val sessionManager: SessionManagerImpl2,
    private val configManager: ConfigManager,
    private val sessionProvider: SessionManagerImpl,
    private val analyticsProvider: AnalyticsTracker,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    internal val offersRepository: NetworkOffersRepository,
    internal val userInteractionProvider: UserInteractionProviderImpl,
    private val modalOfferProvider: ContextHolderImpl,
    internal val loyaltyCreditProvider: LoyaltyCreditProvider,
    private val storageProvider: AppCache,
    private val competitionHelper: LoyaltyCompetitions,
    private val userTrackingOptInProvider: FacebookOptInStore,
    internal val crashLogger: ToastService,
    internal val analyticsHelper: AnalyticsEvents,
    private val loginDelegateManager: DefaultListenerRegistry,
    private val loginNavigationHelper: ResultHolder,
    private val synorioSessionProvider: SynorioSessionProviderImpl,
    private val synorioInboxRepository: NetworkInboxRepository,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<PromoCardsView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    SessionListener, Listener, SsoSessionHelper {

    override val logTag: String
        get() = screenName

    /**
     * Set when the account details or loyalty page is opened; onRetry clears it and syncs the
     * session, so a retry without such a visit does nothing.
     */
    private var pendingRefresh = false

    /**
     * Kept so a new join-loyalty fetch is skipped while the previous one is active; a null or
     * completed job lets the next call start.
     */
    private var joinLoyaltyJob: Job? = null

    /**
     * Limits competition view tracking to the first render that finds an active competition;
     * nothing in this class resets it.
     */
    private var competitionsShown = false

    /**
     * Loyalty status copied from user info in onViewTaken and onSessionReset, and null when there
     * is no user info; rendering and the click handlers branch on it.
     */
    private var membershipType: SynorioUserSession.OptInStatus? = null

    fun onStart() {
        view.onPromoDismissed()
    }

    /**
     * Shows the cached image when CMS data is already cached, otherwise a spinner; it never starts
     * a fetch.
     */
    fun onStop() {
        analyticsProvider.track(AnalyticsEvent.AddThirdPartyTicketTapped)
        val cmsStaticData = cmsStaticDataProvider.getCachedStaticData()
        if (cmsStaticData != null) {
            view.showPromoLink(cmsStaticData.pelraRexInitialModal.image)
        } else {
            view.showPromoSpinner()
        }
    }

    override fun getSessionToken(): String? = null

    private fun fetchJoinLoyaltyScreenContent() {
        // Returns early while a previous fetch is still active, so repeated taps start at most one
        // request.
        if (joinLoyaltyJob?.isActive == true) return
        joinLoyaltyJob = launch {
            val response = cmsStaticDataProvider.fetchStaticData()
            // On success only the background image reaches the view; on failure the message is
            // shown through crashLogger and logged, and the view is not updated.
            when (response) {
                is ResultKt.Success -> {
                    response.data.joinLoyaltyScreen.backgroundImage.let { view.showPromoMessage(it) }
                }
                is ResultKt.Failure -> {
                    crashLogger.show("Could not fetch CMS static data for join loyalty screen")
                    logger.log("Could not fetch CMS static data for join loyalty screen")
                }
            }

        }

    }

    private fun showInboxCtaIfEnabled() {
        if (configManager.isInboxEnabled()) {
            val cmsStaticData = cmsStaticDataProvider.getStaticData()
            view.showPromoDates(
                title = cmsStaticData.accountInboxCta.title,
                value = cmsStaticData.accountInboxCta.subtitle,
            )
            // The unread count is requested only when a Synorio session already exists.
            // Otherwise the badge keeps whatever it showed before.
            if (synorioSessionProvider.isSessionActive()) {
                launch {
                    synorioInboxRepository.getUnreadMessagesCount().map {
                        view.setPromoCount(unreadMessagesCount)
                    }
                }
            }
        } else {
            // With the inbox disabled the view gets showPromoRetry instead of the CTA and the
            // unread count.
            view.showPromoRetry()
        }
    }

    private fun showJoinLoyaltyPromo() {
        view.showPromoDetails()

        // One map serves both the view event sent now and the select event sent on tap, so both
        // carry the same promotion id and slot.
        val promoParameters = mapOf(
            "promotion_id" to "join_loyalty",
            "creative_slot" to "account",
        )

        analyticsProvider.trackEvent(
            AnalyticsEvent.ViewPromotion,
            promoParameters,
        )

        // Without cached CMS data the tap callback is never registered, so only the view event is
        // tracked.
        cmsStaticDataProvider.getCachedStaticData()?.let { cmsStaticDataResponse ->
            view.onPromoDetailsClicked(cmsStaticDataResponse.loyaltyPromoCards.joinLoyaltyCard) {
                analyticsProvider.trackEvent(
                    AnalyticsEvent.SelectPromotion,
                    promoParameters,
                )
                fetchJoinLoyaltyScreenContent()
            }
        }
    }

    /**
     * Opens the forgot-password URL in a web view titled with the SSO URL; the isLoggedIn argument
     * only sets showModally.
     */
    override fun setLoggedIn(isLoggedIn: Boolean) {
        analyticsProvider.track(AnalyticsEvent.ForgotPasswordTapped)
        view.openUrl(
            configManager.getForgotPasswordUrl(),
            WebViewParameters(
                title = configManager.getSsoUrl(),
                showModally = isLoggedIn,
                authToken = null,
            ),
            false,
        )
    }

    private fun updateAccountView() {
        if (!hasView()) return
        val notLoggedIn = !sessionProvider.isLoggedIn()

        // The branches are checked in order and the first match wins: signed out with loyalty and
        // SSO, signed out with loyalty, signed out, then signed in with competitions, signed in
        // with the loyalty program, or neither.
        if (notLoggedIn && configManager.isLoyaltyEnabled() && configManager.isSsoEnabled()) {
            view.hidePromos()
        } else if (sessionProvider.isLoggedIn().not() && configManager.isLoyaltyEnabled() == true) {
            view.showPromoLoading()
        } else if (sessionProvider.isLoggedIn().not()) {
            view.hidePromoSpinner()
        } else if (configManager.isCompetitionsEnabled()) {
            view.showPromoCode(sessionProvider.getUserInfo()?.firstName)

            // With nothing cached, this whole competition card block is skipped, but the
            // membership section after it still runs.
            cmsStaticDataProvider.getCachedStaticData()?.let { response ->
                val competitions = response.competitionScreen
                val loyaltyPromoCard = response.loyaltyPromoCards.competitionsLoyaltyCard

                if (competitionHelper.isCompetitionActive(competitions)) {
                    if (!competitionsShown) {
                        competitionHelper.trackCompetitionView(
                            screen = competitions,
                            creativeSlot = "account",
                        )
                    }

                    // OPTED_IN members end the action with onPromoScrolled; any other status, null
                    // included, ends by fetching join-loyalty content.
                    val action = when (membershipType) {
                        SynorioUserSession.OptInStatus.OPTED_IN -> {
                            TrackLoyaltyCompetitionAction(
                                loyaltyCompetitions = competitionHelper,
                                source = "account",
                                membershipType = "loyalty member",
                                onComplete = { view.onPromoScrolled() },
                            )
                        }
                        else -> {
                            TrackLoyaltyCompetitionAction(
                                loyaltyCompetitions = competitionHelper,
                                source = "account",
                                membershipType = "non-loyalty member",
                                onComplete = { fetchJoinLoyaltyScreenContent() },
                            )
                        }
                    }

                    // The lambda defers action.invoke() until the view calls it.
                    view.onPromoClicked(
                        promoCard = loyaltyPromoCard,
                        action = { action.invoke() },
                    )
                    competitionsShown = true
                } else {
                    view.hidePromoWarning()
                }
            }
            // Turns the status into its 1-based declaration position: the first OptInStatus
            // constant gives 1, and the second and third give 2 and 3. A null status stays null
            // and shares the second branch, and any other position matches nothing.
            when (membershipType?.ordinal?.plus(1)) {
                1 -> {
                    view.hidePromoRetry()
                    // Perks and the member view run in separate coroutines; this branch passes
                    // false to UpdateAndDisplayPerksContinuation, the other branch passes true,
                    // and both pass 6.
                    launch { UpdateAndDisplayPerksContinuation(this@AccountPresenter, 6, false).run(this) }
                    launch { LoyaltyMemberViewCoroutine(this@AccountPresenter)() }
                    // With PelraRex on, the CTA flag picks either the CMS title or the fixed "Add
                    // your journey" title with the CMS loyalty subtitle; with PelraRex off the
                    // dialog section is emptied.
                    if (configManager.isPelraRexEnabled()) {
                        val cmsStaticData = cmsStaticDataProvider.getStaticData()
                        if (configManager.isPelraRexCtaEnabled()) {
                            view.showPromoDialog(
                                title = cmsStaticData.accountPelraRexCta.title,
                                value = cmsStaticData.accountPelraRexCta.subtitle,
                            )
                        } else {
                            view.showPromoDialog(
                                title = "Add your journey",
                                value = cmsStaticData.loyaltyAccountPage.loyaltySectionSubtitle,
                            )
                        }
                    } else {
                        view.showPromoEmpty()
                    }
                    showInboxCtaIfEnabled()
                }
                2, 3, null -> {
                    view.showPromoContent()
                    launch { UpdateAndDisplayPerksContinuation(this@AccountPresenter, 6, true).run(this) }
                    view.showPromoTitle(configManager.getJourneyLabel())

                    // Here both flags must be on for the CMS CTA; otherwise showPromoEmpty runs,
                    // with no fixed-title fallback.
                    if (configManager.isPelraRexEnabled() && configManager.isPelraRexCtaEnabled()) {
                        val cmsStaticData = cmsStaticDataProvider.getStaticData()
                        view.showPromoDialog(
                            title = cmsStaticData.accountPelraRexCta.title,
                            value = cmsStaticData.accountPelraRexCta.subtitle,
                        )
                    } else {
                        view.showPromoEmpty()
                    }
                    showInboxCtaIfEnabled()
                }
            }
        } else if (configManager.isLoyaltyProgramEnabled()) {
            // Same position mapping as above, but here a null status or any position past 3
            // matches no branch, leaving only the greeting after the when.
            when (membershipType?.ordinal?.plus(1)) {
                1 -> {
                    view.showPromoSuccess()
                    // With no cached CMS data, position 1 shows the success state only: no page
                    // content and no PelraRex warning or clear.
                    cmsStaticDataProvider.getCachedStaticData()?.let { cmsStaticData ->
                        view.showPromoContent(
                            content = LoyaltyAccountPageContent(
                                title = cmsStaticData.loyaltyAccountPage.loyaltySectionTitle,
                                subtitle = cmsStaticData.loyaltyAccountPage.loyaltySectionSubtitle,
                                youAreAMemberMessage = cmsStaticData.loyaltyAccountPage.youAreAMemberMessage,
                            ),
                        )
                        if (configManager.isPelraRexEnabled()) {
                            view.showPromoWarning()
                        } else {
                            view.clearPromos()
                        }
                    }
                }
                2 -> {
                    showJoinLoyaltyPromo()
                }
                3 -> {
                    // Position 3 shows the join promo only when join-loyalty is enabled; otherwise
                    // it gets the same success state as position 1.
                    if (configManager.isJoinLoyaltyEnabled()) {
                        showJoinLoyaltyPromo()
                    } else {
                        view.showPromoSuccess()
                    }
                }
            }
            // Runs after the when for every status, passing the first name, or null when there is
            // no user info.
            view.showPromoError(sessionProvider.getUserInfo()?.firstName)
        } else {
            // Signed in with neither competitions nor the loyalty program: details, success and
            // greeting only.
            view.showPromoDetails()
            view.showPromoSuccess()
            view.showPromoError(sessionProvider.getUserInfo()?.firstName)
        }
    }

    override fun onSessionReset() {
        // Re-reads the status before rendering so the view reflects the session's current loyalty
        // state.
        membershipType = sessionProvider.getUserInfo()?.loyaltyStatus
        updateAccountView()
    }

    override fun onUpdate() {
        // Listener updates take the same path as a session reset.
        onSessionReset()
    }

    override fun onViewDropped() {
        sessionManager.removeSessionListener(this)
        loginDelegateManager.removeListener(this)
    }

    override fun onViewTaken() {
        super.onViewTaken()
        // Both registrations are undone in onViewDropped; the status is read before the first
        // render so updateAccountView has it.
        sessionManager.addSessionListener(this)
        loginDelegateManager.addListener(this)
        membershipType = sessionProvider.getUserInfo()?.loyaltyStatus
        updateAccountView()
        // Any opt-in status other than NEVER_ASKED gives true.
        val trackForUser = userTrackingOptInProvider.getOptInStatus() != TrackingOptInStatus.NEVER_ASKED
        if (hasView()) {
            view.setPromoFlags(trackForUser, configManager.isRefreshEnabled(), configManager.isAccountSettingsEnabled())
        }
    }

    /** The account details page (the signed-in page's details button). */
    fun onSignInClicked() {
        analyticsProvider.track(AnalyticsEvent.AccountDetailsTapped)
        view.openUrl(
            configManager.getAccountDetailsUrl(),
            WebViewParameters(
                title = configManager.getAccountDetailsLabel(),
            ),
            false,
        )
        // Makes the next onRetry sync the session once.
        pendingRefresh = true
    }

    /** The signed-out page's sign-in button (NotLoggedInLoginAction). */
    override fun refreshSession() {
        ResultHolder.startSignIn(loginNavigationHelper, view, AnalyticsScreen.MyLner)
    }

    fun onCreateAccountClicked() {
        view.hidePromoConfirm()
    }

    fun onForgotPassword() {
        view.showNoPromos()
    }

    fun onSupportClicked() {
        analyticsProvider.track(AnalyticsEvent.AccountScreenAppInboxTapped)
        // ensureSession runs in the launched coroutine and only the view call switches to
        // Dispatchers.Main; if ensureSession throws, onPromoApplied is not reached.
        launch {
            synorioSessionProvider.ensureSession()
            withContext(Dispatchers.Main) {
                view.onPromoApplied()
            }
        }
    }

    fun onHelpClicked() {
        // Returns with a warning when the view is gone, so no event is tracked and no flags are
        // stored.
        if (!hasView()) {
            logger.warn("Dropped view before glide callback for join loyalty screen")
            return
        }
        analyticsProvider.trackEvent(
            AnalyticsEvent.ViewPromotion, mapOf(
                "promotion_id" to "join_loyalty_screen",
                "creative_slot" to "accounts_screen_offer",
            )
        )
        // Both flags are saved as the string "true", marking both promo screens as shown.
        storageProvider.put(key = "hasShownJoinLoyaltyPromoScreen", value = "true")
        storageProvider.put(key = "hasShownLoyaltyPromoScreen", value = "true")

        view.showPromoWarning()
    }

    fun onLogoutClicked() {
        view.showPromoWarning()
    }

    override fun clearSession() {
        loginNavigationHelper.onCreateAccountTapped(view, AnalyticsScreen.MyLner, null)
    }

    fun onTermsClicked() {
        analyticsProvider.track(AnalyticsEvent.LoyaltyAccountViewed)
        view.openUrl(
            configManager.getLoyaltyUrl(),
            WebViewParameters(
                title = configManager.getLoyaltyLabel(),
            ),
            false,
        )
        pendingRefresh = true
    }

    fun onPrivacyClicked() {
        val userIsLoyaltyMember = membershipType == SynorioUserSession.OptInStatus.OPTED_IN

        // perksNew needs all four conditions; for example, a logged-in member with PelraRex off
        // takes the else path and sees the "not available" message.
        val perksNew = configManager.isLoyaltyProgramEnabled() &&
                configManager.isPelraRexEnabled() &&
                sessionProvider.isLoggedIn() &&
                userIsLoyaltyMember
        if (perksNew) {
            view.showPromoSpinner()
        } else {
            val nonLoyaltyMember = membershipType != SynorioUserSession.OptInStatus.OPTED_IN
            // Logged out is checked first, so a logged-out user gets the login message whatever
            // the membership status.
            val message = when {
                sessionProvider.isLoggedIn().not() -> "You must log in to add a journey"
                nonLoyaltyMember -> "You must be a member of Acme Rewards to add a journey"
                else -> "This feature is not available at this time, we apologise for any inconvenience"
            }

            view.showAlertDialogWithDefaults(
                message = message,
                title = "",
                positiveAction = AlertAction("OK", NoOpHandler),
            )
        }
    }

    fun onPromoSelected(offer: OfferBase) {
        val isLoyaltyMember = membershipType == SynorioUserSession.OptInStatus.OPTED_IN
        analyticsHelper.trackPromotionOffer(
            AnalyticsEvent.SelectPromotion, offer, "accounts perks carousel",
            mapOf(
                "membership_type" to if (isLoyaltyMember) "loyalty member" else "non-loyalty member",
            )
        )
        val placement = OfferPlacement.LOYALTY
        // Every tap is recorded with LOYALTY placement before the branch, whether or not the user
        // is a member.
        userInteractionProvider.onOfferClicked(offer, placement)

        // Non-members get join-loyalty content instead of the offer; for members only
        // SimpleDisplaySynorioOffer and ModalDisplayOffer are handled, and any other type does
        // nothing.
        if (isLoyaltyMember.not()) {
            fetchJoinLoyaltyScreenContent()
        } else {
            // Handle tapped offer by offer type
            when (offer) {
                is SimpleDisplaySynorioOffer -> {
                    view.openUrl(
                        offer.getActionUrl()!!,
                        WebViewParameters(title = offer.getTitle()),
                    )
                }
                is ModalDisplayOffer -> {
                    // Modal offers go to modalOfferProvider before refreshPromos is called.
                    modalOfferProvider.setTarget(offer)
                    view.refreshPromos()
                }
            }
        }
    }

    fun onRetry() {
        // pendingRefresh is cleared before launching, so a second call while the sync runs returns
        // here.
        if (!pendingRefresh) return

        pendingRefresh = false
        launch {
            try {
                sessionManager.syncSession()
            } catch (t: Throwable) {
                val error = t.statusCode()
                if (error != null) {
                    logger.error(
                        "Got ${error} response from post login endpoint on refresh. $t"
                    )
                }
            }
        }
    }

    fun onBackClicked() {
        analyticsProvider.track(AnalyticsEvent.SignOutTapped)
        // Only "Yes" runs LaunchSessionAction with this presenter; "No" uses NoOpHandler and the
        // dialog is cancelable.
        view.showAlertDialogWithDefaults(
            message = configManager.getSignOutMessage(),
            title = "",
            positiveAction = AlertAction(
                title = "Yes",
                handler = LaunchSessionAction(this)
            ),
            negativeAction = AlertAction("No", NoOpHandler),
            cancelable = true,
        )
    }

    /**
     * An empty string, not null, is returned as the account id, while getSessionToken returns
     * null.
     */
    override fun getAccountId(): String = ""

    fun onRefresh() {
        view.showPromoSpinner()
    }

    private val screenName = "Account"
}
