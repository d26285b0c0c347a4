/*
 * Hosts the app's four bottom-navigation tabs. It switches fragments through a FragmentPageHelper
 * and keeps the toolbar title, logo and selected nav item in step with the current page. onCreate
 * picks the launch page, builds the helper, wires the nav clicks, measures the bottom bar and
 * checks the notification permission. onSaveInstanceState stores the page so that a restore
 * returns to it. Results from child activities queue a tab in pendingPage, which onResume shows
 * and clears. The presenter gets this activity as its view and calls back to set the account
 * badge, relabel the account item and open the plan-and-buy tab.
 */
package co.uk.peldemex.screen.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible

import app.fragment.base.BaseActivity

import co.uk.peldemex.BaseFragmentTab
import co.uk.peldemex.screen.pelraRex.PelraRexSelectionActivity

import com.lorrovia.sdk.ubform.Lorrovia

import app.feedback2.LorroviaFeedbackProvider

import app.root.RootPresenterBase
import app.root.RootView

import app.home.ui.RootBackPressedCallback
import app.home.ui.Tab

import uk.co.icectoc.customer.R

import app.util.AppUtils
import app.util.ComponentProvider
import app.util.ViewUtils

import webview.FragmentPageHelper
import webview.FragmentPageSpec

class RootActivity : BaseActivity(), RootView {

    /**
     * Built in onCreate from the four page specs. Page lookup, switching and state saving all go
     * through it.
     */
    lateinit var fragmentPageHelper: FragmentPageHelper<Tab, BaseFragmentTab>
    /**
     * Taken from ComponentProvider in onCreate and handed this activity through takeView.
     */
    lateinit var presenter: RootPresenterBase
    /**
     * Tab queued by onActivityResult. onResume shows it once and then resets it to null.
     */
    private var pendingPage: Tab? = null
    /**
     * Replaced by the bottom bar's height, in pixels, once the bar has been laid out.
     */
    var bottomNavHeight = 180
    /**
     * True while a height animation runs, so animateBottomNavHeight ignores new requests until
     * onAnimationEnd clears it.
     */
    private var bottomNavAnimating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = ComponentProvider.from(this).rootPresenter()

        window.navigationBarColor = getColor(R.color.wildSand)

        setContentView(R.layout.activity_home)

        // When the intent carries this flag, the expiry dialog is shown before the presenter or
        // the pages are set up.
        val launchedFromNotification = intent.getBooleanExtra("ShowReservationExpiredAlert", false)

        if (launchedFromNotification) {
            showReservationExpiryDialog()
        }

        presenter.takeView(this)

        // Both the Lorrovia SDK and LorroviaFeedbackProvider are given this activity's fragment
        // manager.
        Lorrovia.updateFragmentManager(supportFragmentManager)
        LorroviaFeedbackProvider.fragmentManager = supportFragmentManager

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = null

        // The saved name is turned back into a Tab with valueOf. A name that matches no Tab throws
        // IllegalArgumentException.
        val savedPage = savedInstanceState?.getString("RootActivity:currentPage")?.let(Tab::valueOf)
        // The intent's page is read only on a first start, so a recreated activity ignores it and
        // keeps the saved page.
        val intentLaunchPage =
            if (savedInstanceState == null) intent.getStringExtra("RootActivity:intentLaunchPage")?.let(Tab::valueOf) else null

        // Pairs each of the four tabs with the companion newInstance that creates its fragment.
        val pages = listOf(
            FragmentPageSpec(Tab.HOME, HomeFragment.Companion::newInstance),
            FragmentPageSpec(Tab.JOURNEYS, JourneysFragment.Companion::newInstance),
            FragmentPageSpec(Tab.PLAN_AND_BUY, TorraRixFragment.Companion::newInstance),
            FragmentPageSpec(Tab.ACCOUNT, AccountFragment.Companion::newInstance)
        )

        // On a first start the intent launch page wins; on a restore the saved page does; else HOME.
        val launchPage = intentLaunchPage ?: savedPage ?: Tab.HOME
        // The saved state passed here is the state that onSaveInstanceState wrote through
        // saveState.
        fragmentPageHelper =
            FragmentPageHelper(pages, launchPage, savedInstanceState, supportFragmentManager)

        // pass the deep link url on to the fragment of the launch page
        if (intentLaunchPage != null) {
            // getCurrentPage falls back to HOME if the helper has no current page. The !! throws
            // if findPage has no spec for that tab.
            val currentPage = fragmentPageHelper.findPage(getCurrentPage())!!
            val fragment = currentPage.fragment
            val deepLinkArguments = Bundle().apply {
                putString(
                    "RootActivity:intentDeepLinkUrl", intent.getStringExtra("RootActivity:intentDeepLinkUrl")
                )
            }
            // This replaces any arguments the fragment had. If the intent has no URL extra, null
            // is stored under the key.
            fragment.arguments = deepLinkArguments
        }

