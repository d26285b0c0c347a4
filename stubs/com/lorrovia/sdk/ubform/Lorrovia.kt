// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. State is kept in memory: custom variables, loaded forms,
// submitted answers, the events that would trigger campaigns, and how each form was closed.
package com.lorrovia.sdk.ubform

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feedback3.FeedbackFormFragment
import app.initialize.FormCallback
import app.initialize.InitCallback
import app.result.FeedbackResult
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

object Lorrovia {

    class FormSubmission(val formId: String, val rating: Int, val comment: String, val customVariables: Map<String, Any>)

    class CampaignTrigger(val eventName: String, val customVariables: Map<String, Any>)

    internal val core = LorroviaInternal()

    var customVariables: Map<String, Any> = emptyMap()
        private set

    private val loaded = CopyOnWriteArrayList<String>()
    private val submitted = CopyOnWriteArrayList<FormSubmission>()
    private val triggers = CopyOnWriteArrayList<CampaignTrigger>()
    private val variablesAtLoad = WeakHashMap<FeedbackFormFragment, Map<String, Any>>()
    private var openForm: FeedbackFormFragment? = null

    val loadedForms: List<String> get() = loaded.toList()
    val submissions: List<FormSubmission> get() = submitted.toList()
    val campaignTriggers: List<CampaignTrigger> get() = triggers.toList()
    val formResults: List<FeedbackResult> get() = core.results.toList()

    /** [httpClient] would carry the SDK's requests; this stand-in makes none. */
    fun initialize(context: Context, appId: String?, httpClient: Any?, callback: InitCallback?) {
        val broadcasts = LocalBroadcastManager.getInstance(context)
        broadcasts.unregisterReceiver(core.receiver)
        broadcasts.registerReceiver(core.receiver, core.intentFilter)
        core.finishInitialization(appId)
        callback?.flushPending()
    }

    fun setCustomVariables(variables: HashMap<String, Any>) {
        customVariables = HashMap(variables)
    }

    fun loadFeedbackForm(formId: String, callback: FormCallback) {
        if (!core.initialized || formId.isBlank()) {
            callback.onFormFailedToLoad()
            return
        }
        loaded.add(formId)
        val form = FeedbackFormFragment.newInstance(formId)
        variablesAtLoad[form] = customVariables
        openForm = form
        callback.onFormLoaded(form)
    }

    /** Records the event with the current custom variables; campaigns are triggered by events. */
    fun sendEvent(context: Context, eventName: String) {
        triggers.add(CampaignTrigger(eventName, customVariables))
    }

    /** Closes the open form unsent; false when no form is open. */
    fun dismiss(context: Context): Boolean {
        val form = openForm ?: return false
        closeForm(context, form, 0, null)
        return true
    }

    fun updateFragmentManager(fragmentManager: FragmentManager) {
        val display = core.k()
        if (display == null) {
            Logger.logError("campaignManager not initialised due to invalid AppId")
        } else {
            display.f = WeakReference(fragmentManager)
        }
    }

    /** Ends [form]: a non-null [comment] means it was sent, and its answers are recorded. */
    internal fun closeForm(context: Context, form: FeedbackFormFragment, rating: Int, comment: String?) {
        if (comment != null) {
            submitted.add(FormSubmission(form.formId, rating, comment, variablesAtLoad[form] ?: emptyMap()))
        }
        if (openForm === form) openForm = null
        if (form.isAdded) form.dismissAllowingStateLoss()
        sendFormClosed(context, FeedbackResult(rating, 0, comment != null))
    }

    private fun sendFormClosed(context: Context, result: FeedbackResult) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(LorroviaInternal.CLOSE_FORM).putExtra("feedbackResult", result))
    }
}
