package app.earnAndSpend

import android.view.View
import co.uk.peldemex.screen.earnAndSpend.EarnAndSpendActivity

/**
 * Click handler of the earn and spend screen; [kind] picks the action: 0 close, 1 buy tickets,
 * any other the terms and conditions.
 */
class EarnAndSpendClickListener(
    private val activity: EarnAndSpendActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.presenter.onPrimaryAction()
            1 -> activity.presenter.onDismiss()
            else -> activity.presenter.onViewTerms()
        }
    }
}
