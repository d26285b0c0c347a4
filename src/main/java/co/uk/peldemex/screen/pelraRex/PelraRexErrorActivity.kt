/*
 * Shows an import error: an HTML message, a title, a button label and an icon chosen from the
 * error type, all supplied by the presenter through showError and showErrorType. onCreate sets the
 * layout and toolbar heading and gets the presenter from ComponentProvider. It then wires the
 * toolbar arrow and both buttons to presenter references wrapped by webviewReference, and only
 * then calls takeView2. The presenter ends the screen through close or navigateBack, which finish
 * with result 301 or 210.
 */
package co.uk.peldemex.screen.pelraRex

import app.pelrarex.PelraRexErrorType
import app.aldadex.PelraRexErrorPresenterBase
import app.aldadex.ImportErrorView
import app.util.ComponentProvider
import app.util.ViewUtils
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView
import androidx.core.content.res.ResourcesCompat
import pelrarex.BackNavigationReference
import pelrarex.ErrorBackButtonReference
import pelrarex.ImportDifferentButtonReference
import uk.co.icectoc.customer.R

class PelraRexErrorActivity : PelraRexBaseActivity(), ImportErrorView {

    private lateinit var presenter: PelraRexErrorPresenterBase

    override fun showError(errorTitle: String?, errorMessage: String?, buttonText: String?) {
        findViewById<HtmlTextView>(R.id.pelraRexErrorMessage).setHtml(errorMessage)
        // orEmpty turns a null label into an empty string, so the button shows no text instead of
        // receiving null.
        findViewById<CustomSubmitButton>(R.id.pelraRexErrorImportDifferentButton).setText(buttonText.orEmpty())
        findViewById<TextView>(R.id.pelraRexErrorTitle).text = errorTitle
    }

    override fun close() {
        finishWithResult(301)
    }

    override fun navigateBack() {
        finishWithResult(210)
    }

    override fun showErrorType(type: PelraRexErrorType) {
        // Icons are chosen by enum position, so reordering PelraRexErrorType constants changes
        // which icon each error gets. Positions outside 0..8 keep the current image.
        when(type.ordinal){
            0 -> showErrorIcon(R.drawable.ic_qrcodeinvalid)
            1 -> showErrorIcon(R.drawable.ic_ctrerror)
            2 -> showErrorIcon(R.drawable.ic_journey_error)
            3 -> showErrorIcon(R.drawable.ic_dateerror)
            4 -> showErrorIcon(R.drawable.ic_ticketcancelled)
            5 -> showErrorIcon(R.drawable.ic_loyaltyearnederror)
            6 -> showErrorIcon(R.drawable.ic_nolnerleg)
            7 -> showErrorIcon(R.drawable.ic_qrcodenotfound)
            8 -> showErrorIcon(R.drawable.alert_circle)
            else -> {}
        }
    }

    fun showErrorIcon(@DrawableRes icon: Int){
        // The drawable is loaded with a null theme, so theme attributes inside it are not resolved
        // against this activity's theme.
        findViewById<ImageView>(R.id.errorImage).setImageDrawable(ResourcesCompat.getDrawable(resources, icon, null))
    }

    override fun onBackPressed() {
        // Back skips super and goes to presenter.onCloseClicked through webviewReference.debounce,
        // so the activity ends only when the presenter calls close or navigateBack.
        webviewReference.debounce {
            presenter.onCloseClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // attach content
        setContentView(R.layout.activity_ticket_import_error)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.ticket_import_review_header)
        findViewById<Toolbar>(R.id.toolbar).apply { ViewUtils.markHeadings(this) }

        presenter = ComponentProvider.get(this).errorPresenter()

        // set click listeners
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            webviewReference.wrap(BackNavigationReference(presenter))
        )

        findViewById<CustomSubmitButton>(R.id.pelraRexErrorImportDifferentButton).setOnClickListener(
            webviewReference.wrap(ImportDifferentButtonReference(presenter))
        )

        findViewById<ClickableTextView>(R.id.pelraRexErrorBackButton).setOnClickListener(
            webviewReference.wrap(ErrorBackButtonReference(presenter))
        )

        // Attached last, after every listener exists, so the screen is fully wired by the time the
        // presenter is attached.
        presenter.takeView2(this)

    }

}
