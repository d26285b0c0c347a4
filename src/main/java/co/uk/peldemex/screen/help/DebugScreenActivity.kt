/*
 * Shows one switch per debug option and keeps each option in step with its switch. The presenter
 * is fetched in onCreate, attached in onStart and detached in onStop, so it can reach this view
 * only while the screen is started. Each change of search text goes to the presenter's
 * filterToasts. showToasts clears the container and rebuilds every switch on each call. The two
 * flag properties read and write global state on AppServices and LogicToasts directly.
 */
package co.uk.peldemex.screen.help

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import app.fragment.base.BaseActivity
import app.booking.ui.DebugOption
import kotlinx.android.synthetic.main.activity_debug.*
import app.screen.debug.BaseDebugPresenter
import app.screen.debug.DebugView
import services.AppServices
import toasts.LogicToasts
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import androidx.core.view.children

/**
 * Hidden developer screen that lists the debug options as switches.
 */
internal class DebugScreenActivity : BaseActivity(), DebugView, SearchView.OnQueryTextListener {

    lateinit var presenter: BaseDebugPresenter

    override var isAnalyticsToastsEnabled get() = AppServices.debugEnabled
        set(value) {
        AppServices.debugEnabled = value
    }

    override var isLogicToastsEnabled get() = LogicToasts.enabled
        set(value) {
        LogicToasts.enabled = value
    }

    override fun showToasts(debugOptions: List<DebugOption>) {
        // Clear existing toasts
        debugOptionsContainer.removeAllViews()

        // Add new toasts
        debugOptions.forEach { option ->
            LayoutInflater.from(this)
                .inflate(R.layout.item_debug_option, debugOptionsContainer)

            // The switch just inflated is the last child of the container
            val switch: SwitchCompat = debugOptionsContainer.children.last() as SwitchCompat
            with(switch) {
                text = option.name
                isChecked = option.get()
                // Inside with, this is the switch, and a click fires after the toggle, so the
                // option receives the switch's new checked state.
                setOnClickListener {
                    ToggleDebugOptionAction(
                        option,
                        this
                    ).invoke()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        debugToolbar.setNavigationOnClickListener(analyticsState.debounce(
            FinishActivityAction(this)
        ))

        searchView.setOnQueryTextListener(this)

        // Must run before onStart, since takeView uses the lateinit presenter and an unset one
        // throws.
        presenter = ComponentProvider.from(this).debugPresenter()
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
     * Returning false leaves submit handling to the SearchView's default behaviour.
     */
    override fun onQueryTextSubmit(text: String): Boolean {
        // Do nothing
        return false
    }

    override fun onQueryTextChange(text: String): Boolean {
        presenter.filterToasts(text)
        // True marks the text change as handled here.
        return true
    }
}