        // With force false, this does nothing when getCurrentPage already equals launchPage.
        // onResume later shows the current page again with force set.
        showPage(launchPage, false, false) // init page as current selected page from restoring state

        // The pages are attached to the fragment_holder container only after launchPage has been
        // passed to showPage.
        fragmentPageHelper.attach(R.id.fragment_holder)


        // When this extra is set, help opens on top of the tabs straight after setup.
        val displayHelp = intent.getBooleanExtra("RootActivity:displayHelp", false)
        if (displayHelp) {
            AppUtils.startHelp(this)
        }

        setTransparentStatusBar()

        // Taps use the default delay and no force, so tapping the tab that is already selected
        // does nothing.
        findViewById<BottomNavigationItem>(R.id.navigationHome).setOnClickListener {
            showPage(Tab.HOME)
        }
        findViewById<BottomNavigationItem>(R.id.navigationTorraRix).setOnClickListener {
            showPage(Tab.PLAN_AND_BUY)
        }
        findViewById<BottomNavigationItem>(R.id.navigationJourneys).setOnClickListener {
            showPage(Tab.JOURNEYS)
        }
        findViewById<BottomNavigationItem>(R.id.navigationAccount).setOnClickListener {
            showPage(Tab.ACCOUNT)
        }

        // The callback gets this activity so that back presses can be handled against the current
        // tab.
        onBackPressedDispatcher.addCallback(this, RootBackPressedCallback(this))

