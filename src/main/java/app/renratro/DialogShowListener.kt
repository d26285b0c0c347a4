/*
 * Runs the setup of one of five dialog fragments at the moment its dialog appears, picking the
 * branch by type and casting target to the matching fragment class; any type above 4 is treated as
 * TimePickerBottomSheet. Each branch runs in the fragment's own scope through run, so bare names
 * such as originStation, timeOptions or minuteOptions are fragment members and this is the
 * fragment. Most branches first hand the dialog, cast to BottomSheetDialog, and the host activity
 * to letBoth with a configurer. They then fill views, bind listeners and restore saved state, all
 * looked up through requireView(), which throws when the fragment has no view.
 */
package app.renratro

import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.ui2.AssortedUtils
import app.util.DimensionUtils
import app.popup.BottomSheetAction
import app.popup.BottomSheetSetup
import app.popup.PopupDialogFragment
import app.deals.journey.BottomSheetConfigurer
import app.deals.journey.OtherTimesDialog
import app.deals.journey.OtherTimesSubmitAction
import app.deals.preferences.OnContinueButtonTapped
import app.deals.preferences.PreferencesSheet
import app.ui.searchform.ArriveByTabRegistration
import app.ui.searchform.BottomSheetConfigAction
import app.ui.searchform.ConfirmTimeAction
import app.ui.searchform.DepartAfterTabRegistration
import app.ui.searchform.TimePickerBottomSheet
import co.uk.peldemex.screen.deals.preferences.ExploreDealsJourneyPreferencesFilter
import co.uk.peldemex.view.CustomSwitch
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import core.screen.deals.ExploreDealsFilterSection
import tasks.FontLoader
import uk.co.icectoc.customer.R
import app.payment.PaymentAnimationListener
import payment.PaymentStartedFragment
import util.letBoth
import webview.ClickDebouncer

/**
 * Runs the setup of one of several dialog fragments once its dialog is shown;
 * [type] selects which fragment [target] is.
 */
