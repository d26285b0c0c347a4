package payment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import app.renratro.DialogShowListener
import uk.co.icectoc.customer.R

/**
 * Full-screen dialog that plays the "payment started" animation. When the animation ends
 * (PaymentAnimationListener) it runs [submitAction] and dismisses itself; [onDismissed] runs on
 * every dismissal.
 */
class PaymentStartedFragment(var submitAction: () -> Unit = {}) : AppCompatDialogFragment() {

    var onDismissed: () -> Unit = {}

    /** Views looked up by id, filled by DialogShowListener; cleared with the view. */
    val viewCache = HashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_started, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(DialogShowListener(this@PaymentStartedFragment, 4))
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