        // Calculate the bottom nav height to be able to animate the height
        val bottomNavigation = findViewById<LinearLayout>(R.id.bottomNavigation)
        // If the bar already has a valid layout, its height is read at once. Otherwise a one-shot
        // listener reads it after the next layout pass.
        if (bottomNavigation.isLaidOut && !bottomNavigation.isLayoutRequested) {
            bottomNavHeight = findViewById<LinearLayout>(R.id.bottomNavigation).height
        } else {
            bottomNavigation.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first stops later layout passes, such as those
                        // made by animateBottomNavHeight, from writing a mid-animation height into
                        // bottomNavHeight.
                        view.removeOnLayoutChangeListener(this)
                        bottomNavHeight =
                            findViewById<LinearLayout>(R.id.bottomNavigation).height
                    }
                }
            )
        }

        // Registered on every creation because the activity result API needs registration before
        // the activity starts. Both outcomes are only logged.
        val requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    logger.info("NOTIFICATIONS LAUNCH: Permission granted")
                } else {
                    logger.info("NOTIFICATIONS LAUNCH: First request or forever denied case")
                }
            }

        val checkPermission =
            checkSelfPermission("android.permission.POST_NOTIFICATIONS")

        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            logger.info("NOTIFICATIONS: Permission granted")
        } else {
            logger.info("NOTIFICATIONS: First request or forever denied case")
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). On older
            // versions the denied branch just logs.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The journeys are refreshed on every resume, including a return from a child activity.
        presenter.onJourneyRefresh()

        // The system notification setting is copied into the stored preference on each resume, so
        // a change made in system settings is picked up on return.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            ComponentProvider.from(this).notificationPreferences().setNotificationsEnabled(true)
        } else {
            ComponentProvider.from(this).notificationPreferences().setNotificationsEnabled(false)
        }

        with(pendingPage) {
            if (this == null) {
                // force, so the already current page is shown again
                showPage(getCurrentPage(), true, false)
            } else {
                // A tab queued by onActivityResult is shown without delay and then cleared, so it
                // is shown only once.
                showPage(this, force = false, delay = false)
                pendingPage = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as the enum name, which onCreate reads back with Tab.valueOf.
        outState.putString("RootActivity:currentPage", getCurrentPage().name)
        fragmentPageHelper.saveState(outState)
    }

    /**
     * Switches to page when it differs from the current page or when force is set; otherwise it
     * does nothing. The badge count is refreshed before the page lookup, so it runs even when no
     * spec is found. That case is logged as a debug exception and nothing else changes.
     */
    fun showPage(
        page: Tab,
        force: Boolean = false,
        delay: Boolean = true
    ) {
        if (force || getCurrentPage() != page) {
            presenter.onRefreshBadgeCount()

            val currentPage = fragmentPageHelper.findPage(page)

            if (currentPage == null) {
                logger.logDebugException(
                    RuntimeException("No fragment for page $page")
                )
            } else {
                fragmentPageHelper.switchTo(page, delay, force)
                val fragment = fragmentPageHelper.currentFragment()
                // A page switch refreshes the analytics of the fragment the helper now holds.
                fragment?.refreshAnalytics()

                // Branches on the helper's page after the switch, not on the argument. HOME clears
                // the title and shows the logo, while the other tabs set a title and hide it.
                when (getCurrentPage()) {
                    Tab.HOME -> {
                        supportActionBar?.title = null
                        findViewById<ImageView>(R.id.lnerLogo).isVisible = true
                    }

                    Tab.JOURNEYS -> {
                        supportActionBar?.title = getString(R.string.title_your_journeys)
                        findViewById<ImageView>(R.id.lnerLogo).isVisible = false
                    }

                    Tab.PLAN_AND_BUY -> {
                        supportActionBar?.title = getString(R.string.title_plan_and_buy_tickets)
                        findViewById<ImageView>(R.id.lnerLogo).isVisible = false
                    }

                    Tab.ACCOUNT -> {
                        supportActionBar?.title = getString(R.string.title_your_account)
                        findViewById<ImageView>(R.id.lnerLogo).isVisible = false
                    }
                }
                ViewUtils.markHeadings(findViewById<Toolbar>(R.id.toolbar))

                // All four items are cleared first, then each is set from whether it matches page.
                // For example, page = JOURNEYS leaves only navigationJourneys selected.
                findViewById<BottomNavigationItem>(R.id.navigationHome).setSelectedState(
                    false
                )
                findViewById<BottomNavigationItem>(R.id.navigationTorraRix).setSelectedState(
                    false
                )
                findViewById<BottomNavigationItem>(R.id.navigationJourneys).setSelectedState(
                    false
                )
                findViewById<BottomNavigationItem>(R.id.navigationAccount).setSelectedState(
                    false
                )

                findViewById<BottomNavigationItem>(R.id.navigationHome).setSelectedState(
                    page == Tab.HOME
                )
                findViewById<BottomNavigationItem>(R.id.navigationTorraRix).setSelectedState(
                    page == Tab.PLAN_AND_BUY
                )
                findViewById<BottomNavigationItem>(R.id.navigationJourneys).setSelectedState(
                    page == Tab.JOURNEYS
                )
                findViewById<BottomNavigationItem>(R.id.navigationAccount).setSelectedState(
                    page == Tab.ACCOUNT
                )
            }
        }
    }

    /**
     * Acts on resultCode only and ignores requestCode. Codes 20, 210 and 220 queue PLAN_AND_BUY,
     * ACCOUNT and JOURNEYS for onResume. 202 starts the returned intent with request code 13 when
     * there is one. 301 queues ACCOUNT and starts PelraRexSelectionActivity with request code 14.
     * Any other code leaves pendingPage unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (resultCode) {
            20 -> pendingPage = Tab.PLAN_AND_BUY
            202 -> if (data != null) {
                startActivityForResult(data, 13)
            }

            210 -> pendingPage = Tab.ACCOUNT
            220 -> pendingPage = Tab.JOURNEYS
            301 -> {
                pendingPage = Tab.ACCOUNT
                startActivityForResult(
                    Intent(
                        this,
                        PelraRexSelectionActivity::class.java
                    ), 14
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Falls back to HOME while the helper has no current page.
     */
    fun getCurrentPage() : Tab {
        return fragmentPageHelper.currentPage ?: Tab.HOME
    }

    /**
     * The badge count is drawn on the account item.
     */
    override fun showBadgeCount(count: Int) {
        val navigationItem = findViewById<BottomNavigationItem>(R.id.navigationAccount)
        navigationItem.setBadgeCount(count)
    }

    override fun showRetailPrompt() {
        val navigationItem = findViewById<BottomNavigationItem>(R.id.navigationAccount)
        // Replaces the account item's label with title_my_lner.
        navigationItem.findViewById<TextView>(R.id.viewText).setText(R.string.title_my_lner)
    }

    override fun showTorraRix() {
        // Uses a delayed switch without force, so it does nothing when plan-and-buy is already
        // showing.
        showPage(Tab.PLAN_AND_BUY, false, true)
    }

    /**
     * Animates the bottom bar from its current height to height over 200 ms, slowing towards the
     * end. On each frame it writes layoutParams.height and requests a layout. A call made while an
     * animation is running is dropped, not queued. For example, going from a 180px bar to 0
     * shrinks the bar until it is hidden.
     */
    fun animateBottomNavHeight(height: Int) {
        if (!bottomNavAnimating) {
            bottomNavAnimating = true
            ValueAnimator.ofInt(
                findViewById<LinearLayout>(R.id.bottomNavigation).height,
                height
            ).apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener { animator ->
                    val bottomNavigation = findViewById<LinearLayout>(R.id.bottomNavigation)
                    // animatedValue is an Int because the animator was built with ofInt.
                    bottomNavigation.layoutParams.height = animator.animatedValue as Int
                    bottomNavigation.requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        bottomNavAnimating = false
                    }
                })
                duration = 200
                start()
            }
        }
    }
}
