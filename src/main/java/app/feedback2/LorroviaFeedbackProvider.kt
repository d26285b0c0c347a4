/*
 * Forwards the app's feedback-form and event requests to the Lorrovia SDK and queues them until
 * initialization reports readiness. Construction starts SDK initialization with this object as the
 * init callback; flushPending then marks it ready and replays queued events before queued forms.
 * Forms load through FormLoadCallback, which shows the returned fragment through the shared
 * fragmentManager under the tag "Lorrovia_form". A local close broadcast later removes that same
 * tagged fragment. Custom variables are set on the SDK just before each send or load and reset to
 * an empty map afterwards.
 */
package app.feedback2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker as AnalyticsProvider
import app.feedback.FeedbackProvider
import app.feedback3.FeedbackFormFragment
import app.initialize.FormCallback
import app.initialize.InitCallback
import app.booking.Logger
import app.result.FeedbackResult
import app.booking.ui.putStringPair as trackStringPair
import com.lorrovia.sdk.ubform.Lorrovia
import uk.co.icectoc.customer.R

class LorroviaFeedbackProvider(private val context: Context) :
    FeedbackProvider,
    InitCallback {
    /**
     * Stays false until flushPending; while false, posted requests go into the pending lists
     * instead of to the SDK.
     */
    var ready = false
    private val pendingForms = mutableListOf<PassiveFormEvent>()
    /**
     * Entries keep arrival order and are replayed in that order by flushPending.
     */
    internal val pendingEvents = mutableListOf<FeedbackEvent>()
    /**
     * Null until registerProvider is called; while null, sendEvent and FormLoadCallback skip all
     * analytics tracking.
     */
    private var analyticsProvider: AnalyticsProvider? = null
    companion object{
        /**
         * Shared by every instance; loadForm reads it when building the callback, so a later
         * change does not affect a form already loading.
         */
        var fragmentManager: FragmentManager? = null

        /** Campaigns show through [fragmentManager]; forms use the one set above. */
        fun updateFragmentManager(fragmentManager: FragmentManager) = Lorrovia.updateFragmentManager(fragmentManager)

        // Removes the shown form once the close broadcast arrives
        val feedbackFormDismissedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Null when the broadcast carries no "feedbackResult" extra, in which case the log
                // line prints null.
                val exitObject: FeedbackResult? =
                    intent.getParcelableExtra("feedbackResult")
                // Logs -1 for a sent form, otherwise the page on which it was abandoned.
                logger.debug("form dismissed, form abandoned on page:" + exitObject?.let { if (it.sent) -1 else it.abandonedPage })
                // Does nothing when no fragment manager is set or no fragment carries the
                // "Lorrovia_form" tag.
                fragmentManager?.let { fm ->
                    fm.findFragmentByTag("Lorrovia_form")?.let { frag ->
                        fragmentManager?.let {
                            it.beginTransaction().apply {
                                remove(frag)
                                // Allowing state loss keeps the removal from throwing when the
                                // broadcast arrives after the activity state was saved.
                                commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }
        }
        private val logger: Logger = Logger("AndroidFeedbackProvider")

    }
    init {
        // Registers this instance as the InitCallback for SDK initialization.
        Lorrovia.initialize(context, "YOUR_LORROVIA_APP_ID", null, this)
    }

    override fun displayFeedbackForm(formId: String, customVariables: Map<String, String>?, formErrorAlert: () -> Unit) {
        // The receiver is registered on each call, replacing any earlier registration, before the form is queued or loaded.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(feedbackFormDismissedReceiver)
        // Listens for the SDK's "com.lorrovia.closeForm" local broadcast so the shown form can be
        // removed.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(feedbackFormDismissedReceiver, IntentFilter("com.lorrovia.closeForm"))
        // Load on the main thread, or queue until Lorrovia is ready
        Handler(Looper.getMainLooper()).postDelayed({
            // The check runs on the main thread on a later looper pass, not inside this call, even
            // with a zero delay.
            if (!ready) {
                pendingForms += PassiveFormEvent(formId, customVariables, formErrorAlert)
            } else {
                loadForm(formId, customVariables, formErrorAlert)
            }
        }, 0L)
    }

    override fun registerProvider(analyticsProvider: AnalyticsProvider) {
        this.analyticsProvider = analyticsProvider
    }

    /**
     * The delay passes before readiness is checked; with delay 5000 and no readiness by then, the
     * event is queued and sent at flush time.
     */
    override fun trackTimedEvent(eventName: String, delay: Long, customVariables: Map<String, String>?) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (!ready) {
                pendingEvents += FeedbackEvent(eventName, customVariables)
            } else {
                sendEvent(eventName, customVariables)
            }
        }, delay)
    }

    // Called once Lorrovia is ready; sends everything queued before that
    override fun flushPending() {
        // Set before replaying, so requests posted after this point go straight to the SDK.
        ready = true

        // Queued events are all sent before any queued form is loaded.
        for (event in pendingEvents) {
            sendEvent(event.name, event.customVariables)
        }

        for (formEvent in pendingForms) {
            loadForm(
                formEvent.formId,
                formEvent.customVariables,
                formEvent.formErrorAlert
            )
        }

        // The lists are cleared only after both loops finish, so a throwing send leaves every
        // entry queued.
        pendingEvents.clear()
        pendingForms.clear()
    }

    /**
     * Copies the variables into a new HashMap, or uses an empty one when null, before asking the
     * SDK for the form.
     */
    fun loadForm(formId: String, customVariables: Map<String, Any>?, formErrorAlert: () -> Unit) {
        Lorrovia.setCustomVariables(
            customVariables?.let { HashMap<String, Any>(it) } ?: HashMap<String, Any>()
        )

        Lorrovia.loadFeedbackForm(
            formId,
            callback = FormLoadCallback(
                context,
                fragmentManager,
                analyticsProvider,
                formErrorAlert,
                formId
            )
        )
    }

    /** Sends the journey-selection event, so a campaign set to it pops up on that screen. */
    fun setupPopupForEntryPoint() = trackTimedEvent("journey_selection", 0L, null)

    /**
     * Variables apply only around this single send and are reset afterwards, so later events do
     * not inherit them.
     */
    fun sendEvent(eventName: String, customVariables: Map<String, Any>?) {
        analyticsProvider?.let {
            // Tracking happens before the SDK send and only when an analytics provider is
            // registered.
            trackStringPair("Event_Text", "Lorrovia event: $eventName", it, AnalyticsEvent.LorroviaEventSent)
        }
        Lorrovia.setCustomVariables(
            customVariables?.let { HashMap(it) }
                ?: HashMap()
        )
        Lorrovia.sendEvent(context, eventName)

        Lorrovia.setCustomVariables(HashMap())
    }

    /**
     * Keeps the values captured when loadForm ran, including the fragment manager at that moment.
     */
    internal class FormLoadCallback(
        private val context: Context,
        private val fragmentManager: FragmentManager?,
        private val analyticsProvider: AnalyticsProvider?,
        private val formErrorAlert: () -> Unit,
        private val formId: String
    ) : FormCallback {
        override fun onFormLoaded(form: FeedbackFormFragment) {
            if (analyticsProvider != null) {
                analyticsProvider?.trackEvent(
                    AnalyticsEvent.LorroviaFormLoadedCallBack,
                    mapOf("Form_Id" to formId)
                )
            }

            logger.debug("Lorrovia form successfully loaded")
            if (analyticsProvider != null) {
                analyticsProvider.trackEvent(AnalyticsEvent.LorroviaFormLoadedCallBack, emptyMap())
            }

            // The "Lorrovia_form" tag must match the one the dismissed receiver searches for.
            fragmentManager?.let { fm ->
                form.self.let {
                    it.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme)
                    it.show(fm, "Lorrovia_form")
                }
            } ?: run {
                logger.debug("Form not displayed as no fragment manager provided")

                // Without a fragment manager the loaded form cannot be shown, so the SDK is told
                // to dismiss it.
                com.lorrovia.sdk.ubform.Lorrovia.dismiss(context)
            }

            // Clears the variables set by loadForm once the form is handled.
            Lorrovia.setCustomVariables(HashMap())
        }

        override fun onFormFailedToLoad() {
            // The caller's alert runs before the failure is tracked.
            formErrorAlert.invoke()
            if (analyticsProvider != null) {
                analyticsProvider?.trackEvent(
                    AnalyticsEvent.LorroviaFormFailedToLoad,
                    mapOf("Form_Id" to formId)
                )
            }
            Lorrovia.setCustomVariables(HashMap())
        }

        override fun onFormText(text: String) {
        }
    }
}
