/*
 * When run, it applies one of nine view changes to a Perks2LoggedInFragment, chosen by mode. The
 * changes are: hiding the inbox or pelraRex call to action, hiding the perks carousel or the
 * competition view, showing or hiding the pelraRex tab group, switching the credit panel between
 * member and non-member fare types, or, for any other mode, scrolling the screen to the top. Every
 * branch touches views, so it must run on the main thread.
 */
package app.dispatch2

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import app.dispatch.TaskRunnable
import app.home.ui.FareType
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import uk.co.icectoc.customer.R

class PerksUiUpdateRunnable : Runnable {
    // Selects which of the fragment's view updates this runnable performs
    val mode: Int
    val fragment: Perks2LoggedInFragment

    override fun run() {
        // Modes 4 and 5 look views up through fragment.view with safe calls, so they do nothing
        // when the view is gone. Every other branch uses requireView(), which throws
        // IllegalStateException in that case.
        when (mode) {
            7 -> {
                (fragment.requireView()
                    .findViewById<View>(R.id.inboxCta))
                    .setVisibility(View.GONE)
            }

            6 -> {
                // Modes 6 and 2 differ only in the FareType handed to TaskRunnable (NON_MEMBER
                // here, MEMBER there) and in the title string. On the main thread, runOnUiThread
                // runs the TaskRunnable immediately, so it finishes before the title is set.
                fragment.hostActivity.runOnUiThread(
                    TaskRunnable(
                        21,
                        FareType.NON_MEMBER,
                        fragment
                    )
                )
                (fragment.requireView()
                    .findViewById<View>(R.id.creditEarnedTitle) as TextView)
                    .setText(fragment.getResources().getString(R.string.my_lner_pending_credit))
                return
            }

            // Modes 5 and 4 toggle the same three views together: the pelraRex tab, its separator
            // and the loyalty account section subtitle. Mode 5 sets them to GONE and mode 4 sets
            // them to VISIBLE.
            5 -> {
                val pelraRexButton: View? =
                    fragment.view?.findViewById(R.id.pelraRexTab)
                pelraRexButton?.visibility = View.GONE

                val pelraRexSeparator: View? =
                    fragment.view?.findViewById(R.id.pelraRexTabSeparator)
                pelraRexSeparator?.visibility = View.GONE

                val loyaltyNumberNotice: TextView? =
                    fragment.view?.findViewById(R.id.loyaltyAccountSectionSubtitle)
                loyaltyNumberNotice?.visibility = View.GONE
                return
            }

            4 -> {
                val pelraRexButton: View? =
                    fragment.view?.findViewById(R.id.pelraRexTab)
                pelraRexButton?.visibility = View.VISIBLE

                val pelraRexSeparator: View? =
                    fragment.view?.findViewById(R.id.pelraRexTabSeparator)
                pelraRexSeparator?.visibility = View.VISIBLE

                val loyaltyNumberNotice: TextView? =
                    fragment.view?.findViewById(R.id.loyaltyAccountSectionSubtitle)
                loyaltyNumberNotice?.visibility = View.VISIBLE
                return
            }

            3 -> {
                (fragment.requireView()
                    .findViewById<View>(R.id.pelraRexCta)).setVisibility(View.GONE)
                return
            }

            2 -> {
                fragment.hostActivity.runOnUiThread(
                    TaskRunnable(
                        21,
                        FareType.MEMBER,
                        fragment
                    )
                )
                (fragment.requireView()
                    .findViewById<View>(R.id.creditEarnedTitle) as TextView)
                    .setText(fragment.getResources().getString(R.string.my_lner_credit_balance))
                return
            }

            1 -> {
                (fragment.requireView()
                    .findViewById<View>(R.id.accountPerksCarouselView)).setVisibility(View.GONE)
                return
            }

            0 -> {
                (fragment.requireView()
                    .findViewById<View>(R.id.accountPerksCompetitionView)).setVisibility(
                    View.GONE
                )
                return
            }

            else -> {
                (fragment.requireView()
                    .findViewById<View>(com.dorsalin.sdk.R.id.scrollView) as ScrollView).fullScroll(View.FOCUS_UP)
                return
            }
        }
    }

    constructor(fragment: Perks2LoggedInFragment, mode: Int) {
        this.fragment = fragment
        this.mode = mode
    }
}
