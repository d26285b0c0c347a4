/*
 * Shows transport police contact text as HTML in a toolbar screen, with the text supplied by a
 * presenter. The presenter is fetched in onCreate, attached in onStart and detached in onDestroy.
 * While attached, it calls showUrgentContactDetails to fill the text view. The toolbar's back
 * button goes through the debounced BackClick action.
 */
package co.uk.peldemex.screen.help.contactbtp

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import btpactions.BackClick
import app.ixrono.BaseIxroNoPresenter
import app.ixrono.IxroNoView
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class ContactBritishTransportPoliceActivity : BaseActivity(), IxroNoView {
    lateinit var presenter: BaseIxroNoPresenter
    override fun showUrgentContactDetails(contactBritishTransportPoliceText: String) {
        findViewById<HtmlTextView>(R.id.contactBtpText).setHtml(contactBritishTransportPoliceText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_british_transport_police)
        setSupportActionBar(findViewById(R.id.toolbar))

        ViewUtils.markHeadings(findViewById<Toolbar>(R.id.toolbar))
        // The presenter must be assigned here because onStart calls takeView on this lateinit
        // field, and reading it unassigned throws.
        presenter = ComponentProvider.getSingleFlowScreenComponent(this).contactBtpPresenter()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickDebouncer.debounce(BackClick(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onStart() {
        super.onStart()
        presenter.takeView(this)
    }
}
