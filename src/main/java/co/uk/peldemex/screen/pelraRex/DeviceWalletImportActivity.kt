/*
 * Shows numbered instructions for importing a ticket from a device wallet or another app, as a
 * header, a description and a step list. The text comes from one of two places. showBarcodeScanner
 * fills in fixed English text with four steps, and one of those steps carries a link that opens a
 * help page in a browser. showImportResult copies everything from the android section of
 * DeviceWalletImportPageContent. The presenter is attached in onCreate and dropped in onDestroy.
 * The toolbar arrow uses a debounced action, and the back key goes to presenter.shareInstructions.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.fragment.base.BaseActivity
import app.tellenex.DeviceWalletImportPageContent
import app.tellenex.PelraRexView as DeviceWalletImportView
import app.tellenex.ShareInstructionsPresenter
import app.zenlerel.PelraRexStep
import kotlinx.android.synthetic.main.activity_device_wallet_import.*
import pelrarex.DeviceWalletImportBackAction
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings

class DeviceWalletImportActivity : BaseActivity(), DeviceWalletImportView {

    lateinit var presenter: ShareInstructionsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_device_wallet_import)
        toolbar.markHeadings()
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(
            DeviceWalletImportBackAction(this)
        ))

        presenter = ComponentProvider[this].deviceWalletImportPresenter
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onBackPressed() {
        clickDebouncer.debounceOnBack {
            // Because back is handed to the presenter, the activity only closes when the presenter
            // calls showProgress.
            presenter.shareInstructions()
        }
    }

    override fun showError(screenshotHelpUrl: String) {
        // ACTION_VIEW on a web URI is normally handled by a browser. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(screenshotHelpUrl)
        startActivity(intent)
    }

    override fun showBarcodeScanner() {
        deviceWalletImportHeader.text = "Add from Google Wallet"
        deviceWalletImportDescription.text =
            "Learn how to screenshot your ticket in Google Wallet or any app and import to this app"

        // Only step 2 sets a link label and a click lambda; the lambda opens the help URL through
        // showError. The other steps pass null for both.
        val pelraRexSteps = listOf(PelraRexStep(1, "Locate your Google Wallet app or any app " +
            "where a ticket is located", null, null, null, 3),
            PelraRexStep(2, "Select the ticket you would " +
                "like to import. Google Wallet and some apps don’t " +
                "allow importing so we recommend taking a screenshot.", null, "Learn how with your device",
                { this.showError("https://support.google.com/android/answer/9075928?hl=en-GB") }, 4),
            PelraRexStep(3, "Open the screenshot and locate the share icon. It will launch your options to share below.", null, null, null, 5),
            PelraRexStep(4, "Select the Railco app from the section below. This will launch the app and begin the import process.", null, null, null, 6),
        )

        pelraRexStepList.showSteps(pelraRexSteps)
    }

    override fun showImportResult(content: DeviceWalletImportPageContent) {
        deviceWalletImportHeader.text = content.android.title
        deviceWalletImportDescription.text = content.android.pageDescription

        // The steps are listed in the fixed order one to four, so the layout matches the built-in
        // list in showBarcodeScanner.
        val pelraRexSteps = listOf(
            content.android.stepOne,
            content.android.stepTwo,
            content.android.stepThree,
            content.android.stepFour
        )

        pelraRexStepList.showSteps(pelraRexSteps)
    }

    override fun showProgress() {
        // This closes the screen instead of showing progress, and returns to whichever activity
        // launched it.
        finish()
    }
}
