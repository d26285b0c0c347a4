package app.journey2

import android.content.Context
import app.modal.ModalDialogFragment
import uk.co.icectoc.customer.R

/** The live journey updates prompt, its texts read from [context]; the caller sets its submit action. */
fun liveUpdatesDialog(context: Context): ModalDialogFragment = ModalDialogFragment().apply {
    iconRes = R.drawable.ic_journey_error
    title = context.getString(R.string.live_journey_updates_title)
    bodyText = context.getString(R.string.live_journey_updates_subtitle)
    submitButtonText = context.getString(R.string.live_journey_updates_online_updates)
    backButtonText = context.getString(R.string.live_journey_updates_not_now)
}
