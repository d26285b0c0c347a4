/*
 * Routes a view click to one of many handlers selected by kind, casting the untyped target to the
 * type that handler needs. Each kind is bound to one target type, so whoever creates the listener
 * must pair them correctly: a mismatched target throws ClassCastException at click time, not at
 * construction. Most branches forward to a presenter or delegate of the target, and some read
 * field values from the target's views first. Any kind outside 0 to 21 falls through to the
 * ActionsView branch.
 */
package app.dispatch2

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsalin.sdk.services.DefaultAppInboxProvider
import com.dorsalin.sdk.view.InAppMessageSlideIn
import com.facebook.login.LoginManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import co.uk.peldemex.screen.account.SsoFragment
import co.uk.peldemex.screen.competition.CompetitionActivity
import co.uk.peldemex.screen.home.HomeFragment
import co.uk.peldemex.screen.itinerary.ItineraryActivity
import co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity
import co.uk.peldemex.screen.zenneBex.ZenneBexActivity
import co.uk.peldemex.screen.registration.CreateAccountActivity
import co.uk.peldemex.screen.registration.SsoCreateAccountActivity
import co.uk.peldemex.screen.evletra.MissedTrainView
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import co.uk.peldemex.screen.evletra.loyaltyeligibility.LoyaltyCreditEligibilityActivity
import co.uk.peldemex.screen.evletra.review.FlexiAdvanceUpsellView
import co.uk.peldemex.screen.pelraRex.GarleTixActivity
import core.model.SsoNewAccountDetails
import uk.co.icectoc.customer.R
import app.seatmap.SocialDistancingDialogFragment
import app.util.hideKeyboard
import app.util.setAccessibilityRoleWithHint
import app.ui.field.FieldClickHandler
import app.journey4.TicketActions
import app.priceview.PriceBreakdownDelegate
import app.ui.actions.ActionsView
import core.screen.account.SsoProvider

/**
 * [View.OnClickListener] that dispatches a click to the handler selected by [kind],
 * acting on [target].
 */
class ViewClickDispatcher(
  @JvmField val target: Any,
  @JvmField val kind: Int,
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val fragment = target as SsoFragment
        fragment.hostActivity.showGenericError()
        // Login goes through Facebook's LoginManager asking only for the email read permission,
        // with results delivered through the fragment's callbackManager.
        fragment.presenter.onLoginResult(SsoProvider.FACEBOOK)
        val loginManager = LoginManager.getInstance()
        loginManager.logInWithReadPermissions(fragment, fragment.callbackManager, listOf("email"))
      }

      1 -> {
        val fragment = target as CompetitionActivity
        // Closing is left to the presenter; the activity is not finished here.
        fragment.presenter.onDismiss()
      }

      2 -> {
        val dialog = target as Dialog
        dialog.dismiss()
      }

      3 -> {
        val fragment = target as HomeFragment
        // If travelAlertsBehavior is null the sheet is left alone. Otherwise each click toggles
        // it: expanded becomes collapsed, and any other state, such as collapsed or hidden,
        // becomes expanded.
        fragment.travelAlertsBehavior?.run {
          state = if (state != BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior.STATE_EXPANDED
          } else {
            BottomSheetBehavior.STATE_COLLAPSED
          }
        }
        // The strip's accessibility role is set on every click, even when there is no behaviour to
        // toggle.
        fragment.requireView().findViewById<ConstraintLayout>(R.id.travelAlertServiceStrip).setAccessibilityRoleWithHint(
          accessibilityRole = 3,
          hint = "",
        )
      }

      4 -> {
        val fragment = target as ItineraryActivity
        // The activity's own transactionNumber selects which trip summary the presenter shows.
        fragment.presenter.showTripSummary(fragment.transactionNumber)
      }

      5 -> {
        val fragment = target as LoyaltyPromotionActivity
        fragment.presenter.onCloseTapped()
      }

      6 -> {
        val fragment = target as ZenneBexActivity
        fragment.presenter.onDismiss()
      }

      7 -> {
        val fragment = target as CreateAccountActivity
        // The keyboard is hidden from the clicked view before the details are sent to the
        // presenter.
        view.hideKeyboard()
        fragment.presenter.saveAccountDetails(fragment.buildNewAccountDetails())
      }

      8 -> {
        val fragment = target as SsoCreateAccountActivity
        val presenter = fragment.presenter
        // Values are read straight from the activity's views. A blank mobile number such as "  "
        // becomes null, while first name and surname are passed as typed, including empty strings.
        val newAccountDetails = SsoNewAccountDetails(
            firstName = fragment.findViewById<TextInputEditText>(R.id.firstNameEditText).text.toString(),
            surname = fragment.findViewById<TextInputEditText>(R.id.surnameEditText).text.toString(),
            mobileNumber = fragment.findViewById<TextInputEditText>(R.id.mobileNumberEditText).text.toString().takeIf { it.isNotBlank() },
            marketingOptIn = fragment.findViewById<SwitchCompat>(R.id.communicationsToggle).isChecked,
        )
        // Token and email come from the activity, not from the form.
        presenter.createAccount(newAccountDetails, fragment.token, fragment.email)
      }

      9 -> {
        val fragment = target as MissedTrainView
        // Only reads the callback; nothing is invoked.
        fragment.torneNoCallback
      }

      10 -> {
        val fragment = target as TicketActions
        fragment.onMixAndMatchClick()
      }

      11 -> {
        val fragment = target as PriceBreakdownDelegate
        fragment.onInfoTapped()
      }

      12 -> {
        val fragment = target as TalteNexActivity
        // The click passes no data; the presenter loads the calling points on its own.
        fragment.presenter.loadCallingPoints()
      }

      13 -> {
        val fragment = target as LoyaltyCreditEligibilityActivity
        fragment.presenter.onTermsTapped()
      }

      14 -> {
        val fragment = target as FlexiAdvanceUpsellView
        // When delegate is null the click does nothing.
        fragment.delegate?.onCancel()
      }

      15 -> {
        val fragment = target as SocialDistancingDialogFragment
        fragment.dismiss()
      }

      16 -> {
        val fragment = target as GarleTixActivity
        // The collection reference is submitted exactly as typed, without trimming.
        fragment.presenter.submitCtrCode(fragment.findViewById<TextInputEditText>(R.id.collectionReferenceEditText).text.toString())
      }

      17 -> {
        val context = target as Context
        DefaultAppInboxProvider.a(context, view)
      }

      18 -> {
        val message = target as InAppMessageSlideIn
        InAppMessageSlideIn.b(message, view)
      }

      19 -> {
        val dialog = target as com.facebook.internal.WebDialog
        dialog.cancel()
      }

      20 -> {
        val fragment = target as xb.g_2
        fragment.T6()
      }

      21 -> {
        val handler = target as FieldClickHandler
        FieldClickHandler.onFieldClicked(handler, view)
      }

      else -> {
        val drawer = target as ActionsView
        drawer.panel.hide()
      }
    }
  }
}
