/*
 * Shows HTML contact details and three social channel buttons, all driven by a presenter. The
 * presenter is attached in onStart and dropped in onStop, so it can call back only while the
 * screen is visible. During that time it fills the text through showContactDetails. Taps on the
 * Facebook, Twitter and Instagram items are debounced and passed to the presenter. The presenter
 * answers with openSocialLink, which opens the URL outside the app.
 */
package co.uk.peldemex.screen.help.contactus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import co.uk.peldemex.view.HtmlTextView
import co.uk.peldemex.view.SocialChannelItem
import app.contact.ContactPresenterBase
import app.contact.ContactView
import contactactions.BackClick
import contactactions.FacebookClick
import contactactions.InstagramClick
import contactactions.TwitterClick
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class ContactUsActivity : BaseActivity(), ContactView {
    lateinit var presenter: ContactPresenterBase
    override fun showContactDetails(contactDetailsText: String?) {
        findViewById<HtmlTextView>(R.id.contactUsText).setHtml(contactDetailsText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        setSupportActionBar(findViewById(R.id.toolbar))

        ViewUtils.markHeadings(findViewById<Toolbar>(R.id.toolbar))
        // The presenter must be assigned before the next three lines, because each click action is
        // built with this presenter instance.
        presenter = ComponentProvider.getSingleFlowScreenComponent(this).contactUsPresenter()
        findViewById<SocialChannelItem>(R.id.facebookSocialChannelItem).setOnClickListener(clickDebouncer.debounce(FacebookClick(presenter)))
        findViewById<SocialChannelItem>(R.id.twitterSocialChannelItem).setOnClickListener(clickDebouncer.debounce(TwitterClick(presenter)))
        findViewById<SocialChannelItem>(R.id.instagramSocialChannelItem).setOnClickListener(clickDebouncer.debounce(InstagramClick(presenter)))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickDebouncer.debounce(BackClick(this)))
    }

    override fun onStart() {
        super.onStart()
        presenter.takeView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView()
    }

    override fun openSocialLink(url: String?) {
        // Starts an ACTION_VIEW intent with the parsed URL, so the system chooses which installed
        // app opens the link.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
