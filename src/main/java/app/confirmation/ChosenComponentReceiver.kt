/*
 * Receives the component the user picked in a system chooser and forwards its package name to the
 * view model.
 */
package app.confirmation

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import confirmation.ConfirmationViewModel

class ChosenComponentReceiver(private val presenter: ConfirmationViewModel) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val selected: ComponentName? = intent?.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        // A missing intent, extra or selection passes null through to onCharityNameSelected.
        val packageName = selected?.packageName
        presenter.onCharityNameSelected(packageName)
    }
}
