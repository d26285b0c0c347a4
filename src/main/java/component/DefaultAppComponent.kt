/*
 * Builds the app's shared services and screen presenters from the collaborators passed to its
 * constructor, and serves them to callers through the AppComponent methods and properties. Shared
 * services live in `by lazy` properties, so each is built on first access, at most once, and
 * reused; lazies can refer to ones declared further down because nothing is built until it is
 * asked for. Many repositories and helpers are instead created inline and are new for each object
 * that receives them. Presenter methods and getter-backed properties return a new presenter on
 * each call, but they pass in the shared lazies, so the screens of one flow work on the same
 * state. configManager, runnerContext, httpClient, authFlowWrapper and synorioSession are passed
 * to nearly every network repository. Session wiring is split in two so that the auth flow can be
 * built from a session manager before that manager's late-set members are assigned.
 */
package component

import android.content.Context
import androidx.appcompat.widget.Dependencies
import app.analytics.AnalyticsEvents
import app.analytics.JourneyStateTracker
import app.authflow.AuthFlowWrapperImpl
import app.cache.SharedPrefsCleaner
import app.concurrency.RunnerContextImpl
import app.concurrency.SingletonRunner
import app.config.ConfigManager
import app.config.ConfigManagerImpl
import app.config2.AppComponent
import app.config2.AppInfo
import app.feedback2.LorroviaFeedbackProvider
import app.fragment.base.DorsalinAnalytics
import app.health.HealthCheckProvider
import app.idfa.FacebookOptInStore
import app.idfa.OptInStatusStore
import app.idle.IdleTimer
import app.journey.NetworkJourneyRepository
import app.location.LocationService
import app.network.AuthSessionHandler
import app.network.createHttpClient
import app.network2.NetworkApiRepository
import app.network2.NetworkPostLoginRepository
import app.analytics2.AnalyticsTracker
import app.presenter.CreateAccountDelegates
import app.presenter.LoginDelegates
import app.presenter.AppLaunchTracker
import app.provider.ApiResponseProviderImpl
import app.refresh.RefreshableValueImpl
import app.remoteconfig.RemoteConfigManager
import app.root.RootPresenter
import app.session.SessionTimerRegistry
import app.storage.StorageProvider
import app.storage.SytaNoCache
import app.synorio.SynorioSessionProviderImpl
import app.text.style.ResultHolder
import app.tickets.SytaNoCacheImpl
import app.trace.NetworkTraceRepository
import base.AccountActions
import confirmation.EvleTraDetailsProviderImpl
import core.repository.session.NetworkSessionRepository
import `in`.NetworkCancelReservationsRepository
import journeys.JourneyFactoryImpl
import journeys.JourneyProviderImpl
import launch.LaunchPresenter
import lorrovia.recentjourney.LorroviaRecentJourneyEventProviderImpl
import obviVio.NetworkObviVioDataRepository
import polling.DefaultPollHandler
import polling.PollingManagerImpl
import repository.NetworkCustomerTokenRepository
import repository.NetworkInboxRepository
import services.AppServices
import toast.ToastServiceImpl
import tracker.ActivityTracker

/**
 * The app's dependency graph. It is made once, in the Application, and builds each shared
 * service on first use; presenters are made anew for each screen.
 */
