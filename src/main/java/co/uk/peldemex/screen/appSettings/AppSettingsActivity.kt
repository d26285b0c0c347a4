/*
 * Shows app settings: an analytics opt-in toggle and buttons for notification contact settings and
 * travel preferences. The activity registers itself with a SettingsPresenter from
 * ComponentProvider, and the presenter pushes state back through setOptedIn and setNeverAsked.
 * Closing runs through showProgress, which detaches the presenter and then finishes.
 */
package co.uk.peldemex.screen.appSettings

import android.os.Bundle
import android.view.View
import app.fragment.base.BaseActivity
import kotlinx.android.synthetic.main.activity_app_settings.*
import settings.SettingsPresenter
import settings.SettingsView
import app.listeners.AppSettingsFinisher
import app.listeners.CheckedChangeListener
import app.listeners.ClickListener
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class AppSettingsActivity : BaseActivity(), SettingsView {
    lateinit var presenter: SettingsPresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_settings)
        presenter = ComponentProvider.get(this).settingsPresenter()
        // The presenter is attached before any listener is registered.
        presenter.takeView(this)
        setSupportActionBar(appSettingsToolbar)
        appSettingsToolbar.setNavigationOnClickListener(analyticsState.debounce(AppSettingsFinisher(this)))
        facebookAnalyticsToggle.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        // The second argument tells the click listeners apart: 0 here, 1 for travel preferences.
        notificationContactSettingsButton.setOnClickListener(ClickListener(this, 0))
        travelPreferencesButton.setOnClickListener(ClickListener(this, 1))
        ViewUtils.markHeadings(appSettingsToolbar)
    }

    override fun setOptedIn(optedIn: Boolean) {
        facebookAnalyticsToggle.isChecked = optedIn
    }

    override fun setNeverAsked(neverAsked: Boolean) {
        // Hides the analytics section when the user was never asked; GONE also frees its layout
        // space.
        appSettingsAnalyticsSection.visibility =
            if (neverAsked) View.GONE else View.VISIBLE
    }

    override fun showProgress() {
        // The view is dropped before finish, so the presenter no longer holds this activity once
        // it closes.
        presenter.dropView()
        finish()
    }

    override fun onBackPressed() {
        presenter.logger.log("Closing - back button tapped")
        // super is not called, so after logging, back closes the screen only through
        // presenter.view.showProgress.
        presenter.view.showProgress()
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