class DialogShowListener(
    val target: AppCompatDialogFragment,
    val type: Int,
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        // The cast in each branch is unchecked against type, so a type that does not match the
        // runtime class of target throws ClassCastException there.
        when (type) {
            0 -> (target as ChangeReturnJourneyFragment).run {
                // as? gives null when the dialog is not a BottomSheetDialog, and activity is null
                // once the fragment is detached; both values go to letBoth together with the sheet
                // setup lambda.
                letBoth(dialog as? BottomSheetDialog, activity) { bottomSheetDialog, hostActivity ->
                    BottomSheetSetup().configureBottomSheet(bottomSheetDialog, hostActivity)
                }
                // The four detail labels are filled straight from the fragment's fields, each
                // found again through requireView().
                requireView().findViewById<TextView>(R.id.returnJourneyDetailsOriginStation).text = originStation
                requireView().findViewById<TextView>(R.id.returnJourneyDetailsDestinationStation).text = destinationStation
                requireView().findViewById<TextView>(R.id.returnJourneyDetailsDate).text = returnDate
                requireView().findViewById<TextView>(R.id.returnJourneyDetailsTime).text = returnTime
                // The grid gets one spoken summary, so accessibility services read route, date and
                // time as a single sentence instead of four separate labels.
                requireView().findViewById<LinearLayout>(R.id.returnJourneyDetailsGrid).contentDescription =
                    "Return journey: $originStation $destinationStation. Leaving $returnDate at $returnTime."
                // Confirm clicks pass through a ClickDebouncer; changeRequested is set before
                // onReturnSelected() runs, so that call already sees it as true.
                requireView().findViewById<MaterialButton>(R.id.changeReturnJourneyConfirmButton).setOnClickListener(
                    ClickDebouncer().wrap {
                        changeRequested = true
                        onReturnSelected()
                    }
                )

                // Both radio choices send clicks to the fragment itself, which therefore has to
                // implement View.OnClickListener.
                requireView().findViewById<RadioButton>(R.id.changeReturnButtonNo).setOnClickListener(this)
                requireView().findViewById<RadioButton>(R.id.changeReturnButtonYes).setOnClickListener(this)
            }

            1 -> (target as OtherTimesDialog).run {
                // Unlike type 0, the configurer here is a BottomSheetConfigurer built around this
                // fragment rather than an inline lambda.
                letBoth(dialog as? BottomSheetDialog, activity, BottomSheetConfigurer(this))

                // One radio button is added per hour in timeOptions, and a null list adds none.
                // Each button's view id is the hour itself, so a button starts checked only when
                // selectedId equals that hour.
                timeOptions.orEmpty().forEach { hour ->
                    val radioGroup = requireView().findViewById<RadioGroup>(R.id.exploreDealsOtherTimeOptions)
                    radioGroup.addView(RadioButton(requireActivity()).apply {
                        id = hour

                        isChecked = (selectedId == hour)
                        // The label pairs the hour with the next hour, wrapped at midnight: hour
                        // 23 gives 23 and (23 + 1) % 24 = 0.
                        text = resources.getString(R.string.explore_deals_other_times_pop_up_option, hour, (hour + 1) % 24)
                        typeface = FontLoader.load(R.font.gotham_book, context)
                        setTextColor(context.getColor(R.color.dune))

                        // The tint is applied only when the button has a drawable.
                        buttonDrawable?.let { d -> d.setTint(context.getColor(R.color.crimson)) }

                        // The minimum height is 48 dp converted to pixels for this screen, while
                        // the drawable padding of 12 is set in raw pixels.
                        minHeight = DimensionUtils.dpToPx(48, context)
                        compoundDrawablePadding = 12

                        // this@run is the fragment, so a click on any option goes to the
                        // fragment's listener rather than to the button.
                        setOnClickListener(this@run)
                    })
                }
                // Continue goes through tracker.wrap around an OtherTimesSubmitAction bound to
                // this fragment.
                requireView().findViewById<MaterialButton>(R.id.exploreDealsOtherTimesContinueButton)
                    .setOnClickListener(
                        tracker.wrap(OtherTimesSubmitAction(this))
                    )
            }

            // This branch does no bottom sheet setup. sectionOne feeds both day filters and
            // sectionTwo both timeslot filters, so departure and return show the same options.
            2 -> (target as PreferencesSheet).run {
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureDayFilter)
                    .setFilterContent(sectionOne, resources.getString(R.string.explore_deals_departure_day_filter_label))

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureTimeslotFilter)
                    .setFilterContent(sectionTwo, resources.getString(R.string.explore_deals_departure_timeslot_filter_label))

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnDayFilter)
                    .setFilterContent(sectionOne, resources.getString(R.string.explore_deals_return_day_filter_label))

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnTimeslotFilter)
                    .setFilterContent(sectionTwo, resources.getString(R.string.explore_deals_return_timeslot_filter_label))

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsAccommodationFilter)
                    .setFilterContent(sectionThree, resources.getString(R.string.explore_deals_accommodation_filter_label))

                // Each filter is bound with its own ExploreDealsFilterSection constant and the
                // fragment, so the filters that share one section list are still told apart.
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureDayFilter)
                    .bindClickListeners(sectionOne, ExploreDealsFilterSection.DEPARTURE_DAY, this)

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureTimeslotFilter)
                    .bindClickListeners(sectionTwo, ExploreDealsFilterSection.DEPARTURE_TIME, this)

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnDayFilter)
                    .bindClickListeners(sectionOne, ExploreDealsFilterSection.RETURN_DAY, this)

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnTimeslotFilter)
                    .bindClickListeners(sectionTwo, ExploreDealsFilterSection.RETURN_TIME, this)

                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsAccommodationFilter)
                    .bindClickListeners(sectionThree, ExploreDealsFilterSection.ACCOMMODATION, this)

                // Continue goes through lifecycleHelper.wrap around OnContinueButtonTapped for
                // this fragment.
                requireView().findViewById<MaterialButton>(R.id.exploreDealsJourneyPreferencesConfirmButton).setOnClickListener(
                    lifecycleHelper.wrap(
                        OnContinueButtonTapped(this)
                    )
                )
                // Saved selections from modalPreferencesState are applied only after each filter
                // has its content and click bindings.
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureDayFilter).applyFilterState(modalPreferencesState.departureDay)
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureTimeslotFilter).applyFilterState(modalPreferencesState.departureTimeslot)
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnDayFilter).applyFilterState(modalPreferencesState.returnDay)
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnTimeslotFilter).applyFilterState(modalPreferencesState.returnTimeslot)
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsAccommodationFilter).applyFilterState(modalPreferencesState.accommodation)
                // One flag drives all three return views: when shouldAnimate is true they are
                // shown, and when it is false they are GONE and take no space.
                val visibility = if (shouldAnimate) View.VISIBLE else View.GONE
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnDayFilter).visibility = visibility
                requireView().findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnTimeslotFilter).visibility = visibility
                requireView().findViewById<TextView>(R.id.exploreDealsReturnHeading).visibility =
                    if (!shouldAnimate) View.GONE else View.VISIBLE
            }

            // Here the only setup is the bottom sheet configuration through BottomSheetAction.
            3 -> (target as PopupDialogFragment).run {
                letBoth(dialog as? BottomSheetDialog, activity, BottomSheetAction(this))
            }

            // The dialog window is stretched to MATCH_PARENT (-1) in both directions. A dialog
            // that is not an AppCompatDialog, or one with no window, skips this.
            4 -> (target as PaymentStartedFragment).run {
                (dialog as? AppCompatDialog)?.window?.setLayout(-1, -1)

                // The animation view is looked up once and kept in viewCache under its id, so
                // later shows reuse it. If neither the cache nor the view has it, the non-null
                // cast below throws.
                val animationView =
                    viewCache[R.id.paymentStartedAnimation] ?: view?.findViewById<View>(R.id.paymentStartedAnimation)?.also {
                        viewCache[R.id.paymentStartedAnimation] = it
                    }
                (animationView as LottieAnimationView).addAnimatorListener(PaymentAnimationListener(this))
            }

            else -> (target as TimePickerBottomSheet).run {
                // Default branch: every type other than 0 to 4 ends up here.
                letBoth(dialog as? BottomSheetDialog, activity, BottomSheetConfigAction(this))
                requireView().findViewById<TimePicker>(R.id.travelTimesV2TimePicker).setIs24HourView(true)

                // The minute spinner is reached through the platform's own id android:id/minute;
                // when that lookup finds nothing, the null-safe calls below do nothing.
                val minutePicker = requireView().findViewById<TimePicker>(R.id.travelTimesV2TimePicker)
                    .findViewById<NumberPicker>(
                        Resources.getSystem().getIdentifier("android:id/minute", null, null)
                    )
                // The spinner's value range is 0 to size - 1, so its value is an index into
                // minuteOptions. For example, options [0, 15, 30, 45] give values 0 to 3, labelled
                // 00, 15, 30 and 45.
                minutePicker?.let { picker ->
                    picker.minValue = 0
                    picker.maxValue = minuteOptions.size - 1

                    val displayed = minuteOptions.map { value -> "%02d".format(value) }
                    picker.displayedValues = displayed.toTypedArray()
                }
                minutePicker?.setOnValueChangedListener(null)
                // The selected tab follows the mode: left is the depart-after tab and right is the
                // arrive-by tab, matching the listeners bound below.
                if (!isArriveBy) {
                    requireView().findViewById<CustomSwitch>(R.id.dateTimeSelectionV2Tabs).selectLeftTab()
                } else {
                    requireView().findViewById<CustomSwitch>(R.id.dateTimeSelectionV2Tabs).selectRightTab()
                }
                // Hour and minute are restored before the time-changed listener is registered, so
                // restoring selectedHour and selectedMinute is never reported to the fragment as a
                // user change.
                requireView().findViewById<TimePicker>(R.id.travelTimesV2TimePicker).hour = selectedHour
                requireView().findViewById<TimePicker>(R.id.travelTimesV2TimePicker).minute = selectedMinute
                // The restored time is announced once, after both fields are set.
                announceSelectedTime()
                requireView().findViewById<TimePicker>(R.id.travelTimesV2TimePicker).setOnTimeChangedListener(this)
                // Confirm goes through pendingActions.wrap around a ConfirmTimeAction for this
                // fragment.
                requireView().findViewById<MaterialButton>(R.id.confirmTimeButton).setOnClickListener(
                    pendingActions.wrap(
                        ConfirmTimeAction(this)
                    )
                )
                // Each tab gets its own registration object bound to the fragment: left for
                // depart-after, right for arrive-by.
                requireView().findViewById<CustomSwitch>(R.id.dateTimeSelectionV2Tabs).setOnLeftTabClickListener(
                    DepartAfterTabRegistration(this)
                )
                requireView().findViewById<CustomSwitch>(R.id.dateTimeSelectionV2Tabs).setOnRightTabClickListener(
                    ArriveByTabRegistration(this))
            }
        }
    }
}