class DefaultAppComponent(
    private val appConfiguration: AppConfiguration,
    private val remoteConfigManager: RemoteConfigManager,
    private val appInfo: AppInfo,
    private val accountActions: AccountActions,
    private val appServices: AppServices,
    private val storageProvider: StorageProvider,
    private val sytaNoCache: SytaNoCache,
    override val idleTimer: IdleTimer,
    private val attestationServices: (ConfigManager) -> List<AuthSessionHandler>,
    private val feedbackProvider: LorroviaFeedbackProvider,
    private val sessionTimerRegistry: SessionTimerRegistry,
    private val locationService: LocationService,
    private val activityTracker: ActivityTracker,
) : AppComponent {

    /**
     * This is a getter, not a stored value: it reads the application's static context on every
     * access, so nothing here reads it while the component is constructed. Lazies that pass it on,
     * such as DorsalinAnalytics, NotificationPreferences and the various ToastServiceImpl
     * instances, read it when they are first built or when their presenter method runs.
     */
    private val context: Context get() = co.uk.peldemex.LnerApplication.context

    /**
     * Passed to nearly every repository, provider and presenter below, and returned by both
     * configManager() and settingsStore(). It is built on first use from the remote config
     * manager, the static configuration, app info and storage. Its charitiesUrl() is called each
     * time homePresenter or charityDonationPresenter runs, so those two see the value current at
     * that moment.
     */
    private val configManager by lazy {
        ConfigManagerImpl(remoteConfigManager, appConfiguration, appInfo, storageProvider)
    }

    /**
     * One RunnerContextImpl for the whole component. Every repository and presenter that takes a
     * runner context gets this same instance, and journeyProvider's SingletonRunner wraps it as
     * well.
     */
    private val runnerContext by lazy { RunnerContextImpl() }

    /**
     * One HTTP client reused by every network repository built here, whether lazy or created per
     * call. isDebugMode is passed as false in this component.
     */
    private val httpClient by lazy { createHttpClient(appInfo, isDebugMode = false) }

    /**
     * The stored login session, built from storage, a SharedPrefsCleaner over that same storage,
     * and a UTC date provider. Most authenticated network repositories and many presenters take it
     * directly, and isLoggedIn() asks it on each call.
     */
    private val synorioSession by lazy {
        app.synorio.SessionManagerImpl(storageProvider, SharedPrefsCleaner(storageProvider), time.UtcDateProviderImpl())
    }

    // Built apart from its late-set members, which need the auth flow that needs it.
    private val sessionManagerCore: app.session2.SessionManagerImpl by lazy {
        // attestationServices is the constructor lambda; it is invoked only here, once, with the
        // shared configManager, so its handlers are created when this lazy first runs. The
        // NetworkSessionRepository made here is a separate instance from the sessionRepository
        // lazy that the email and SSO presenters get.
        app.session2.SessionManagerImpl(
            configManager,
            synorioSession,
            runnerContext,
            appServices,
            accountActions,
            attestationServices(configManager),
            RefreshableValueImpl(storageProvider),
            NetworkSessionRepository(httpClient, configManager, appInfo, runnerContext),
            sessionTimerRegistry,
        )
    }

    /**
     * Presenters reach the session manager only through this property, which returns the same
     * object as sessionManagerCore once its two late members are set. authFlowWrapper is built
     * from sessionManagerCore, not from this property. If it referenced sessionManager, building
     * the post-login repository below would re-enter this lazy on the same thread and recurse
     * instead of completing.
     */
    private val sessionManager: app.session2.SessionManagerImpl by lazy {
        // `also` assigns the members and then hands back the core instance. On the first access,
        // reading synorioSessionProvider builds it, and through its token repository it builds
        // authFlowWrapper, before either assignment finishes.
        sessionManagerCore.also {
            it.synorioSessionProvider = synorioSessionProvider
            // Post-login calls go through authFlowWrapper, which itself holds sessionManagerCore.
            // The manager therefore ends up holding a repository whose wrapper points back to the
            // same manager object.
            it.postLoginRepository =
                NetworkPostLoginRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient)
        }
    }

    /**
     * Takes the partly wired sessionManagerCore; that is what lets sessionManager's initializer
     * depend on this wrapper. Every repository here that receives authFlowWrapper shares this one
     * instance.
     */
    private val authFlowWrapper by lazy { AuthFlowWrapperImpl(synorioSession, sessionManagerCore) }

    /**
     * Also returned by startupService(), and passed to the account, help and root presenters. Its
     * customer-token repository sends calls through authFlowWrapper, so building this provider
     * also builds sessionManagerCore if that has not happened yet. DorsalinAnalytics is created
     * from the context at that moment.
     */
    private val synorioSessionProvider by lazy {
        SynorioSessionProviderImpl(
            NetworkCustomerTokenRepository(httpClient, authFlowWrapper, runnerContext, configManager, synorioSession),
            storageProvider,
            synorioSession,
            DorsalinAnalytics(context),
        )
    }

    /**
     * The journey store shared by the journey state tracker, polling, recent journey events, the
     * station recommender, home, itinerary, tickets, journeys and the web view;
     * getLoggedInSession() returns it as well. It owns its own SytaNoCacheImpl, which is a
     * separate instance from both the constructor's sytaNoCache and sytaNoDetailsCache.
     */
    private val journeyProvider by lazy {
        JourneyProviderImpl(
            NetworkJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            NetworkObviVioDataRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            storageProvider,
            runnerContext,
            JourneyFactoryImpl(),
            SytaNoCacheImpl(storageProvider),
            configManager,
            appServices,
            ToastServiceImpl(context),
            SingletonRunner(runnerContext),
        )
    }

    /**
     * Built over journeyProvider, so its first access also builds the journey provider and that
     * provider's two network repositories. The analytics helpers, the launch tracker and the
     * purchase analytics all use this single instance.
     */
    private val journeyStateTracker by lazy {
        JourneyStateTracker(appServices, configManager, journeyProvider, storageProvider)
    }

    /**
     * Returned by both sharedAnalyticsHelper() and analyticsEvents(), so callers of either method
     * get the same object. It is also passed to many presenters and to the login ResultHolder.
     */
    private val sharedAnalyticsHelper by lazy { AnalyticsEvents(appServices, journeyStateTracker) }

    /**
     * Shared by the booking, seat, payment, assistance and confirmation services below, which all
     * read the booking under way through it. It receives idleTimer, the same constructor value
     * this component exposes as its idleTimer property.
     */
    private val evleTraDetailsProvider by lazy {
        EvleTraDetailsProviderImpl(
            runnerContext,
            appServices,
            NetworkCancelReservationsRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            idleTimer,
        )
    }

    /**
     * One of several ResultHolder instances built from different arguments. This one takes
     * appServices and evleTraDetailsProvider, unlike the storage-backed ones created inline for
     * caches and the login helper. Only this instance is returned by deepLinkHandler() and passed
     * to the loyalty treat presenter.
     */
    private val deepLinkHandler by lazy { ResultHolder(appServices, evleTraDetailsProvider) }

    /**
     * Its ApiResponseProviderImpl gets its own NetworkApiRepository and storage ResultHolder. One
     * shared instance serves the launch tracker, home, debug and root presenters.
     */
    private val healthCheckProvider by lazy {
        HealthCheckProvider(
            configManager,
            ApiResponseProviderImpl(
                storageProvider,
                runnerContext,
                NetworkApiRepository(httpClient, authFlowWrapper, runnerContext),
                ResultHolder(storageProvider),
                "HealthCheckCache",
            ),
        )
    }

    /**
     * Has one poll handler, a DefaultPollHandler over journeyProvider, and uses the constructor's
     * sessionTimerRegistry, which is the same registry given to the session manager. Only
     * rootPresenter receives this manager.
     */
    private val pollingManager by lazy {
        PollingManagerImpl(configManager, listOf(DefaultPollHandler(configManager, journeyProvider)), sessionTimerRegistry)
    }

    /**
     * Passed to nearly every presenter below, so all screens share one trace repository. Unlike
     * the many repositories here that take synorioSession, it is built from the client, the auth
     * wrapper, the runner and config only.
     */
    private val traceRepository by lazy {
        NetworkTraceRepository(httpClient, authFlowWrapper, runnerContext, configManager)
    }

    /**
     * Exposed both as the optInStore property and through userTrackingOptInProvider().
     * settingsPresenter casts it back to FacebookOptInStore, which holds because this lazy builds
     * exactly that type. The account and home presenters get their own new FacebookOptInStore over
     * the same storage instead of this instance.
     */
    override val optInStore: OptInStatusStore by lazy { FacebookOptInStore(storageProvider) }

    /**
     * Built from appServices and journeyStateTracker, the same pair AnalyticsEvents is built from,
     * but it is a distinct object of another type.
     */
    override val pushNotificationsAnalyticsHelper by lazy { Dependencies(appServices, journeyStateTracker) }

    /**
     * Created eagerly with the component, not lazily. loginListeners() and the loginDelegates
     * getter both return this one instance, so callbacks added through one are visible to the
     * sign-in presenters that receive the other.
     */
    private val loginListeners = LoginDelegates()

    /** Registration callbacks: activities add theirs as navigation listeners, fragments as registration listeners. */
    private val registrationListeners = CreateAccountDelegates()

    /**
     * Each accessor below hands out the existing shared instance; none of them builds anything new
     * apart from triggering the lazy on its first call.
     */
    override fun configManager(): ConfigManager = configManager

    override fun sharedAnalyticsHelper(): AnalyticsEvents = sharedAnalyticsHelper

    override fun analyticsEvents(): AnalyticsEvents = sharedAnalyticsHelper

    override fun deepLinkHandler(): ResultHolder = deepLinkHandler

    override fun userTrackingOptInProvider(): OptInStatusStore = optInStore

    override fun startupService(): SynorioSessionProviderImpl = synorioSessionProvider

    override fun locationService(): LocationService = locationService

    override fun loginListeners() = loginListeners

    /**
     * navigationListeners() and registrationListeners() return the same CreateAccountDelegates
     * object, and the createAccountDelegates getter returns it too, so anything added through any
     * of these paths lands on one object.
     */
    override fun navigationListeners() = registrationListeners

    override fun registrationListeners() = registrationListeners

    /**
     * appServices itself serves as the tracker, so metrics and the other appServices roles go to
     * one object.
     */
    override fun metricsCollector(): AnalyticsTracker = appServices

    /**
     * Built from the application context on the first call of notificationPreferences(), then
     * reused.
     */
    private val notificationPreferences by lazy { app.store.NotificationPreferences(context) }

    override fun notificationPreferences() = notificationPreferences

    /**
     * Returns a new AppLaunchTracker on every call. Its collaborators, including
     * healthCheckProvider, journeyStateTracker and recentJourneyEvents, are shared lazies, so each
     * tracker works on the same instances.
     */
    override fun appLaunchTracker() = AppLaunchTracker(
        configManager,
        healthCheckProvider,
        feedbackProvider,
        appServices,
        journeyStateTracker,
        recentJourneyEvents,
    )

    /** One actor for the missed/departed/arrived journeys, so its in-memory sets and their stored copy stay one. */
    private val recentJourneyEvents by lazy {
        // Shares runnerContext, journeyProvider, the constructor's feedbackProvider and storage
        // with the rest of the graph. The launch tracker and home's spotlight helper both receive
        // this same instance.
        LorroviaRecentJourneyEventProviderImpl(runnerContext, configManager, journeyProvider, feedbackProvider, storageProvider)
    }


    /**
     * Created eagerly. The sign-in, create-account, loyalty, account, journeys and home presenters
     * receive this one registry as their loginDelegateManager, separately from the loginListeners
     * object.
     */
    private val loginDelegateManager = app.observers.DefaultListenerRegistry()

    /**
     * Shared CMS static data cache used by most content screens. It builds its own
     * NetworkApiRepository and storage ResultHolder, which are separate from the ones inside
     * stationsCache and the ApiResponseProviderImpl caches.
     */
    private val cmsStaticDataCache by lazy {
        app.cmsdata.CmsStaticDataCache(
            storageProvider,
            runnerContext,
            ResultHolder(storageProvider),
            NetworkApiRepository(httpClient, authFlowWrapper, runnerContext),
            configManager,
        )
    }

    /** The modal offer the account screen hands to the loyalty treat screen. */
    private val modalOfferHolder by lazy { state.ContextHolderImpl() }

    /**
     * Shared by the verify-email, no-email, sign-in control, create-account and SSO login
     * presenters, so these screens all work on one state object.
     */
    private val verifyEmailState by lazy { auth.verify.VerifyEmailStateImpl() }

    /** The sign-in/create-account tap helper (ResultHolder's login role), not the deep-link resolver. */
    private val loginNavigationHelper by lazy { ResultHolder(app.analytics.InteractionLogger(appServices), appServices, sharedAnalyticsHelper) }

    /**
     * This is separate from the NetworkSessionRepository built inside sessionManagerCore. The
     * verify-email, no-email and SSO login presenters get this one.
     */
    private val sessionRepository by lazy { NetworkSessionRepository(httpClient, configManager, appInfo, runnerContext) }

    /**
     * Puts the loyalty credit and reward repositories behind one provider. It is shared by
     * account, ticket, review, home, spotlight and confirmation presenters, so they read the same
     * credit state.
     */
    private val loyaltyCreditProvider by lazy {
        loyalty.LoyaltyCreditProvider(
            runnerContext,
            storageProvider,
            app.loyalty.NetworkLoyaltyCreditRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            app.loyalty.NetworkLoyaltyRewardRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        )
    }

    /**
     * Each call builds a new account presenter. Its offers, modal offer holder, loyalty, CMS and
     * trace collaborators are shared lazies, while the UserInteractionProviderImpl,
     * LoyaltyCompetitions, opt-in store, toast service and inbox repository are new on every call.
     */
    override fun accountPresenter() = core.screen.account.AccountPresenter(
        runnerContext,
        sessionManager,
        configManager,
        synorioSession,
        appServices,
        cmsStaticDataCache,
        offersRepository,
        repository.UserInteractionProviderImpl(offersRepository, runnerContext),
        modalOfferHolder,
        loyaltyCreditProvider,
        storageProvider,
        app.booking.LoyaltyCompetitions(configManager, synorioSession, appServices),
        FacebookOptInStore(storageProvider),
        ToastServiceImpl(context),
        sharedAnalyticsHelper,
        loginDelegateManager,
        loginNavigationHelper,
        synorioSessionProvider,
        NetworkInboxRepository(httpClient, authFlowWrapper, runnerContext, configManager, synorioSession),
        traceRepository,
    )

    /**
     * verifyEmailState and sessionRepository are shared with the no-email and SSO presenters. The
     * two email presenters take these arguments in opposite positions, so match each constructor
     * when editing either call.
     */
    override fun getVerifyEmailPresenter(): app.verifyemail.VerifyEmailBasePresenter = app.verifyemail.VerifyEmailPresenter(
        runnerContext, sessionManager, configManager, appServices, traceRepository, verifyEmailState, sessionRepository, loginDelegateManager,
    )

    override fun getNoEmailPresenter(): app.verifyemail.NoEmailBasePresenter = app.verifyemail.NoEmailPresenter(
        runnerContext, sessionManager, configManager, appServices, traceRepository, sessionRepository, verifyEmailState, cmsStaticDataCache,
    )

    /**
     * A new opt-in repository is built for each presenter. The CMS cache and login registry are
     * the shared ones.
     */
    override fun joinLoyaltyPresenter(): app.loyalty2.JoinLoyaltyBasePresenter = app.loyalty2.JoinLoyaltyPresenter(
        runnerContext,
        appServices,
        sessionManager,
        configManager,
        loginDelegateManager,
        app.loyalty.NetworkLoyaltyOptInRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        cmsStaticDataCache,
        traceRepository,
    )

    override fun earnAndSpendPresenter(): app.loyalty2.EarnAndSpendPresenter = app.loyalty2.EarnAndSpendPresenter2(
        runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
    )

    /**
     * A new competition repository is built per presenter, over the shared auth wrapper, session
     * and client.
     */
    override fun provideLoyaltyCompetitionPresenter(): app.loyalty2.LoyaltyCompetitionPresenter = app.loyalty2.CompetitionPresenter(
        runnerContext,
        appServices,
        sessionManager,
        configManager,
        app.competition.NetworkCompetitionRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        cmsStaticDataCache,
        synorioSession,
        traceRepository,
    )

    /**
     * Shares modalOfferHolder with the account, home and confirmation presenters. It takes the
     * deep-link ResultHolder, not loginNavigationHelper.
     */
    override fun getLoyaltyTreatPresenter(): app.loyalty2.LoyaltyTreatPresenter = app.loyalty2.LoyaltyTreatPresenterImpl(
        runnerContext, appServices, sessionManager, configManager, modalOfferHolder, deepLinkHandler, sharedAnalyticsHelper, traceRepository,
    )

    /**
     * Gets loginNavigationHelper along with synorioSession and the CMS cache.
     */
    override fun getLoyaltyPromoBasePresenter(): app.loyalty2.LoyaltyPromoBasePresenter = app.loyalty2.LoyaltyPromoPresenter(
        runnerContext, appServices, sessionManager, synorioSession, configManager, cmsStaticDataCache, loginNavigationHelper, traceRepository,
    )

    /**
     * upgradeGuestEmailStore is the component-level value store that is also given to
     * ssoLoginPresenter, so the two presenters read and write the one stored email.
     */
    override fun upgradeGuestPresenter(): app.login2.BaseUpgradeGuestPresenter = app.login2.UpgradeGuestPresenterImpl(
        runnerContext, sessionManager, configManager, appServices, traceRepository,
        upgradeGuestEmailStore, synorioSession, loginDelegateManager, cmsStaticDataCache,
    )

    /**
     * skipDelegateCleanup is passed straight through from the caller. loginDelegates here is the
     * loginListeners object, which is distinct from loginDelegateManager; both are passed.
     */
    override fun ssoSignInPresenter(skipDelegateCleanup: Boolean): app.login2.BaseSsoSignInPresenter = app.login2.SsoSignInPresenterImpl(
        runnerContext, sessionManager, configManager, appServices, traceRepository, synorioSession,
        loginDelegates, loginDelegateManager, skipDelegateCleanup, loginNavigationHelper,
    )

    /**
     * Builds the create-account form presenter. The registration and validation repositories are
     * new per call, while createAccountDelegates is the shared registrationListeners object.
     */
    override fun getPresenter(): core.screen.account.CreateAccountBasePresenter = core.screen.account.CreateAccountFormPresenter(
        runnerContext,
        sessionManager,
        configManager,
        appServices,
        cmsStaticDataCache,
        synorioSession,
        storageProvider,
        network.accountregistration.NetworkAccountRegistrationRepository(httpClient, authFlowWrapper, runnerContext, configManager, appInfo),
        createAccountDelegates,
        loginDelegateManager,
        validation.network.NetworkValidationRepository(httpClient, authFlowWrapper, runnerContext, configManager),
        sharedAnalyticsHelper,
        app.analytics.InteractionLogger(appServices),
        verifyEmailState,
        traceRepository,
    )

    /**
     * Builds its own PostLoginHandler, which is distinct from the one ssoLoginPresenter builds, so
     * the two share only the collaborators passed in. A new InteractionLogger is created twice in
     * this call: once inside the handler and once as the last argument.
     */
    override fun ssoCreateAccountPresenter(): core.screen.account.SsoCreateAccountPresenter = core.screen.account.SsoCreateAccountFormPresenter(
        runnerContext,
        sessionManager,
        configManager,
        appServices,
        cmsStaticDataCache,
        network.accountregistration.NetworkAccountRegistrationRepository(httpClient, authFlowWrapper, runnerContext, configManager, appInfo),
        app.booking.PostLoginHandler(
            appServices, synorioSession, configManager, storageProvider, loginDelegateManager,
            app.analytics.InteractionLogger(appServices), cmsStaticDataCache,
        ),
        synorioSession,
        loginDelegateManager,
        validation.network.NetworkValidationRepository(httpClient, authFlowWrapper, runnerContext, configManager),
        traceRepository,
        sharedAnalyticsHelper,
        app.analytics.InteractionLogger(appServices),
    )

    /** The same delegates BaseActivity.showLogin adds to, so the sign-in screens can call them back. */
    private val loginDelegates get() = loginListeners

    /**
     * A getter returning registrationListeners on each read, so the create-account presenter and
     * registrationListeners() share one object.
     */
    private val createAccountDelegates get() = registrationListeners

    /** The verified email a guest account is being upgraded with, kept between the SSO screens. */
    private val upgradeGuestEmailStore = object : app.store.ValueStore { override var value: String = "" }

    override fun getLoggedInSession() = journeyProvider

    /**
     * Asks synorioSession on every call; nothing here caches the answer.
     */
    override fun isLoggedIn(): Boolean = synorioSession.isLoggedIn()

    /**
     * Receives both the loginListeners object, through loginDelegates, and loginDelegateManager,
     * plus the login ResultHolder.
     */
    override fun signInPopupPresenter() = app.login2.SignInPopupPresenter(
        runnerContext, sessionManager, configManager, appServices, traceRepository, synorioSession, loginDelegateManager, loginNavigationHelper,
        loginDelegates,
    )

    override fun signInPresenter() = app.login2.SignInControlPresenter(
        runnerContext, sessionManager, configManager, appServices, traceRepository, synorioSession, storageProvider,
        loginDelegateManager, app.analytics.InteractionLogger(appServices), cmsStaticDataCache, verifyEmailState,
    )

    override fun signInVerifiedProviderPresenter(): app.login2.SignInVerifiedProviderPresenterBase = core.screen.account.SignInPresenter(
        runnerContext, sessionManager, appServices, configManager, synorioSession, loginDelegateManager, traceRepository,
        app.analytics.InteractionLogger(appServices),
    )

    /**
     * The second user of upgradeGuestEmailStore, besides the upgrade-guest presenter, and of
     * verifyEmailState. Its PostLoginHandler is built here and is not shared with
     * ssoCreateAccountPresenter.
     */
    override fun ssoLoginPresenter(): core.screen.account.SsoLoginPresenter = core.screen.account.SsoPresenter(
        runnerContext, sessionManager, configManager, appServices, traceRepository,
        app.booking.PostLoginHandler(
            appServices, synorioSession, configManager, storageProvider, loginDelegateManager,
            app.analytics.InteractionLogger(appServices), cmsStaticDataCache,
        ),
        sharedAnalyticsHelper, cmsStaticDataCache, app.analytics.InteractionLogger(appServices), upgradeGuestEmailStore,
        sessionRepository, verifyEmailState,
    )

    override fun promotionSignInPresenter(): app.login2.SignInPromotionPresenterBase = app.login2.SignInPromotionPresenter(
        runnerContext, sessionManager, configManager, appServices, traceRepository, synorioSession, loginDelegateManager, loginNavigationHelper,
    )

    /**
     * The shared station list cache. It feeds the search form, both location providers, journey
     * search URLs, the recommender, alert helpers, deal mappers and the import ticket mapper.
     */
    private val stationsCache by lazy {
        app.stations.StationsCache(
            storageProvider,
            runnerContext,
            ResultHolder(storageProvider),
            NetworkApiRepository(httpClient, authFlowWrapper, runnerContext),
            configManager,
        )
    }

    /** The search form's state (stations, date, passengers, railcards, promotion), shared by the search screens. */
    private val searchFormParameters by lazy {
        // Depends on stationsCache and storage. Every search, date, passenger, location, deals and
        // change presenter gets this instance, which is why their edits are seen by each other.
        app.search2.SearchFormPresenter(stationsCache, storageProvider, datetime.DateFormatterImpl())
    }

    /** The fare-search results and the journeys and tickets chosen from them. */
    private val fareSelectionState by lazy { app.sytero.alternatetrains.FareSelectionState(storageProvider) }

    /**
     * Built over fareSelectionState, so the restrictions, ticket selection, review, confirmation
     * and purchase complete presenters all use the restriction data for the same chosen fares.
     */
    private val torneNoProvider by lazy {
        app.restrictions.TorneNoProviderImpl(
            torneno.NetworkTorneNoRepository(httpClient, authFlowWrapper, runnerContext, configManager),
            fareSelectionState,
        )
    }

    /**
     * Shared by the garvoria picker, the search presenter and journey search URLs. The fallback
     * resource is read from storage once, when this lazy first runs, and is not read again
     * afterwards.
     */
    private val garvoriaRepository by lazy {
        app.obteza.NetworkGarvoriaRepository(
            configManager,
            ApiResponseProviderImpl(
                storageProvider,
                runnerContext,
                NetworkApiRepository(httpClient, authFlowWrapper, runnerContext),
                ResultHolder(storageProvider),
                "GarvoriaCache",
                // The railcards shipped with the app stand until the first fetch completes.
                fallbackValue = storageProvider.readRawResource(uk.co.icectoc.customer.R.raw.railcards),
            ),
        )
    }

    /**
     * Uses the shared torneNoProvider, so this screen and the ticket screens see one set of
     * restrictions.
     */
    override fun restrictionsPresenter() = restrictions.RestrictionsPresenter(
        runnerContext, configManager, sessionManager, appServices, traceRepository, torneNoProvider,
    )

    override fun passengerSelectionPresenter() = passengers.PassengerSelectionPresenter(
        runnerContext, sessionManager, searchFormParameters, configManager, appServices, cmsStaticDataCache, traceRepository,
    )

    override fun garvoriaPickerPresenter() = app.garvoria.BookingGarvoriaPresenter(
        runnerContext, appServices, sessionManager, configManager, garvoriaRepository, searchFormParameters, traceRepository,
    )

    /**
     * applyingPromotionState and promotionsRepository are lazies declared after this method, so
     * they are built on the first call here or from torraRixPresenter, whichever happens first.
     */
    override fun createMireLinEntryPresenter() = mirelin.MireLinEntryPresenter(
        runnerContext,
        sessionManager,
        appServices,
        configManager,
        applyingPromotionState,
        promotionsRepository,
        traceRepository,
    )

    /** The promotion being applied (code, name, what it needs), kept between the search form and the PIN entry. */
    private val applyingPromotionState by lazy { app.promotions.applying.PrefsApplyingPromotionState(storageProvider) }

    /**
     * Shared by the MireLin entry and TorraRix presenters.
     */
    private val promotionsRepository by lazy {
        app.promotions.NetworkPromotionsRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient)
    }

    /**
     * Has its own storage-backed ResultHolder. It is shared by search, journey select, change date
     * and deals, and by the upgrade and alternate train searches and home.
     */
    private val syteRoRepository by lazy {
        core.repository.syteRo.NetworkSyteRoRepository(
            httpClient, authFlowWrapper, runnerContext, configManager, synorioSession, ResultHolder(storageProvider),
        )
    }

    /**
     * Holds two NetworkApiRepository instances: one inside its cached ApiResponseProviderImpl
     * under its own cache name, and one passed directly. The three ApiResponseProviderImpl
     * instances in this component share storageProvider and differ by that name string.
     */
    private val bookingHorizonProvider by lazy {
        app.booking2.BookingHorizonProviderImpl(
            configManager,
            runnerContext,
            ApiResponseProviderImpl(
                storageProvider,
                runnerContext,
                NetworkApiRepository(httpClient, authFlowWrapper, runnerContext),
                ResultHolder(storageProvider),
                "BookingHorizonCache",
            ),
            NetworkApiRepository(httpClient, authFlowWrapper, runnerContext),
        )
    }

    /** The device location for the station lists (nearby stations), from the location service. */
    private val locationProvider by lazy {
        // Built from the same constructor arguments as homeLocationProvider, but it is a separate
        // instance. This one feeds the location picker and the deals origin picker.
        app.location2.LocationProviderImpl(configManager, stationsCache, locationService, runnerContext)
    }

    /**
     * Takes a new DorsalinAnalytics over the application context when first built. The TorraRix
     * and purchase complete presenters use it.
     */
    private val journeyAnalytics by lazy { analytics.JourneyAnalyticsImpl(configManager, DorsalinAnalytics(context)) }

    /**
     * A shared lazy rather than a per-screen presenter. TorraRix, home, change date, deals
     * choose-journey and the upgrade and alternate train searches all reuse this instance.
     */
    private val searchPresenter by lazy {
        app.booking.SearchPresenter(
            appServices,
            fareSelectionState,
            searchFormParameters,
            configManager,
            datetime.DateFormatterImpl(),
            bookingHorizonProvider,
            evleTraDetailsProvider,
            garvoriaRepository,
            app.search.SearchHistoryProvider(storageProvider),
            sharedAnalyticsHelper,
        )
    }

    /**
     * Wraps the shared searchPresenter; TorraRix, deals choose-journey and change date use it.
     */
    private val searchFormGarvoriaHelper by lazy { torrarix.SearchFormGarvoriaHelper(searchPresenter) }

    /**
     * Combines booking horizon, stations, garvoria, date formatting and config. Only
     * torraRixPresenter uses it.
     */
    private val journeySearchUrls by lazy {
        torrarix.JourneySearchUrls(bookingHorizonProvider, stationsCache, garvoriaRepository, datetime.DateFormatterImpl(), configManager)
    }

    /**
     * References journeySpotlight and searchPresenter, both lazies, so its first use builds them
     * too. It is shared by renraTro, home's spotlight helper and spotlightProvider.
     */
    private val upgradeClassSearchesProvider by lazy {
        app.sytero.alternatetrains.UpgradeClassSearchesProviderImpl(
            syteRoRepository, storageProvider, app.time.Clock.SystemClock, configManager, journeySpotlight, searchPresenter,
        )
    }

    /**
     * Assembles the search screen from shared state: the search form, fare selection, the
     * promotion being applied and upgradeState. It also gets a new SharedJourneyDetailsHelperImpl
     * on the system clock.
     */
    override fun torraRixPresenter(): torrarix.BaseTorraRixPresenter = torrarix.TorraRixPresenter(
        runnerContext,
        sessionManager,
        appServices,
        configManager,
        journeyAnalytics,
        searchFormParameters,
        datetime.DateFormatterImpl(),
        fareSelectionState,
        syteRoRepository,
        promotionsRepository,
        synorioSession,
        journeySearchUrls,
        applyingPromotionState,
        journey.shared.SharedJourneyDetailsHelperImpl(configManager, stationsCache, app.time.Clock.SystemClock),
        evleTraDetailsProvider,
        cmsStaticDataCache,
        searchPresenter,
        searchFormGarvoriaHelper,
        upgradeState,
        traceRepository,
    )

    /**
     * datetimePresenter and journeyPresenter pass identical arguments but build different
     * presenter classes with different return types.
     */
    override fun datetimePresenter(): app.search.datetime.BaseDatetimePresenter = app.search.datetime.DatetimePickerPresenter(
        runnerContext, sessionManager, appServices, configManager, searchFormParameters, datetime.DateFormatterImpl(),
        bookingHorizonProvider, cmsStaticDataCache, traceRepository,
    )

    override fun journeyPresenter(): app.search.datetimev2.BasePresenter = app.search.datetime.DatetimeSelectionPresenter(
        runnerContext, sessionManager, appServices, configManager, searchFormParameters, datetime.DateFormatterImpl(),
        bookingHorizonProvider, cmsStaticDataCache, traceRepository,
    )

    /**
     * JourneyTicketFilter and SearchHistoryProvider are new per call. Search history is reread
     * through storage, while the search form state is shared.
     */
    override fun locationPresenter(): app.journey3.LocationPresenter = app.journey3.LocationSelectionPresenter(
        runnerContext,
        sessionManager,
        appServices,
        stationsCache,
        configManager,
        searchFormParameters,
        renratro.JourneyTicketFilter(configManager),
        app.search.SearchHistoryProvider(storageProvider),
        locationProvider,
        traceRepository,
    )

    /**
     * Builds its own NetworkJourneyRepository rather than using the one inside journeyProvider. It
     * shares reservationHelper, torneNoProvider and upgradeState with the ticket and review
     * screens.
     */
    override fun valteRixPresenter(): app.valterix.SemiFlexibleValteRixPresenter = app.valterix.ValteRixPresenter(
        runnerContext,
        sessionManager,
        appServices,
        NetworkJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        configManager,
        traceRepository,
        synorioSession,
        fareSelectionState,
        torneNoProvider,
        reservationHelper,
        loyaltyCreditProvider,
        upgradeState,
        searchFormParameters,
        cmsStaticDataCache,
        evleTraDetailsProvider,
    )

    override fun stationSelectionPresenter(): core.screen.deals.ExploreDealsStationSelectionBase = core.screen.deals.ExploreDealsOriginPresenter(
        runnerContext, appServices, sessionManager, stationsCache, configManager, searchFormParameters, locationProvider, traceRepository,
    )

    /**
     * Builds a new NetworkSilverSeekRepository with its own JourneyTicketFilter for each
     * presenter; exploreDealsMisaTraPresenter builds another one of each.
     */
    override fun exploreDealsDestinationSelectionPresenter(): core.screen.deals.ExploreDealsBasePresenter =
        core.screen.deals.ExploreDealsDestinationSelectionPresenter(
            runnerContext,
            appServices,
            sessionManager,
            configManager,
            stationsCache,
            cmsStaticDataCache,
            searchFormParameters,
            core.repository.silverSeek.NetworkSilverSeekRepository(
                httpClient, authFlowWrapper, runnerContext, synorioSession, renratro.JourneyTicketFilter(configManager),
            ),
            evleTraDetailsProvider,
            upgradeState,
            sharedAnalyticsHelper,
            traceRepository,
        )

    /**
     * app.util.SearchRequests is passed by name without construction, so it is the same object in
     * every presenter that takes it.
     */
    override fun journeySelectPresenter(): misatra.JourneySelectPresenter = misatra.MisaTraPresenter(
        runnerContext,
        sessionManager,
        appServices,
        configManager,
        searchFormParameters,
        fareSelectionState,
        syteRoRepository,
        synorioSession,
        cmsStaticDataCache,
        feedbackProvider,
        app.util.SearchRequests,
        missedTrainHelper,
        loyaltyCreditProvider,
        misatra.SyteRoResultsHelper(configManager),
        ToastServiceImpl(context),
        upgradeState,
        sharedAnalyticsHelper,
        traceRepository,
    )

    /** The deal journeys and fares chosen in explore deals, shared by its journey screens. */
    private val exploreDealsFareSelection by lazy {
        // Maps deal journeys through stationsCache. It is shared by the deals results,
        // choose-journey and review presenters.
        app.fares.FareSelectionImpl(explore.deals.ExploreDealsJourneyDetailsMapper(stationsCache, configManager))
    }

    private val exploreDealsFilters by lazy { app.util.MiscUtils() }

    /**
     * Returns the shared MiscUtils instance, which the deals results presenter also receives as
     * its filters.
     */
    override fun exploreDealsFilterMapper(): core.screen.deals.ExploreDealsFilterMapper = exploreDealsFilters

    override fun exploreDealsMisaTraPresenter(): core.screen.deals.ExploreDealsPresenter =
        core.screen.deals.ExploreDealsMisaTraPresenter(
            runnerContext,
            appServices,
            sessionManager,
            configManager,
            searchFormParameters,
            exploreDealsFareSelection,
            core.repository.silverSeek.NetworkSilverSeekRepository(
                httpClient, authFlowWrapper, runnerContext, synorioSession, renratro.JourneyTicketFilter(configManager),
            ),
            exploreDealsFilters,
            sharedAnalyticsHelper,
            traceRepository,
        )

    /**
     * This is a getter, so every read builds a new presenter.
     */
    override val evreFenPresenter: app.booking3.EvreFenPresenter
        get() = app.booking3.EvreFenPresenter(runnerContext, configManager, sessionManager, appServices, traceRepository)

    /**
     * Shares reservationHelper, torneNoProvider, loyalty credit and upgradeState with the valteRix
     * and review presenters, so all of them act on the booking under way.
     */
    override fun ticketSelectionPresenter(): ticket.selection.TicketSelectionPresenter = ticket.selection.TicketTypeSelectionPresenter(
        synorioSession,
        runnerContext,
        sessionManager,
        appServices,
        configManager,
        fareSelectionState,
        torneNoProvider,
        app.util.SearchRequests,
        searchFormParameters,
        cmsStaticDataCache,
        loyaltyCreditProvider,
        reservationHelper,
        upgradeState,
        evleTraDetailsProvider,
        NetworkJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        traceRepository,
    )

    /**
     * Receives both fare selections, exploreDealsFareSelection and the main fareSelectionState,
     * along with the shared search presenter and its garvoria helper.
     */
    override fun provideExploreDealsChooseJourneyPresenter(): core.screen.deals.ExploreDealsChooseJourneyPresenter =
        core.screen.deals.ExploreDealsChooseJourneyPresenter(
            runnerContext,
            sessionManager,
            appServices,
            configManager,
            synorioSession,
            exploreDealsFareSelection,
            fareSelectionState,
            searchPresenter,
            syteRoRepository,
            searchFormGarvoriaHelper,
            searchFormParameters,
            reservationHelper,
            loyaltyCreditProvider,
            cmsStaticDataCache,
            sharedAnalyticsHelper,
            traceRepository,
        )

    /**
     * The cast succeeds because optInStore's lazy creates a FacebookOptInStore. If that lazy built
     * another OptInStatusStore, this call would throw ClassCastException.
     */
    override fun settingsPresenter() = settings.SettingsPresenter(
        runnerContext, sessionManager, configManager, appServices, optInStore as FacebookOptInStore, traceRepository,
    )

    /**
     * Returns the same object as configManager().
     */
    override fun settingsStore(): ConfigManager = configManager

    override fun helpPresenter(): app.screen.debug.BaseHelpPresenter = app.screen.debug.HelpScreenPresenter(
        runnerContext,
        sessionManager,
        configManager,
        appServices,
        synorioSession,
        synorioSessionProvider,
        NetworkInboxRepository(httpClient, authFlowWrapper, runnerContext, configManager, synorioSession),
        traceRepository,
    )

    /**
     * Shares healthCheckProvider with the launch tracker and the home and root presenters.
     */
    override fun debugPresenter(): app.screen.debug.BaseDebugPresenter = app.screen.debug.ToastDebugPresenter(
        runnerContext, sessionManager, configManager, appServices, healthCheckProvider, false, traceRepository,
    )

    override fun contactUsPresenter(): app.contact.ContactPresenterBase = app.contact.ContactPresenter(
        runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
    )

    override fun contactBtpPresenter(): app.ixrono.BaseIxroNoPresenter = app.ixrono.IxroNoPresenter(
        runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
    )

    override fun lorrovia(): LorroviaFeedbackProvider = feedbackProvider

    /**
     * paymentMethodProvider and dorraDexProvider are lazies declared further down, so they are
     * built here if nothing has asked for them yet. PurchaseAnalytics is built anew here and again
     * in purchaseTracker, each time over the same shared providers.
     */
    override fun getWebViewPresenter() = dranera.DraneRaPresenter(
        runnerContext, sessionManager, synorioSession, searchFormParameters, configManager, journeyProvider, appServices,
        paymentMethodProvider, feedbackProvider, dorraDexProvider,
        app.analytics.PurchaseAnalytics(
            evleTraDetailsProvider, fareSelectionState, upgradeState, synorioSession, configManager, storageProvider,
            appServices, journeyStateTracker,
        ),
        evleTraDetailsProvider, traceRepository,
    )

    /** The e-tickets fetched for each booking (barcodes), kept between visits. */
    private val sytaNoDetailsCache by lazy { SytaNoCacheImpl(storageProvider) }

    /** The booking being changed (change of journey), shared by the change screens. */
    private val upgradeState by lazy { confirmation.UpgradeStateImpl() }

    /** Caches of the seat-map data, keyed by journey and leg, shared by the seat map and coach list. */
    private val trainInformationCache by lazy { beldavel.TrainInformationCacheImpl() }
    /**
     * The seat map alone uses this cache and the removed-seats cache below, while
     * trainInformationCache is also given to the coach list. All three live as long as the
     * component.
     */
    private val seatAvailabilityCache by lazy { beldavel.SeatAvailabilityCacheImpl() }
    private val removedSeatsCache by lazy { beldavel.RemovedSeatsCacheImpl() }

    /** Whether a booked journey can be changed (change of journey, class upgrade). */
    private val journeySpotlight by lazy { app.spotlight.JourneySpotlight() }

    /**
     * Uses homeLocationProvider, not locationProvider. It is shared by the itinerary and
     * confirmation presenters.
     */
    private val stationRecommender by lazy {
        app.station.StationRecommender(
            homeLocationProvider,
            journeyProvider,
            stationsCache,
            configManager,
        )
    }

    /** Builds the seat-map page around the train template the backend serves. */
    private val seatMapHtmlBuilder by lazy { app.seatmap2.SaverUtils(app.seatmap2.SeatMapTemplateProvider()) }

    /**
     * Shared by the seat map and home seat map presenters. It is built with the same
     * seatMapHtmlBuilder that they also receive.
     */
    private val templatesRepository by lazy {
        app.templates.NetworkTemplatesRepository(httpClient, authFlowWrapper, runnerContext, seatMapHtmlBuilder)
    }

    /**
     * Only the seat map presenter uses this repository.
     */
    private val trainInformationRepository by lazy {
        core.repository.trainInformation.NetworkTrainInformationRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient)
    }

    /**
     * A new JourneyFactoryImpl per call, which is separate from the one inside journeyProvider.
     */
    override fun itineraryPresenter(): app.itinerary.ItineraryBasePresenter = app.itinerary.JourneyItineraryPresenter(
        runnerContext,
        appServices,
        sessionManager,
        configManager,
        journeyProvider,
        JourneyFactoryImpl(),
        cmsStaticDataCache,
        synorioSession,
        feedbackProvider,
        stationRecommender,
        purchaseSummaryRepository,
        traceRepository,
    )

    /**
     * Gets two ticket caches: the constructor's sytaNoCache and this component's
     * sytaNoDetailsCache, which getTicketsConfig() also returns. The ticket repositories and
     * mapper are new per call.
     */
    override fun sytaNoPresenter(): sytano.SytaNoBasePresenter = sytano.ETicketDetailsPresenter(
        runnerContext,
        sessionManager,
        configManager,
        journeyProvider,
        appServices,
        app.eticket.network.NetworkETicketDetailsRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        sytaNoCache,
        sytaNoDetailsCache,
        app.tickets.PurchasedSytaNoProvider(
            app.eticket.NetworkSytaNoRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        ),
        app.tickets.ETicketDetailsMapperImpl(),
        sytano.StaleJourneyDataHelper(configManager, appServices),
        traceRepository,
    )

    /**
     * Hands out the component-lived sytaNoDetailsCache, the same instance the ticket presenter
     * gets.
     */
    override fun getTicketsConfig(): app.tickets.SytaNoCache = sytaNoDetailsCache

    /**
     * AppUtils2 and the review repository are new per call. upgradeClassSearchesProvider,
     * journeySpotlight and reservationHelper are shared.
     */
    override fun renraTroPresenter(): renratro.RenraTroBasePresenter = renratro.RenraTroPresenter(
        runnerContext,
        sessionManager,
        appServices,
        configManager,
        upgradeClassSearchesProvider,
        journeyProvider,
        fareSelectionState,
        `in`.NetworkReviewJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        evleTraDetailsProvider,
        app.util.AppUtils2(),
        journeySpotlight,
        renratro.JourneyTicketFilter(configManager),
        reservationHelper,
        upgradeState,
        traceRepository,
    )

    override fun provideRenraTroFaqPresenter() = renratro.RenraTroFaqPresenter(
        runnerContext, configManager, sessionManager, appServices, traceRepository,
    )

    override fun changeDateTimePresenter(): renratro.ChangeDateTimeBase = renratro.ChangeDateTimePresenter(
        runnerContext,
        sessionManager,
        appServices,
        configManager,
        datetime.DateFormatterImpl(),
        searchFormParameters,
        fareSelectionState,
        syteRoRepository,
        stationsCache,
        searchPresenter,
        searchFormGarvoriaHelper,
        upgradeState,
        traceRepository,
    )

    override fun cancelJourneyPresenter(): renratro.CancelJourneyBase = renratro.CancelJourneyPresenter(
        runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
    )

    /**
     * GroupLegEligibility and DorraDexHelper are new per call, both over evleTraDetailsProvider;
     * dorraDexProvider and reservationHelper are shared.
     */
    override fun seatReservationsPresenter(): app.seatreservation.BaseSeatReservationsPresenter =
        app.seatreservation.SeatReservationsDetailPresenter(
            runnerContext,
            sessionManager,
            appServices,
            evleTraDetailsProvider,
            configManager,
            dorraDexProvider,
            app.booking.GroupLegEligibility(evleTraDetailsProvider),
            app.text.style.DorraDexHelper(evleTraDetailsProvider, dorraDexProvider),
            traceRepository,
            reservationHelper,
        )

    /**
     * The seat and removed-seat caches are component-lived lazies, while their network
     * repositories are new per call. Each cache sits next to its repository in the argument list.
     */
    override fun seatMapPresenter(): app.seatmap2.SeatMapPresenter2 = app.seatmap2.SeatMapPresenter(
        runnerContext,
        appServices,
        sessionManager,
        configManager,
        trainInformationCache,
        trainInformationRepository,
        seatAvailabilityCache,
        core.repository.seatAvailability.NetworkSeatAvailabilityRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        removedSeatsCache,
        core.repository.removedSeats.NetworkRemovedSeatsRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        fareSelectionState,
        paymentMethodProvider,
        evleTraDetailsProvider,
        templatesRepository,
        `in`.NetworkUpdateReservationRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        seatMapHtmlBuilder,
        storageProvider,
        cmsStaticDataCache,
        app.booking.GroupLegEligibility(evleTraDetailsProvider),
        traceRepository,
    )

    /**
     * Shares trainInformationCache with the seat map, so the coach list reads what the seat map
     * has cached.
     */
    override fun coachListPresenter(): app.seatmap2.CoachListPresenter = app.seatmap2.CoachOptionsPresenter(
        runnerContext, configManager, sessionManager, appServices, traceRepository,
        evleTraDetailsProvider, trainInformationCache, fareSelectionState,
    )

    override fun homeSeatMapPresenter() = app.seatmap2.HomeSeatMapPresenter(
        runnerContext, appServices, sessionManager, configManager, evleTraDetailsProvider, templatesRepository,
        seatMapHtmlBuilder, traceRepository,
    )

    override fun homeCoachSelectionPresenter() = app.seatmap2.HomeCoachSelectionPresenter(
        runnerContext, configManager, sessionManager, appServices, traceRepository, evleTraDetailsProvider,
    )

    /** The passenger-assistance request of the booking under way. */
    private val dorraDexProvider by lazy {
        // Shared by the seat reservations, payment method provider, reservation helper, web view,
        // assistance, review and confirmation presenters.
        app.dorradex.DorraDexProviderImpl(
            runnerContext,
            configManager,
            network.dorradex.NetworkDorraDexRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            evleTraDetailsProvider,
            upgradeState,
        )
    }

    /**
     * Shared by the itinerary, payment method provider, home, journeys, import review and GarteVio
     * V2 presenters.
     */
    private val purchaseSummaryRepository by lazy {
        app.purchase.NetworkPurchaseSummaryRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient)
    }

    /** The payment method chosen and the payment under way (the payment provider stand-in answers unpaid). */
    private val paymentMethodProvider by lazy {
        // appInfo.uniqueId is read once, when this lazy first runs. It depends on dorraDexProvider
        // and purchaseSummaryRepository, both lazies, so they are built with it if not yet built.
        app.payment2.PaymentMethodProviderImpl(
            app.payment.NetworkPaymentRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            evleTraDetailsProvider,
            synorioSession,
            runnerContext,
            configManager,
            app.config2.Platform.Android,
            appInfo.uniqueId,
            dorraDexProvider,
            appServices,
            fareSelectionState,
            upgradeState,
            traceRepository,
            purchaseSummaryRepository,
        )
    }

    /** Makes, stores and validates the reservation of the booking under way. */
    private val reservationHelper by lazy {
        // Builds two network repositories of its own, including a NetworkReviewJourneyRepository
        // that is separate from the ones the review, renraTro and home presenters create. It
        // shares idleTimer with evleTraDetailsProvider.
        app.booking.ReservationHelperImpl(
            evleTraDetailsProvider,
            idleTimer,
            paymentMethodProvider,
            dorraDexProvider,
            fareSelectionState,
            appServices,
            runnerContext,
            `in`.NetworkReviewJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            `in`.NetworkValidateDigitalFlexingReservationRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            synorioSession,
            configManager,
            upgradeState,
        )
    }

    /** The outcome of a failed payment, read by the terminal booking failure screen. */
    private val paymentErrorState by lazy { app.payment2.PaymentErrorStateImpl() }

    /**
     * Shares paymentErrorState with paymentProcessingPresenter; these two presenters are the only
     * ones that receive it.
     */
    override fun onFirstAttach(): payment.BookingErrorBasePresenter = payment.TerminalBookingFailurePresenter(
        runnerContext, sessionManager, appServices, configManager, cmsStaticDataCache, paymentErrorState, traceRepository,
    )

    /**
     * evleTraCache wraps evleTraDetailsProvider. Both this cache and evleTraState are returned
     * as-is by the two accessors below.
     */
    private val evleTraCache by lazy { evletra.EvleTraCache(evleTraDetailsProvider) }
    private val evleTraState by lazy { evletra.EvleTraState() }

    override fun evleTraCache(): evletra.EvleTraCache = evleTraCache
    override fun evleTraState(): evletra.EvleTraState = evleTraState

    override fun ticketPaymentPresenter(): payment.PaymentSelectionBasePresenter = payment.TicketPaymentPresenter(
        runnerContext, sessionManager, synorioSession, appServices, evleTraDetailsProvider, paymentMethodProvider,
        cmsStaticDataCache, configManager, traceRepository,
    )

    /**
     * Makes its own NetworkPaymentRepository, which is separate from the one inside
     * paymentMethodProvider, and also takes that shared provider.
     */
    override fun paymentProcessingPresenter(): payment.PaymentBasePresenter = payment.PaymentProcessingPresenter(
        runnerContext, configManager, sessionManager, appServices, traceRepository, paymentMethodProvider,
        app.payment.NetworkPaymentRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        paymentErrorState,
    )

    override fun adrSetPreferencePresenter(): rensaro.AdrSetPreferenceBasePresenter = rensaro.AdrSetPreferencePresenter(
        runnerContext, appServices, sessionManager, configManager, cmsStaticDataCache,
        app.repository.adr.NetworkAdrSetPreferenceRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        evleTraDetailsProvider, traceRepository,
    )

    /**
     * Charity data comes through a new generic cached provider built from
     * configManager.charitiesUrl(), read when this method runs, and is decoded with
     * CharitiesDataResponse's serializer. homePresenter builds an equivalent provider of its own.
     */
    override fun charityDonationPresenter(): app.donation.DonationBasePresenter = app.donation.CharityDonationPresenter(
        runnerContext, appServices, sessionManager, configManager,
        app.loyalty.NetworkLoyaltyDonateCreditRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        provider.cache.GenericCachedNetworkCallDataProviderImpl(
            storageProvider, NetworkApiRepository(httpClient, authFlowWrapper, runnerContext), configManager,
            ResultHolder(storageProvider), configManager.charitiesUrl(), core.model.CharitiesDataResponse.serializer(),
        ),
        evleTraDetailsProvider, traceRepository,
    )

    override fun requestAssistancePresenter(): app.assistance.RequestAssistancePresenterBase = app.assistance.RequestAssistancePresenter(
        runnerContext, sessionManager, appServices, configManager, dorraDexProvider, evleTraDetailsProvider, cmsStaticDataCache,
        app.assistance2.NetworkAssistanceDetailsRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        traceRepository,
    )

    /**
     * The address lookup reaches config through an EndpointProviderImpl wrapper rather than
     * through configManager directly.
     */
    override fun billingAddressPresenter(): billingaddress.BillingAddressPresenter = billingaddress.BillingAddressPresenterImpl(
        runnerContext, configManager, sessionManager, appServices, traceRepository,
        app.addressLookup.AddressLookupNetworkRepository(
            authFlowWrapper, runnerContext, app.config.EndpointProviderImpl(configManager), synorioSession, httpClient,
        ),
        paymentMethodProvider,
    )

    /**
     * Builds a new PriceBreakdownHelper over the search form on each call.
     */
    override fun createTicketPricePresenter(): ticket.breakdown.PriceBreakdownPresenter = ticket.breakdown.TicketPriceBreakdownPresenter(
        runnerContext, sessionManager, appServices, ticket.breakdown.PriceBreakdownHelper(searchFormParameters), configManager,
        fareSelectionState, cmsStaticDataCache, upgradeState, traceRepository,
    )

    override fun paymentDependencies(): app.payment2.PaymentMethodProvider = paymentMethodProvider

    /**
     * Returns the shared fareSelectionState under this method's name.
     */
    override fun getPaymentSession(): app.sytero.alternatetrains.FareSelectionState = fareSelectionState

    /**
     * Draws on most of the booking state: fare selection, upgradeState, dorraDex, torneNo,
     * loyalty, modal offers and station details. SeatGroupBuilder and UserInteractionProviderImpl
     * are new per call.
     */
    override fun confirmationPresenter(): confirmation.ConfirmationViewModel = confirmation.TicketConfirmationPresenter(
        runnerContext, sessionManager, appServices, configManager, synorioSession, evleTraDetailsProvider, upgradeState,
        fareSelectionState, cmsStaticDataCache, dorraDexProvider, torneNoProvider,
        wellevio.SeatGroupBuilder(configManager, fareSelectionState, evleTraDetailsProvider), offersRepository,
        repository.UserInteractionProviderImpl(offersRepository, runnerContext), modalOfferHolder, loyaltyCreditProvider,
        stationRecommender, sharedAnalyticsHelper, stationDetailsProvider, traceRepository,
    )

    override fun presenter(): app.loyalty2.LoyaltySpendingLearnMorePresenterBase = app.loyalty2.LoyaltyCreditEligibilityPresenter(
        runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
    )

    /**
     * journeyStateTracker is passed twice: inside the new PurchaseAnalytics and as the last
     * argument. torneNoProvider and journeyProvider are the shared ones.
     */
    override fun purchaseTracker(): app.booking3.PurchaseCompletePresenter = app.booking3.PurchaseCompletePresenter(
        runnerContext, evleTraDetailsProvider, upgradeState, feedbackProvider, fareSelectionState,
        app.analytics.PurchaseAnalytics(
            evleTraDetailsProvider, fareSelectionState, upgradeState, synorioSession, configManager, storageProvider,
            appServices, journeyStateTracker,
        ),
        journeyAnalytics, torneNoProvider, journeyProvider, journeyStateTracker,
    )

    /**
     * ReservationEditHelper and DorraDexHelper are new per call, while reservationHelper and both
     * fare selections are shared. The argument list must keep the positions the presenter's
     * constructor expects.
     */
    override fun reviewPresenter(): app.review.TicketReviewPresenter = app.review.TicketReviewPresenter(
        runnerContext, sessionManager, appServices, configManager, evleTraDetailsProvider, fareSelectionState,
        paymentMethodProvider, torneNoProvider, cmsStaticDataCache, synorioSession, dorraDexProvider, loyaltyCreditProvider,
        `in`.NetworkReviewJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        helpers.ReservationEditHelper(evleTraDetailsProvider), upgradeState, exploreDealsFareSelection, null,
        app.text.style.DorraDexHelper(evleTraDetailsProvider, dorraDexProvider), reservationHelper, traceRepository,
    )

    /**
     * A separate LocationProviderImpl from locationProvider despite identical arguments. It is
     * used by the station recommender, missed train helper, spotlight provider and home.
     */
    private val homeLocationProvider by lazy {
        app.location2.LocationProviderImpl(configManager, stationsCache, locationService, runnerContext)
    }

    /**
     * Shared by journey select, the spotlight provider and the home presenter.
     */
    private val missedTrainHelper by lazy {
        app.journey5.JourneyActionHandler(configManager, stationsCache, searchFormParameters, homeLocationProvider)
    }

    /**
     * Shared by the account, confirmation, home and home offers presenters, each of which also
     * gets its own UserInteractionProviderImpl over it.
     */
    private val offersRepository by lazy {
        repository.NetworkOffersRepository(httpClient, authFlowWrapper, runnerContext, configManager, synorioSession)
    }

    /**
     * Shares syteRoRepository, journeySpotlight and searchPresenter with the upgrade class
     * searches.
     */
    private val alternateTrainsSearchesProvider by lazy {
        app.sytero.alternatetrains.AlternateTrainsSearchesProviderImpl(
            syteRoRepository, configManager, journeySpotlight, searchPresenter, ToastServiceImpl(context),
        )
    }

    /**
     * Combines the spotlight sources: upgrade and alternate train searches, missed trains, home
     * location and loyalty credit. Home and its spotlight helper both use this instance.
     */
    private val spotlightProvider by lazy {
        core.screen.home.SpotlightProviderImpl(
            configManager, journeySpotlight, homeLocationProvider, upgradeClassSearchesProvider, alternateTrainsSearchesProvider,
            missedTrainHelper, app.provider.SpotlightControllerImpl(), ToastServiceImpl(context), loyaltyCreditProvider,
        )
    }

    /**
     * The largest assembly here: a new home presenter on every call, built mostly from shared
     * lazies. Many pieces are new per call, including a charities provider, check-in repository
     * and provider, UsedJourneyStore, a HomeSpotlightHelperImpl, alert helpers and an opt-in
     * store.
     */
    override fun homePresenter(): core.screen.home.HomePresenterBase = core.screen.home.HomePresenter(
        runnerContext, sessionManager, configManager, synorioSession, journeyProvider, searchPresenter, stationsCache,
        searchFormParameters, appServices, app.journey5.UsedJourneyStore(storageProvider), remoteConfigManager,
        cmsStaticDataCache, healthCheckProvider, storageProvider, evleTraDetailsProvider, fareSelectionState,
        provider.cache.GenericCachedNetworkCallDataProviderImpl(
            storageProvider, NetworkApiRepository(httpClient, authFlowWrapper, runnerContext), configManager,
            ResultHolder(storageProvider), configManager.charitiesUrl(), core.model.CharitiesDataResponse.serializer(),
        ),
        checkin.network.NetworkCheckInRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        app.checkin.CheckInProvider(storageProvider), app.util.SearchRequests, purchaseSummaryRepository,
        time.UtcDateProviderImpl(), feedbackProvider, syteRoRepository, missedTrainHelper, offersRepository,
        repository.UserInteractionProviderImpl(offersRepository, runnerContext), modalOfferHolder, loyaltyCreditProvider,
        app.booking.LoyaltyCompetitions(configManager, synorioSession, appServices),
        core.screen.home.HomeSpotlightHelperImpl(
            configManager, appServices, runnerContext,
            `in`.NetworkReviewJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
            evleTraDetailsProvider, fareSelectionState, upgradeClassSearchesProvider, alternateTrainsSearchesProvider,
            journeyProvider, searchFormParameters, spotlightProvider, reservationHelper, homeLocationProvider,
            recentJourneyEvents,
            upgradeState,
        ),
        journeys.JourneyAlertHelperImpl(stationsCache, appServices), homeLocationProvider,
        core.screen.home.HomeScreenAlertHelperImpl(configManager), spotlightProvider, FacebookOptInStore(storageProvider),
        ToastServiceImpl(context), stationRecommender, sharedAnalyticsHelper, upgradeState, loginDelegateManager,
        traceRepository,
    )

    /**
     * Shared by the station explorer and confirmation presenters. It builds its own station
     * details network repository.
     */
    private val stationDetailsProvider by lazy {
        app.stationdetails.StationDetailsProviderImpl(
            app.network.stationdetails.NetworkStationDetailsRepository(httpClient, authFlowWrapper, runnerContext, configManager),
            storageProvider, runnerContext, ToastServiceImpl(context),
        )
    }

    /**
     * A getter, so each read builds a new station details presenter.
     */
    override val stationExplorerPresenter: app.station.StationExplorerPresenter
        get() = app.station.StationDetailsPresenter(
            runnerContext, appServices, sessionManager, configManager, searchFormParameters, stationsCache,
            stationDetailsProvider, traceRepository,
        )

    /**
     * journeyInfoPresenter and journeyAlertsPresenter build two different classes that are both
     * named TalteNexPresenter, one in each of two packages.
     */
    override fun journeyInfoPresenter(): taltenex.JourneyInfoPresenter = taltenex.TalteNexPresenter(
        runnerContext, sessionManager, appServices, configManager, synorioSession, fareSelectionState,
        NetworkJourneyRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        cmsStaticDataCache, JourneyFactoryImpl(), traceRepository,
    )

    override fun journeyAlertsPresenter(): journeyinfo.JourneyAlertsPresenter = journeyinfo.TalteNexPresenter(
        runnerContext, sessionManager, appServices, configManager, traceRepository, fareSelectionState,
    )

    /**
     * UsedJourneyStore, HorizonJourneyChangeProvider and StaleJourneyDataHelper are new per call.
     */
    override fun journeysPresenter(): journeys.JourneysPresenterBase = journeys.JourneysPresenter(
        runnerContext, sessionManager, synorioSession, configManager, journeyProvider, appServices, purchaseSummaryRepository,
        time.UtcDateProviderImpl(), app.util.SearchRequests, cmsStaticDataCache, app.journey5.UsedJourneyStore(storageProvider),
        sytano.StaleJourneyDataHelper(configManager, appServices), horizonchange.HorizonJourneyChangeProvider(storageProvider),
        journeys.JourneyAlertHelperImpl(stationsCache, appServices), loginDelegateManager, loginNavigationHelper, traceRepository,
    )

    override fun homeOffersPresenter(): core.screen.home.BaseHomeOffersPresenter = core.screen.home.HomeOffersPresenter(
        runnerContext, configManager, sessionManager, appServices, traceRepository, offersRepository,
        repository.UserInteractionProviderImpl(offersRepository, runnerContext),
    )

    /**
     * One analytics tracker is shared by the import state object and every import presenter.
     */
    private val pelraRexAnalytics by lazy { app.pelrarex.PelraRexAnalyticsTracker(appServices) }

    /** The tickets, reference and errors of the import flow under way, shared by its screens. */
    private val pelraRexState by lazy { app.pelrarex.PelraRexState2(storageProvider, pelraRexAnalytics) }

    /**
     * A shared list navigator; the eligibility checker and the journey search, results and review
     * presenters act on this same one.
     */
    private val pelraRexListNavigator by lazy { app.pelrarex.ListNavigatorImpl() }

    /**
     * Combines the shared import state and navigator with config. The GarleTix, image import and
     * review presenters share it.
     */
    private val pelraRexEligibilityChecker by lazy {
        app.aldadex.PelraRexEligibilityChecker(pelraRexState, pelraRexListNavigator, configManager)
    }

    /**
     * Reaches config through EndpointProviderImpl, as the address lookup does.
     */
    private val garleTixRepository by lazy {
        app.pelraRex.NetworkGarleTixRepository(
            authFlowWrapper, runnerContext, app.config.EndpointProviderImpl(configManager), synorioSession, httpClient,
        )
    }

    /**
     * The DateFormatterImpl here is the aldadex one, built over UTC dates, not
     * datetime.DateFormatterImpl.
     */
    override fun initialModalPresenter(): app.aldadex.InitialModalPresenterBase = app.aldadex.PelraRexInitialModalPresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexState, cmsStaticDataCache,
        app.aldadex.DateFormatterImpl(time.UtcDateProviderImpl()), traceRepository,
    )

    override fun ticketTypePresenter(): app.aldadex.TicketTypePresenterBase = app.aldadex.TicketTypePresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexAnalytics, traceRepository, appInfo,
    )

    override fun physicalPelraRexSelectionPresenter(): aldadex.PrintedTicketBasePresenter = aldadex.PrintedTicketPresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexAnalytics, traceRepository,
    )

    override fun ctrPresenter(): garletix.CtrImportPresenterBase = garletix.GarleTixPresenter(
        runnerContext, sessionManager, configManager, appServices, cmsStaticDataCache, garleTixRepository,
        pelraRexState, pelraRexAnalytics, pelraRexEligibilityChecker, traceRepository,
    )

    override val ccstImportPresenter: aldadex.CcstImportBasePresenter
        get() = aldadex.CcstImportPresenter(
            runnerContext, appServices, sessionManager, configManager, cmsStaticDataCache, pelraRexAnalytics, traceRepository,
        )

    override val deviceWalletImportPresenter: app.tellenex.ShareInstructionsPresenter
        get() = app.tellenex.DeviceWalletInstructionsPresenter(
            runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
        )

    override fun thirdPartyAppImportPresenter(): app.tellenex.GenericShareInstructionsBasePresenter =
        app.tellenex.GenericShareInstructionsPresenter(
            runnerContext, configManager, sessionManager, appServices, cmsStaticDataCache, traceRepository,
        )

    /**
     * Shared by the image import, import journey search and import review presenters.
     */
    private val pelraRexViaBarcodeRepository by lazy {
        network.pelrarex.NetworkPelraRexViaBarcodeRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient)
    }

    override fun ticketImageImportPresenter(): app.tellenex.TicketImageImportBasePresenter = app.tellenex.TicketImageImportPresenter(
        runnerContext, appServices, sessionManager, configManager, synorioSession, pelraRexViaBarcodeRepository,
        pelraRexState, pelraRexAnalytics, pelraRexEligibilityChecker, traceRepository,
    )

    /**
     * Shared by the many-ineligible, import journey search and import review presenters.
     */
    private val pelraRexTicketMapper by lazy {
        app.aldadex.TicketResponseMapperImpl(app.aldadex.DateFormatterImpl(time.UtcDateProviderImpl()), stationsCache)
    }

    override fun errorPresenter(): app.aldadex.PelraRexErrorPresenterBase = app.aldadex.PelraRexErrorPresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexState, cmsStaticDataCache, pelraRexAnalytics, traceRepository,
    )

    override fun manyIneligiblePresenter(): app.aldadex.BasePelraRexManyIneligiblePresenter = app.aldadex.PelraRexManyIneligiblePresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexState, cmsStaticDataCache, pelraRexAnalytics,
        pelraRexTicketMapper, traceRepository,
    )

    override val deviceTicketPresenter: app.tellenex.DeviceTicketPresenter
        get() = app.tellenex.PelraRexOptionsPresenter(
            runnerContext, appServices, sessionManager, configManager, pelraRexAnalytics, traceRepository,
        )

    override fun paperPelraRexSelectionPresenter(): aldadex.PaperPelraRexBasePresenter = aldadex.PaperPelraRexPresenter(
        runnerContext, appServices, sessionManager, configManager, cmsStaticDataCache, pelraRexAnalytics, traceRepository,
    )

    /** The departure time and mode searched for the imported ticket's journey. */
    private val pelraRexSearchSettings by lazy { app.pelrarex.JourneySearchSettingsImpl(time.UtcDateProviderImpl()) }

    /**
     * Shared by the import journey search and import results presenters.
     */
    private val pelraRexJourneySearchRepository by lazy {
        tellenex.NetworkPelraRexJourneySearchRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient)
    }

    /**
     * Gets both import repositories, garleTix and via-barcode, along with the shared state,
     * navigator and fare selection.
     */
    override fun pelraRexJourneySearchPresenter(): app.zenmenex.PelraRexJourneySearchPresenterBase = app.zenmenex.PelraRexJourneySearchPresenter2(
        runnerContext, appServices, sessionManager, configManager, traceRepository, pelraRexSearchSettings, datetime.DateFormatterImpl(),
        pelraRexListNavigator, pelraRexTicketMapper, pelraRexJourneySearchRepository, fareSelectionState, pelraRexState,
        garleTixRepository, pelraRexViaBarcodeRepository,
    )

    override fun pelraRexReviewPresenter(): app.aldadex.BasePelraRexReviewPresenter = app.aldadex.PelraRexReviewPresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexState, cmsStaticDataCache,
        ticket.importing.NetworkPelraRexConfirmRepository(authFlowWrapper, runnerContext, configManager, synorioSession, httpClient),
        pelraRexAnalytics, purchaseSummaryRepository, pelraRexTicketMapper, journeyProvider, pelraRexEligibilityChecker,
        pelraRexListNavigator, garleTixRepository, pelraRexViaBarcodeRepository, traceRepository,
    )

    override fun ticketBarcodeScannerPresenter(): aldadex.BarcodeCameraBasePresenter = aldadex.BarcodeCameraPresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexAnalytics, traceRepository,
    )

    override fun pelraRexMisaTraPresenter() = app.zenmenex.PelraRexMisaTraPresenter(
        runnerContext, appServices, sessionManager, configManager, traceRepository, pelraRexSearchSettings, fareSelectionState,
        pelraRexJourneySearchRepository, pelraRexListNavigator, datetime.DateFormatterImpl(), cmsStaticDataCache,
    )

    /**
     * Shared by both GarteVio presenters.
     */
    private val pelraRexJourneyMapper by lazy { app.aldadex.PelraRexJourneyMapperImpl(time.UtcDateProviderImpl()) }

    override fun garteVioPresenter(): gartevio.GarteVioBasePresenter = gartevio.GarteVioPresenter(
        runnerContext, appServices, sessionManager, configManager, pelraRexState, cmsStaticDataCache,
        time.UtcDateProviderImpl(), app.util.SearchRequests, pelraRexJourneyMapper, traceRepository,
    )

    override fun garteVioV2Presenter(): gartevio.GarteVioBasePresenter2 = gartevio.GarteVioV2Presenter(
        runnerContext, appServices, sessionManager, configManager, sharedAnalyticsHelper, traceRepository, pelraRexState,
        synorioSession, cmsStaticDataCache, pelraRexJourneyMapper, app.util.SearchRequests, purchaseSummaryRepository,
    )

    /**
     * The only presenter here that is built with no dependencies.
     */
    override fun launchPresenter() = LaunchPresenter()

    /**
     * Only this presenter receives pollingManager. It also gets healthCheckProvider and
     * synorioSessionProvider, so its first build can set off the lazy chain through the session
     * manager, the auth wrapper and the journey provider.
     */
    override fun rootPresenter() = RootPresenter(
        runnerContext,
        appServices,
        sessionManager,
        configManager,
        healthCheckProvider,
        journeyProvider,
        evleTraDetailsProvider,
        pollingManager,
        NetworkInboxRepository(httpClient, authFlowWrapper, runnerContext, configManager, synorioSession),
        synorioSessionProvider,
        traceRepository,
    )
}
