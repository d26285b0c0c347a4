/*
 * Runs the journey-change screen as the view half of a RenraTroBasePresenter. onCreate reads the
 * transaction number, journey number and direction from the launching intent, attaches the
 * presenter and wires the option buttons to it, then calls selectJourneyDate. The presenter
 * answers through the view callbacks: showRestrictionDialog fills the eligible state, and
 * showSyteRoResults fills the ineligible state. onFinished relaunches this activity with the same
 * extras plus an expiry flag, which the new onCreate turns into the reservation expiry dialog. The
 * presenter is attached in onCreate and detached in onDestroy.
 */
package co.uk.peldemex.screen.renratro

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import renratro.AvailabilityState
import renratro.RenraTroBasePresenter
import renratro.RenraTroView
import app.renratro.BackButtonRef
import app.renratro.ChangeDateTimeRef
import app.renratro.ChangeDateTimeUnavailableRef
import changejourneyui.RenraTroIneligibleStep
import app.renratro.RenraTroQuestionView
import app.renratro.RenraTroRestrictionHandler
import app.renratro.ChangeReturnJourneyFragment
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import co.uk.peldemex.view.CustomProgressView
import app.faq.FaqAndAnswer
import app.ui.helpers.NavigationHelpers
import app.journey.ineligible.ChangeOfJourneyIneligibleScreen
import app.renratro.ClickDispatcher
import journey2.Journey2
import app.journey2.JourneyCardView
import journeys.JourneySection
import kotlinx.android.synthetic.main.activity_change_journey.*
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings
import util.updateTextOrHide

/**
 * The eligible and ineligible containers are toggled together, so only one of the two states is
 * visible at a time.
 */
class RenraTroActivity : EvleTraBaseActivity(), RenraTroView {
    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: RenraTroBasePresenter
    private lateinit var transactionNumber: String
    /**
     * Falls back to 0 when the launching intent has no JOURNEY_NUMBER.
     */
    private var journeyNumber: Int = 0
    /**
     * May be null. It is passed unchanged to the presenter and copied into the relaunch intent.
     */
    private var journeyDirection: String? = null

    override fun showLoading() {
        // Only delegates to NavigationHelpers.openChangeDateTime with false; no view in this
        // activity is changed here.
        with(NavigationHelpers) { openChangeDateTime(false) }
    }

    /** Shows the FAQ list */
    override fun showFareOptions(faqs: List<FaqAndAnswer>) {
        // Question views are appended without clearing faqsQuestionsList first, so a second call
        // adds a second set after the first.
        faqs.forEach { faq ->
            val faqQuestion =
                RenraTroQuestionView(this, faq.question).apply {
                    setOnClickListener(
                        clickDebouncer.debounce {
                            Intent(this@RenraTroActivity, RenraTroFaqActivity::class.java).apply {
                                putExtra("FAQ_QUESTION", faq.question)
                                putExtra("FAQ_ANSWER", faq.answer)
                                // Inside the Intent's apply block, this is the Intent, while
                                // startActivity resolves to the enclosing activity.
                                startActivity(this)
                            }
                        },
                    )
                }
            faqsQuestionsList.addView(faqQuestion)
        }
    }

    override fun showSyteRoResults(screen: ChangeOfJourneyIneligibleScreen) {
        ineligibleState.isVisible = true
        eligibleState.isVisible = false
        renraTroHeaderTitle.text = getString(R.string.how_to_change)
        // When the ineligible state is shown, the header changes to the how-to-change text.
        ineligibleBody.updateTextOrHide(screen.title)
        ineligibleBuyTicketsButton.text = screen.buttonText
        ineligibleBuyTicketsButton.setOnClickListener { onIneligibleCtaClicked(screen) }
        // Cleared before rebuilding, so repeated calls replace the steps instead of stacking them.
        ineligibleJourneyStepsContainer.removeAllViews()

        val steps = screen.steps
        // The whole container is hidden when the screen has no steps.
        ineligibleJourneyStepsContainer.isVisible = steps.isNotEmpty()

        steps.forEachIndexed { index, step ->
            ineligibleJourneyStepsContainer.addView(
                RenraTroIneligibleStep(this).apply {
                    // Numbering is one-based: with three steps, indexes 0, 1 and 2 are shown as 1,
                    // 2 and 3.
                    bind(index + 1, step.title, step.message)
                },
            )
        }
    }

    private fun onIneligibleCtaClicked(screen: ChangeOfJourneyIneligibleScreen) {
        // The button opens the screen's link.
        ClickDispatcher(0, this, screen).onClick(ineligibleBuyTicketsButton)
    }

