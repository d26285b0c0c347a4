/*
 * Shows how to import a ticket by sharing it from another app, as a header, a description and a
 * numbered step list. Content reaches these views in one of two ways. showInstructions uses the
 * Android part of the supplied page. showError fills the same views with fixed English text and
 * two built-in steps. The back key and the toolbar arrow both go through clickGuard to the
 * presenter's onCloseClicked, and close finishes the activity.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import app.util.appComponent
import extensions.applyNavigationBarInsetsMargin
import app.zenlerel.PelraRexStep
import app.tellenex.GenericShareInstructionsBasePresenter
import app.tellenex.ThirdPartyAppImportPageContent as GenericShareInstructionsContent
import app.tellenex.GenericShareInstructionsView
import uk.co.icectoc.customer.R

class ThirdPartyAppImportActivity : BaseActivity(), GenericShareInstructionsView {

    lateinit var presenter: GenericShareInstructionsBasePresenter

    override fun showInstructions(genericShareInstructionsContent: GenericShareInstructionsContent) {
        // Only the android section of the content is read here.
        val genericShareInstructionsPage = genericShareInstructionsContent.android
        val title = genericShareInstructionsPage.title

        findViewById<TextView>(R.id.thirdPartyAppImportHeader).text = title

        findViewById<TextView>(R.id.thirdPartyAppImportDescription).text =
            genericShareInstructionsPage.pageDescription

        // Exactly two steps are shown, stepOne then stepTwo, and the step list view receives them
        // in that order.
        val steps = listOf(
            genericShareInstructionsPage.stepOne,
            genericShareInstructionsPage.stepTwo
        )

        findViewById<PelraRexStepListView>(R.id.pelraRexStepList).showSteps(steps)
    }

    override fun showError() {
        val headerText = "Sharing your ticket"
        findViewById<TextView>(R.id.thirdPartyAppImportHeader).text = headerText

        findViewById<TextView>(R.id.thirdPartyAppImportDescription).text =
            "Learn how to add your ticket directly from most apps on your phone"


        // Step one's link runs this lambda, which routes through showHelpText so the link opens a
        // help page in an external viewer.
        val shareHelpAction: () -> Unit = {
            val screenshotHelpUrl = "https://support.google.com/android/answer/9075928?hl=en-GB"
            showHelpText(screenshotHelpUrl)
        }

        val steps = listOf(
            PelraRexStep(
                stepNumber = 1,
                stepDescription = "Open your eTicket and use the share icon.",
                stepSecondaryDescription = "Alternatively take a screenshot and share that instead",
                stepLinkText = "Learn more",
                stepOnClickLink = shareHelpAction,
                stepImage = 1
            ),
            PelraRexStep(
                stepNumber = 2,
                stepDescription = "Select the Trackside app from the section below. This will launch the app and begin the import process.",
                stepSecondaryDescription = null,
                stepLinkText = null,
                stepOnClickLink = null,
                stepImage = 2
            )
        )
        findViewById<PelraRexStepListView>(R.id.pelraRexStepList).showSteps(steps)
    }

    override fun close() {
        finish()
    }

    override fun showHelpText(screenshotHelpUrl: String) {
        // ACTION_VIEW with the parsed URI lets the system pick an app that can open it, typically
        // a browser for a web address.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(screenshotHelpUrl))
        startActivity(intent)
    }

    override fun onBackPressed() {
        clickGuard.perform {
            presenter.onCloseClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_party_app_import)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickGuard.wrap {
            presenter.onCloseClicked()
        })
        findViewById<Toolbar>(R.id.toolbar).applyNavigationBarInsetsMargin()
        presenter = appComponent().thirdPartyAppImportPresenter()
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }
}
