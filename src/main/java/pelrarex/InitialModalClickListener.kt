package pelrarex

import android.view.View
import co.uk.peldemex.screen.pelraRex.PelraRexInitialModalActivity

/**
 * Click listener for the initial import modal's controls: 0 is close, 1 is Get Started, 2 is
 * Try It Later. Looks up activity.presenter on each click.
 */
class InitialModalClickListener(
    private val activity: PelraRexInitialModalActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.presenter.onCloseClicked()
            1 -> activity.presenter.onTryAgainClicked()
            2 -> activity.presenter.onDismissClicked()
        }
    }
}
