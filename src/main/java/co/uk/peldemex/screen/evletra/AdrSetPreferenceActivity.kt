/*
 * Drives the ADR preference screen, which has an opt-in switch, a refund or donate radio pair,
 * charity details and a submit button. The activity is the view side of a presenter pair. onCreate
 * gets the presenter from ComponentProvider and attaches with takeView, and onDestroy detaches it
 * with dropView. In between, the presenter fills the screen through showAdrDisplayData and
 * switches the submit button through showLoading, hideLoading and showSuccessMessage. Indexed
 * RensaRoClickListener objects handle clicks, and indexed runnables posted to the main looper
 * handle follow-up steps such as logo loading and the post-success step.
 */
package co.uk.peldemex.screen.evletra

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.fragment.base.BaseActivity
import app.presenter.AlertAction
import app.util.ComponentProvider
import app.util.ViewUtils
import rensaro.AdrDisplayData
import rensaro.AdrSetPreferenceBasePresenter
import rensaro.AdrSetPreferenceView
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.radiobutton.MaterialRadioButton
import app.home.ui.TaskRunnable as IndexedRunnable
import evletra.callbacks.RensaRoClickListener
import evletra.callbacks.RensaRoRunnable
import uk.co.icectoc.customer.R

class AdrSetPreferenceActivity : BaseActivity(), AdrSetPreferenceView {
    /**
     * This is assigned in onCreate, and any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: AdrSetPreferenceBasePresenter
    /**
     * These are public and mutable, false until showAdrDisplayData copies values from
     * AdrDisplayData.
     */
    var optedIn = false
    var donateSelected = false
    /**
     * It is kept from the last showAdrDisplayData so that showPreferenceForm can open it later,
     * and null means no URL was supplied.
     */
    private var charityUrl: String? = null
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adr_set_preference)

        setSupportActionBar(findViewById(R.id.toolbar))

        ViewUtils.markHeadings(findViewById(R.id.toolbar))

        presenter = ComponentProvider.from(this).adrSetPreferencePresenter()
        // The presenter is attached after setContentView, so any view callback it makes from
        // takeView finds the layout's views in place.
        presenter.takeView(this)

        // Each control gets its own index, 0 to 5, for RensaRoClickListener; keep them
        // distinct when adding controls.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            RensaRoClickListener(this, 0),
        )

        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).setOnClickListener(
            RensaRoClickListener(this, 1),
        )

        findViewById<SwitchCompat>(R.id.adrOptinToggleSwitch).setOnClickListener(
            RensaRoClickListener(this, 2),
        )

        findViewById<MaterialRadioButton>(R.id.adrRefundRadioButton).setOnClickListener(
            RensaRoClickListener(this, 3),
        )

        findViewById<MaterialRadioButton>(R.id.adrDonateRadioButton).setOnClickListener(
            RensaRoClickListener(this, 4),
        )

        findViewById<TextView>(R.id.adrCharityLink).setOnClickListener(
            RensaRoClickListener(this, 5),
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with takeView in onCreate.
        presenter.dropView()
    }

    /**
     * showLoading and hideLoading mirror each other, so the enabled and loading states of the
     * button are always opposite.
     */
    override fun hideLoading() {
        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).setEnabled(true)
        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).setLoading(false)
    }

    override fun showAdrDisplayData(adrDisplayData: AdrDisplayData) {
        findViewById<TextView>(R.id.adrIntroText).text =
            adrDisplayData.adrIntroText

        // A null description hides the view rather than rendering empty HTML.
        if (adrDisplayData.charityDescription != null) {
            findViewById<HtmlTextView>(R.id.adrCharityDescription).setHtml(
                adrDisplayData.charityDescription,
            )
        } else {
            findViewById<HtmlTextView>(R.id.adrCharityDescription).isVisible = false
        }

        // submit() loads the logo without a view target, and the posted runnables handle what
        // follows. A missing URL takes the same path as a failed load, which is RensaRoRunnable
        // with index 0.
        adrDisplayData.charityLogoUrl?.let {
            Glide.with(this)
                .load(it)
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Posting to the main looper makes the follow-up run on the UI thread,
                            // whichever thread calls the listener.
                            Handler(Looper.getMainLooper()).post(
                                RensaRoRunnable(this@AdrSetPreferenceActivity, 0),
                            )
                            // Returning true tells Glide that the event is handled here, so no
                            // target is notified.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // The third argument is the outer let's it, which is the logo URL
                            // string and not the loaded drawable.
                            Handler(Looper.getMainLooper()).post(
                                IndexedRunnable(3, this@AdrSetPreferenceActivity, it),
                            )
                            return true
                        }
                    },
                )
                .submit()
        } ?: run {
            Handler(Looper.getMainLooper()).post(RensaRoRunnable(this, 0))
        }

        charityUrl = adrDisplayData.charityFindOutMoreUrl
        if (charityUrl == null) {
            findViewById<TextView>(R.id.adrCharityLink).isVisible = false
        }

        // optedIn is read from the optedOut flag, and when it is true the options container is
        // hidden, the switch is unchecked and the background is wildSand. For example,
        // optedOut=true with setToDonate=false gives a hidden container, an unchecked switch and
        // refund selected.
        optedIn = adrDisplayData.optedOut
        donateSelected = adrDisplayData.setToDonate

        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).isEnabled = true
        findViewById<LinearLayout>(R.id.optedInOptionsContainer).isVisible = !optedIn

        updateBackground(optedIn)

        findViewById<SwitchCompat>(R.id.adrOptinToggleSwitch).isChecked = !optedIn
        findViewById<MaterialRadioButton>(R.id.adrDonateRadioButton).isChecked = donateSelected
        // The two radio buttons are set as complements, so exactly one of them is checked after a
        // load.
        findViewById<MaterialRadioButton>(R.id.adrRefundRadioButton).isChecked = !donateSelected

        updateBackground(optedIn)
    }

    override fun showLoading() {
        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).setEnabled(false)
        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).setLoading(true)
    }

    override fun showSuccessMessage(message: String) {
        findViewById<CustomSubmitButton>(R.id.adrSubmitButton).setConfirmedState(message)

        // The confirmed state stays visible for 1000 ms before RensaRoRunnable with index 1 runs
        // on the main thread.
        Handler(Looper.getMainLooper()).postDelayed(RensaRoRunnable(this, 1), 1000)
    }

    /**
     * This shows the given title and message in an alert whose OK action finishes the activity.
     */
    override fun showCharityDetails(errorTitle: String, errorMessage: String) {
        showAlertDialogWithDefaults(
            title = errorTitle,
            message = errorMessage,
            positiveAction = AlertAction(
                "OK",
                { finish() },
            ),
        )
    }

    /**
     * This opens a dialog for the URL stored by showAdrDisplayData, and if none was stored it
     * shows a fixed error alert instead.
     */
    override fun showPreferenceForm() {
        charityUrl?.let {
            showDialogWithDefaults(
                url = it,
            )
        } ?: run {
            showAlertDialogWithDefaults(
                title = "Couldn't open Charity web page",
                message = "Something went wrong retrieving the Charity URL. Please try again later",
            )
        }
    }

    /**
     * The colour is wildSand when optedIn is true and white otherwise, resolved against the
     * application context.
     */
    fun updateBackground(optedIn: Boolean) {
        val backgroundId =
            if (optedIn) {
                R.color.wildSand
            } else {
                R.color.white
            }

        findViewById<ConstraintLayout>(R.id.rootContainer).setBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                backgroundId,
            ),
        )
    }
}
