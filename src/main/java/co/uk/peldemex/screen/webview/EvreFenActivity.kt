/*
 * Shows first-class dining menus for the outbound and inbound legs in two web views, under a
 * presenter that decides which legs to show. onCreate reads the chosen options from intent extras
 * and hands them to selectDiningOptions. The presenter then calls back showBothOptions,
 * showOutboundOnly or showInboundOnly, and the show*Option methods with the URLs to load. The
 * activity is the delegate of both web views, so values they report reach onValueChanged, which
 * treats them as a load error. takeView in onCreate is paired with dropView in onDestroy.
 */
package co.uk.peldemex.screen.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import co.uk.peldemex.layout.CustomWebView
import co.uk.peldemex.view.CustomSwitch
import core.model.shared.EvreFenOption
import app.dialogs.TextInputListener
import app.booking3.CloseSelfReference
import app.booking3.EvreFenPresenter
import app.booking3.EvreFenView
import app.booking3.ShowDiningOptionsAction
import evrefen.CloseButtonTapHandler
import evrefen.InboundTabSelectedHandler
import evrefen.OutboundTabSelectedHandler
import app.presenter.AlertAction
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings

class EvreFenActivity : BaseActivity(),
    EvreFenView,
    TextInputListener {

    lateinit var presenter: EvreFenPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_class_dining_modal)

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).markHeadings()

        // The presenter must be obtained before the toolbar listener below, which wraps it in
        // CloseButtonTapHandler.
        presenter = ComponentProvider.from(this).evreFenPresenter
        presenter.takeView(this)

        // Taps on the toolbar's navigation button go through clickDebouncer to
        // CloseButtonTapHandler.
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(clickDebouncer.toClickListener(CloseButtonTapHandler(presenter)))

        findViewById<CustomWebView>(R.id.outboundWebView).setDelegate(this)
        findViewById<CustomWebView>(R.id.inboundWebView).setDelegate(this)

        // Outbound falls back to NONE, inbound stays null when not supplied
        val outboundDiningOption = intent.getStringExtra("OUTBOUND_DINING_OPTION")
            ?.run { EvreFenOption.valueOf(this) }
            ?: EvreFenOption.NONE
        // An extra that is not an exact EvreFenOption name makes valueOf throw
        // IllegalArgumentException, which fails onCreate.
        val inboundDiningOption = intent.getStringExtra("INBOUND_DINING_OPTION")
            ?.run { EvreFenOption.valueOf(this) }
        // Runs last, after both delegates are set, so pages the presenter starts loading can
        // already report errors to this activity.
        presenter.selectDiningOptions(
            outboundDiningOption = outboundDiningOption,
            inboundDiningOption = inboundDiningOption
        )
    }

    override fun closeSelf() { finish() }

    override fun showBothOptions() {
        // Makes the tab switch visible and maps its left tab to the outbound menu and its right
        // tab to the inbound one.
        findViewById<CustomSwitch>(R.id.outboundReturnDiningTabs).visibility = View.VISIBLE
        findViewById<CustomSwitch>(R.id.outboundReturnDiningTabs)
            .setOnLeftTabClickListener(OutboundTabSelectedHandler(this))
        findViewById<CustomSwitch>(R.id.outboundReturnDiningTabs)
            .setOnRightTabClickListener(InboundTabSelectedHandler(this))
    }

    override fun showOutboundOnly() {
        // The header text says that only one menu is available. The other web view is set to GONE
        // so it takes no space.
        findViewById<TextView>(R.id.missingMenuHeader).visibility = View.VISIBLE
        findViewById<TextView>(R.id.missingMenuHeader).text = getString(R.string.first_class_dining_outbound_menu_only)
        findViewById<CustomWebView>(R.id.outboundWebView).visibility = View.VISIBLE
        findViewById<CustomWebView>(R.id.inboundWebView).visibility = View.GONE
    }

    override fun showInboundOnly() {
        findViewById<TextView>(R.id.missingMenuHeader).visibility = View.VISIBLE
        findViewById<TextView>(R.id.missingMenuHeader).text = getString(R.string.first_class_dining_inbound_menu_only)
        findViewById<CustomWebView>(R.id.outboundWebView).visibility = View.GONE
        findViewById<CustomWebView>(R.id.inboundWebView).visibility = View.VISIBLE
    }

    override fun showOutboundOption(url: String) {
        // CustomWebView wraps an inner WebView with the id webview, and the URL is loaded into
        // that inner view.
        findViewById<CustomWebView>(R.id.outboundWebView)
            .findViewById<WebView>(R.id.webview)
            .loadUrl(url)
    }

    override fun showInboundOption(url: String) {
        findViewById<CustomWebView>(R.id.inboundWebView)
            .findViewById<WebView>(R.id.webview)
            .loadUrl(url)
    }

    override fun onValueChanged(value: String) {
        // Builds a two-button alert from the presenter's config: Retry runs
        // ShowDiningOptionsAction with the presenter, and Cancel runs CloseSelfReference on the
        // presenter's view. The alert is shown through presenter.view rather than directly on this
        // activity.
        val message = "Error occurred loading $value"
        presenter.logger.warn(message)
        presenter.view.showAlertDialog(
            presenter.config.alertTitle,
            presenter.config.alertMessage,
            positive = AlertAction(
                title = "Retry",
                handler = ShowDiningOptionsAction(presenter)
            ),
            negative = AlertAction(
                title = "Cancel",
                handler = CloseSelfReference(presenter.view)
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }
}
