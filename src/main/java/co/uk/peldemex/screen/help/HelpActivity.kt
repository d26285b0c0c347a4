package co.uk.peldemex.screen.help

import app.help.actions.ChatbotButtonAction
import app.help.actions.ConditionsOfTravelAction
import app.help.actions.ContactBritishTransportPoliceAction
import app.help.actions.ContactUsAction
import app.help.actions.FaqAction
import app.help.actions.FeedbackAction
import app.help.actions.InboxAction
import app.help.actions.NotificationSettingsAction
import app.help.actions.PassengerCharterAction
import app.help.actions.PrivacyPolicyAction
import app.help.actions.RequestDelayRepayAction
import app.help.actions.SetFirebaseIdAction
import app.help.actions.ShowDebugOptionsAction
import app.help.actions.FinishActivityAction as HelpFinishActivityAction
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.fragment.base.BaseActivity
import co.uk.peldemex.view.MenuItem
import com.dorsalin.sdk.view.AppInboxListActivity
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_help.*
import app.screen.debug.BaseHelpPresenter
import app.screen.debug.HelpView
import touch.ActionCardAdapter
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings
import co.uk.peldemex.screen.help.contactbtp.ContactBritishTransportPoliceActivity
import co.uk.peldemex.screen.help.contactus.ContactUsActivity

/**
 * Main help screen activity.
 */
class HelpActivity : BaseActivity(), HelpView {

    /**
     * Assigned in onCreate before any action that captures it is built.
     */
    lateinit var presenter: BaseHelpPresenter

    /**
     * Watches touch events for the gesture pattern that reveals the debug footer.
     */
    val touchTracker = ActionCardAdapter(listOf(1, 2, 3, 4, 3, 2, 3, 2, 3, 4, 5), ::showDebugFooter)

    /**
     * Nothing in this class reads or writes this field.
     */
    var firebaseInstallationId: String? = null

    /*
     * Init functions
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        setTitle(R.string.help_screen_header)
        // Must come before the click actions below, because each action is built with this
        // presenter instance.
        presenter = ComponentProvider.from(this).helpPresenter()

        setSupportActionBar(helpToolbar)

        // Finish action
        helpToolbar.setNavigationOnClickListener(
            analyticsState.debounce(HelpFinishActivityAction(this))
        )

        // Help tab list actions
        helpScreenInboxTab.setOnClickListener(
            analyticsState.debounce(InboxAction(presenter))
        )

        // Every tab goes through analyticsState.debounce, so the actions run through debounce
        // rather than being attached directly.
        notificationAndContactSettingsTab.setOnClickListener(
            analyticsState.debounce(NotificationSettingsAction(presenter))
        )

        helpScreenCustomerServicesTab.setOnClickListener(
            analyticsState.debounce(FaqAction(presenter))
        )

        helpScreenFeedbackTab.setOnClickListener(
            analyticsState.debounce(FeedbackAction(presenter))
        )

        helpScreenDelayRepayTab.setOnClickListener(
            analyticsState.debounce(RequestDelayRepayAction(presenter))
        )

        helpScreenPassengerCharterTab.setOnClickListener(
            analyticsState.debounce(PassengerCharterAction(presenter))
        )

        helpScreenContactUsTab.setOnClickListener(
            analyticsState.debounce(ContactUsAction(presenter))
        )

        helpScreenContactBritishTransportPoliceTab.setOnClickListener(
            analyticsState.debounce(ContactBritishTransportPoliceAction(presenter))
        )

        helpScreenPrivacyPolicyTab.setOnClickListener(
            analyticsState.debounce(PrivacyPolicyAction(presenter))
        )

        helpScreenConditionsOfTravelTab.setOnClickListener(
            analyticsState.debounce(ConditionsOfTravelAction(presenter))
        )

        helpScreenChatbotTab.setOnClickListener(
            analyticsState.debounce(ChatbotButtonAction(presenter))
        )

        /*
         * Expose the headings within the toolbar to accessibility
         */
        markHeadings(helpToolbar)

        // Fetch the Firebase messaging token
        FirebaseMessaging.getInstance().token.addOnSuccessListener(
            SetFirebaseIdAction(this)
        )
        // Shows the version on every open. The debug footer only adds the flavour and the tap
        // handler.
        showAppVersion()

        // Show the app version in grey
        appVersion.setTextColor(ContextCompat.getColor(this, R.color.lightGrey))
    }

    /**
     * Display the debug footer with the app flavour and current version.  Tapping the footer
     * then opens the debug options.
     */
    private fun showDebugFooter() {
        // Runs only when touchTracker sees the full touch pattern. The footer click handler is
        // attached here, so the footer opens nothing before that.
        try {
            // Tell the analytics system we have shown the flavour and version after the logo
            // and footer text on the bottom of the Help Screen
            presenter.trackDebugInfoShown()

            // Set the app version
            showAppVersion()

            // Set the flavour so we can tell which env we're look at
            appFlavour.text = configManager.environment().name

            // Add a fallback method for showing the debug options.  This simply opens the options screen
            // on tapping the footer
            footer.setOnClickListener(analyticsState.debounce(ShowDebugOptionsAction(this)))
        } catch (e: PackageManager.NameNotFoundException) {
            logger.log(e)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.takeView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView()
    }

    /**
     * Copies the given text to the clipboard.
     */
    override fun showCbeUserId(cbeUserId: String) {
        // "clipboard" is the same name as Context.CLIPBOARD_SERVICE.
        val clipboard = getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("app-debug-text", cbeUserId))
    }

    /**
     * Takes the user to the Contact British Transport Police screen.
     */
    override fun showTransportPoliceContact() {
        startActivity(Intent(this, ContactBritishTransportPoliceActivity::class.java))
    }

    override fun showDebugNotice() {
        // Only ever sets the tab visible. Nothing in this class hides it again.
        helpScreenChatbotTab.visibility = View.VISIBLE
    }

    override fun showInboxEntry() {
        helpScreenInboxTab.visibility = View.VISIBLE
    }

    override fun openSynorioInbox() {
          val intent = Intent(this, AppInboxListActivity::class.java)
          startActivity(intent)
    }

    override fun showUnreadMessagesCount(numberOfUnreadMessages: Int) {
        // Same view as helpScreenInboxTab, looked up as the MenuItem view so its badge can be set.
        findViewById<MenuItem>(R.id.helpScreenInboxTab).setBadgeCount(numberOfUnreadMessages)
    }

    override fun showSessionInfo() {
        // Only ever sets the tab visible. Nothing in this class hides it again.
        notificationAndContactSettingsTab.visibility = View.VISIBLE
    }

    override fun showContactUs() {
        startActivity(Intent(this, ContactUsActivity::class.java))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch reaches the tracker before normal dispatch, even if a child view consumes
        // it. The tracker never changes the dispatch result.
        touchTracker.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Add the app version and version code to the appVersion TextView.
     */
    fun showAppVersion() {
        try {
            // Flags 0 asks for no extra package details. Only the version fields are read.
            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = pInfo.versionName
            val versionCode = pInfo.versionCode
            // For example, versionName "2.5.0" with versionCode 120 shows "v2.5.0 (120)".
            appVersion.text = "v${versionName} (${versionCode})"
        } catch (e: PackageManager.NameNotFoundException) {
            logger.log(e)
        }
    }
}
