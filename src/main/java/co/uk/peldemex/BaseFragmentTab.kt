/*
 * Base class for home-screen tab fragments that ties screen tracking to tab selection and offers a
 * tracking opt-in prompt once. onActivityCreated takes the opt-in store from the app component and
 * builds the helper, then calls onTrackingFlowComplete right away when no prompt is due. Otherwise
 * trackScreen, which refreshAnalytics calls, either opens a ConfirmDialogFragment whose accept,
 * decline and final actions receive this fragment, or completes the flow when remote config does
 * not enable or schedule the prompt. The store must be assigned before shouldShowTrackingPrompt is
 * read, so both depend on onActivityCreated having run.
 */
package co.uk.peldemex

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ScrollView

import app.analytics2.AnalyticsEvent
import androidx.core.content.ContextCompat
import app.fragment.base.BaseScreenFragment
import app.fragment.base.IdfaOptInAction
import app.fragment.base.IdfaOptOutAction
import app.fragment.base.TabRefreshAction
import app.dialog.ConfirmDialogFragment
import app.home.ui.Tab
import app.idfa.OptInStatus
import app.idfa.OptInStatusStore
import app.util.appComponent as injection
import webview.FacebookSdkHelper as TrackingOptInHelper

import uk.co.icectoc.customer.R

abstract class BaseFragmentTab : BaseScreenFragment() {

    /**
     * Written only by onTabSelectionChanged and returned as isTrackingEnabled, so an unselected
     * tab reports tracking as off.
     */
    var tabSelected: Boolean = false
    /**
     * Set just before the dialog opens; once true, shouldShowTrackingPrompt stays false for this
     * instance even while the stored status is still NEVER_ASKED.
     */
    var idfaPromptShown: Boolean = false
    /**
     * Both lateinit fields are assigned in onActivityCreated; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var androidFacebookSdkHelper: TrackingOptInHelper
    lateinit var userTrackingOptInProvider: OptInStatusStore

    open val isSwipeEnabled: Boolean
        get() = false

    /**
     * All three must hold, checked left to right with short-circuiting: not yet shown here, the
     * store says NEVER_ASKED, and the launch intent's extra equals launchPage.toString(). A
     * missing activity or extra yields null, which never matches, so the result is false.
     */
    val shouldShowTrackingPrompt: Boolean
        get() = if (
            !idfaPromptShown &&
            userTrackingOptInProvider.getOptInStatus() == OptInStatus.NEVER_ASKED &&
            activity?.intent?.getStringExtra("RootActivity:intentLaunchPage") == launchPage.toString()
        ) {
            true
        } else {
            false
        }

    /**
     * Matched by its toString() against the launch intent extra, so only the tab the activity was
     * launched on can show the prompt.
     */
    abstract val launchPage: Tab

    final override val isTrackingEnabled: Boolean
        get() = tabSelected

    open fun refreshAnalytics() {
        // The screen view is sent first, then trackScreen, which may open the prompt.
        sharedAnalyticsHelper.trackScreenView(
            screenName,
            analyticsParams
        )
        trackScreen()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userTrackingOptInProvider = injection().optInStore
        androidFacebookSdkHelper = TrackingOptInHelper(userTrackingOptInProvider, requireContext())
        // When a prompt is due, completion is left to trackScreen or to the dialog's actions.
        if (!shouldShowTrackingPrompt) {
            onTrackingFlowComplete()
        }
    }

    final override fun updateStatusBarColor(scrollView: ScrollView, primaryHeader: View) {
        if (isVisible) {
            super.updateStatusBarColor(scrollView, primaryHeader)
        } else {
            // A hidden tab does not follow its scroll position; the status bar is reset to
            // colorPrimary instead.
            activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        }
    }

    fun onTabSelectionChanged(selected: Boolean) {
        tabSelected = selected
    }

    override fun trackScreen() {
        super.trackScreen()
        if (shouldShowTrackingPrompt) {
            // The prompt is only offered while a network connection is available
            val connectivityManager =
                requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Without a connection nothing is logged and onTrackingFlowComplete is not called, so
            // the flow stays open until a later trackScreen call.
            if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                // Logged each time the prompt is due and a network is present, whether or not the
                // dialog is then shown.
                analyticsProvider.trackEvent(AnalyticsEvent.IdfaModalRequired, emptyMap())
                if (configManager.isIdfaPromptEnabled() && configManager.isIdfaPromptDue()) {
                    // Set before showing so a repeated trackScreen call does not open a second
                    // dialog.
                    idfaPromptShown = true
                    analyticsProvider.trackEvent(AnalyticsEvent.IdfaModalShown, emptyMap())
                    val dialog = ConfirmDialogFragment()
                    dialog.title = resources.getString(R.string.idfa_prompt_title)
                    dialog.message = resources.getString(R.string.idfa_prompt_message)
                    dialog.positiveButtonText = resources.getString(R.string.idfa_prompt_accept_text)
                    dialog.positiveAction = IdfaOptInAction(this, dialog)
                    dialog.negativeButtonText = resources.getString(R.string.idfa_prompt_decline_text)
                    dialog.negativeAction = IdfaOptOutAction(this, dialog)
                    dialog.finalAction = TabRefreshAction(this)
                    dialogFragmentManager.showDialog(dialog, "IdfaPrompt")
                } else {
                    // The stored status stays NEVER_ASKED here, so each later trackScreen with a
                    // connection logs IdfaModalRequired again and calls onTrackingFlowComplete
                    // again.
                    onTrackingFlowComplete()
                }
            }
        }
    }

    abstract fun onTrackingFlowComplete()

    /** Called when the user taps the tab that is already shown. */
    open fun onTabReselected() {}

    /**
     * Sets the view's layout height to the status bar height; the view must already have layout
     * params. With a visible-frame top of 63 and a content view top of 0, the height is 63. When
     * the frame top is 0, the system "status_bar_height" dimension is used, and the height becomes
     * 0 if that resource is not found.
     */
    fun adjustHeightForStatusBar(view: View) {
        val layoutParams = view.layoutParams
        val rectangle = Rect()
        val window = requireActivity().window
        window.decorView.getWindowVisibleDisplayFrame(rectangle)

        var statusBarHeight = 0
        val contentTop = rectangle.top
        if (contentTop > 0) {
            val contentViewTop = window.findViewById<View>(Window.ID_ANDROID_CONTENT).top
            statusBarHeight = contentTop - contentViewTop
        } else {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        }

        layoutParams.height = statusBarHeight
    }
}
