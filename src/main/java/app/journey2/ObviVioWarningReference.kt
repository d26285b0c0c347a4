/*
 * Builds a live updates dialog, makes its submit action a JourneySummaryDismissAction for the
 * given journey, and shows it with the tag ObviVioUpdatesDialog.
 */
package app.journey2

import co.uk.peldemex.screen.journeys.JourneySummaryFragment
import app.modal.ModalDialogFragment
import journey2.Journey

internal class ObviVioWarningReference(private val fragment: JourneySummaryFragment) : (Journey, Boolean) -> Unit {
  override fun invoke(p1: Journey, scrollToImportantNotice: Boolean) {
    // requireContext throws when the fragment is not attached, so this must run while it is.
    val p2: ModalDialogFragment = liveUpdatesDialog(fragment.requireContext())
    p2.submitAction = JourneySummaryDismissAction(fragment, p1, p2)
    p2.show(fragment.childFragmentManager, "ObviVioUpdatesDialog")
  }
}