    /**
     * Relaunches this activity so that its onCreate shows the reservation expiry dialog for the
     * same journey.
     */
    override fun onFinished() {
        val intent =
            Intent(this, RenraTroActivity::class.java).apply {
                putExtra("ShowReservationExpiredAlert", true)
                putExtra("TRANSACTION_NUMBER", transactionNumber)
                putExtra("JOURNEY_DIRECTION", journeyDirection)
                // Copying the three identifiers back lets the new instance ask the presenter for
                // the same transaction, journey and direction.
                putExtra("JOURNEY_NUMBER", journeyNumber)
                // With CLEAR_TOP, activities above an existing instance in the task are removed
                // before the intent is delivered.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        startActivity(intent)
    }

    override fun close() {
        finish()
    }

    override fun showRestrictionDialog(
        journey: Journey2,
        isLowestTicketChangeAvailable: Boolean,
        upgradeOptionState: AvailabilityState,
    ) {
        ineligibleState.isVisible = false
        // The eligible state is shown and the ineligible one hidden, the reverse of
        // showSyteRoResults.
        eligibleState.isVisible = true

        renraTroHeaderTitle.text = getString(R.string.change_your_journey)
        // Journey card
        renraTroJourneyCardContainer?.let { renraTroJourneyCardContainer ->
            val journeyCard by lazy { JourneyCardView(this@RenraTroActivity) }
            journeyCard.bindJourneyCard(
                clickDebouncer,
                journey,
                section = JourneySection.UPCOMING,
                mandatoryReservationMessage = "",
                horizonJourneyChangeMessages = null,
                restrictions = journey.torneNo,
                isHorizonBannerEnabled = false,
                hasEticket = false,
                showTicketType = false,
            )
            // The cast assumes the card's inner journeyCard layout has margin layout params; any
            // other params type throws ClassCastException.
            val params =
                journeyCard.findViewById<LinearLayout>(R.id.journeyCard).layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            journeyCard.findViewById<LinearLayout>(R.id.journeyCard).setBackgroundResource(R.color.white)
            journeyCard.setUpCheckedInState(journey, false)
            renraTroJourneyCardContainer.addView(journeyCard)
            // Only the spotlight link callback does anything, through RenraTroRestrictionHandler;
            // every other card action is a no-op here.
            journeyCard.setOnJourneyCardTappedListener(
                JourneyCardView.JourneyCardListener.JourneyCardCallbacksFactory.create(
                    onReplanYourJourneyTappedCallBack = {},
                    onFirstClassUpgradeTappedCallback = { _, _ -> },
                    onEarlierTrainButtonTappedCallback = { _, _ -> },
                    onLaterTrainButtonTappedCallback = { _, _ -> },
                    onGenericFlexingTappedCallback = {},
                    onOtherOptionsTappedCallback = { _, _ -> },
                    onViewBookingTappedCallBack = {},
                    onSytaNoTappedCallback = {},
                    onHideJourneyTappedCallBack = {},
                    onViewJourneyTappedCallback = {},
                    onDelayedLegWarningTappedCallback = { _, _ -> },
                    onCheckInButtonTappedCallBack = {},
                    onShowSeatmapTappedCallBack = {},
                    onReserveSeatsTappedCallBack = {},
                    onReservedSeatsButtonTappedCallBack = { _, _ -> },
                    onSpotlightLinkTappedCallback =
                        RenraTroRestrictionHandler(
                            this@RenraTroActivity,
                            journey,
                        ),
                    onRefreshLiveDataTappedCallBack = {},
                    onViewDirectionsTappedCallback = { _, _, _ -> },
                    onActionCardScrollCallback = {},
                    onHorizonShowOptionsTappedCallback = {},
                    onHorizonCannotMakeJourneyTappedCallback = {},
                    onHorizonDismissTappedCallback = {},
                    onHorizonRenraTroTappedCallBack = {},
                    onHorizonManageBookingTappedCallBack = {},
                    onDismissMissedTrainActionCardTappedCallback = {},
                    onObviVioUpdatesTappedCallBack = { _, _ -> },
                ),
            )
        }
        // A null notification and a null or false flag all lead to the standard title with the
        // subtitle hidden.
        if (journey.horizonDisplayNotification?.isEligibleForCoj == true) {
            renraTroTitle.text = getString(R.string.change_journey_free_options_title)
            renraTroSubtitle.isVisible = true
        } else {
            renraTroTitle.text = getString(R.string.change_journey_options_title)
            renraTroSubtitle.isVisible = false
        }

        // Exactly one of the two date-time options is visible, and each gets its own
        // presenter-bound click reference.
        if (isLowestTicketChangeAvailable) {
            dateTimeOption.isVisible = true
            dateTimeUnavailableOption.isVisible = false
            dateTimeOption.setOnClickListener(clickDebouncer.debounce(ChangeDateTimeRef(presenter)))
        } else {
            dateTimeOption.isVisible = false
            dateTimeUnavailableOption.isVisible = true
            dateTimeUnavailableOption.setOnClickListener(
                clickDebouncer.debounce(ChangeDateTimeUnavailableRef(presenter)),
            )
        }
        when (upgradeOptionState) {
            AvailabilityState.LOADING -> {
                upgradeOption.isVisible = true
                upgradeUnavailableOption.isVisible = false
                // In the loading state the option stays visible but shows the spinner instead of
                // its text, and the placeholder text is announced for accessibility.
                val loadingAnimation = upgradeOption.findViewById<CustomProgressView>(R.id.loadingAnimation)
                loadingAnimation.announceForAccessibility(upgradeOption.placeholderText)
                loadingAnimation.isVisible = true
                upgradeOption.findViewById<TextView>(R.id.renraTroOptionText).isVisible = false
            }
            AvailabilityState.AVAILABLE -> showUpgradeOptionAvailable()
            // The unavailable case reuses showTicketList, which swaps the upgrade option for its
            // unavailable variant.
            AvailabilityState.UNAVAILABLE -> showTicketList()
            // When hidden, both upgrade variants are removed from view.
            AvailabilityState.HIDDEN -> {
                upgradeOption.isVisible = false
                upgradeUnavailableOption.isVisible = false
            }
        }
    }

    /** Set the correct state when "Upgrade ticket" option is available */
    private fun showUpgradeOptionAvailable() {
        upgradeOption.isVisible = true
        upgradeUnavailableOption.isVisible = false
        // This undoes the LOADING state: the spinner is hidden and the option text is shown again.
        upgradeOption.findViewById<CustomProgressView>(R.id.loadingAnimation).isVisible = false
        upgradeOption.findViewById<TextView>(R.id.renraTroOptionText).isVisible = true
    }

    override fun showError(formattedPoundPriceLabel: String) {
        // The label is the format argument of upgrade_ticket_from_text, so "£12.50" is inserted
        // into that string before the option is shown as available.
        upgradeOption.setCallToActionText(getString(R.string.upgrade_ticket_from_text, formattedPoundPriceLabel))
        showUpgradeOptionAvailable()
    }

    override fun showNoTickets() {
        // Uses request code 13, the same code that the cancel option uses.
        startActivityForResult(
            Intent(this, TicketReviewActivity::class.java),
            13,
        )
    }

    override fun showTicketList() {
        // The upgrade option and its unavailable variant are swapped, so one is visible and the
        // other hidden.
        upgradeOption.isVisible = false
        upgradeUnavailableOption.isVisible = true
    }

    override fun showJourney(journey: Journey2) {
        val manager = dialogFragmentManager
        val popUp = ChangeReturnJourneyFragment()
        // A trailing " to" is appended to the origin, so a start station of Leeds shows as "Leeds
        // to".
        popUp.originStation = "${journey.startStation} to"
        popUp.destinationStation = journey.endStation
        popUp.returnDate = journey.day
        popUp.returnTime = journey.startTime
        // Choosing a return dismisses the same popup through the dialog manager.
        popUp.onReturnSelected = { dialogFragmentManager.dismiss(popUp) }
        manager.showDialog(popUp, "ChangeReturnJourneyPopUp")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any synthetic view reference below is used.
        setContentView(R.layout.activity_change_journey)

        // Set only by the relaunch intent built in onFinished.
        if (intent.getBooleanExtra("ShowReservationExpiredAlert", false)) {
            showReservationExpiryDialog()
        }

        presenter = ComponentProvider.from(this).renraTroPresenter()
        // The view is attached before the listeners are wired, so presenter-bound clicks have a
        // view to call back into.
        presenter.takeView(this)

        // The launching intent must carry TRANSACTION_NUMBER, or the !! throws
        // NullPointerException.
        transactionNumber = intent.getStringExtra("TRANSACTION_NUMBER")!!
        journeyDirection = intent.getStringExtra("JOURNEY_DIRECTION")
        journeyNumber = intent.getIntExtra("JOURNEY_NUMBER", 0)

        // Configure action bar
        setSupportActionBar(renraTroToolbar)
        renraTroToolbar.markHeadings()
        renraTroToolbar.setNavigationOnClickListener(
            clickDebouncer.debounce(BackButtonRef(presenter)),
        )
        // The upgrade option goes to upgradeToFirstClassTapped, and its unavailable variant goes
        // to submitForm.
        upgradeOption.setOnClickListener(clickDebouncer.debounce(presenter::upgradeToFirstClassTapped))
        upgradeUnavailableOption.setOnClickListener(
            clickDebouncer.debounce(presenter::submitForm),
        )
        // Cancel option
        cancelOption.setOnClickListener(
            clickDebouncer.debounce {
                Intent(this, CancelJourneyActivity::class.java).apply {
                    putExtra("TRANSACTION_NUMBER", transactionNumber)
                    // The cancel screen receives the same transaction number and is started for
                    // result with code 13.
                    startActivityForResult(this, 13)
                }
            },
        )

        // The view-more button is bound to the presenter's hideProgress.
        viewMoreFaqsButton.setOnClickListener(clickDebouncer.debounce(presenter::hideProgress))

        // Called last, after the intent extras are read and every listener is in place.
        presenter.selectJourneyDate(transactionNumber, journeyNumber, journeyDirection)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with takeView in onCreate and detaches this activity from the presenter.
        presenter.dropView()
    }
}
