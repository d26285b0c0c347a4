/*
 * When run, it fills in and shows one of two AccountCta views on a Perks2LoggedInFragment, using
 * the title, subtitle and mode given to the constructor. The mode picks both the view id and the
 * icon: pelraRexCta gets the red tickets icon and inboxCta gets the red envelope icon. Because it
 * touches views, it has to run on the main thread.
 */
package app.dispatch2

import android.view.View
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.view.AccountCta
import uk.co.icectoc.customer.R

class CtaUpdateRunnable : Runnable {
    // 0 fills the ticket import call to action, anything else the inbox one
    val mode: Int
    val subtitle: String
    val title: String
    val fragment: Perks2LoggedInFragment

    override fun run() {
        // Each branch looks the view up four times through requireView(), which throws
        // IllegalStateException if the fragment has no view. The first lookup also casts to
        // AccountCta, so any other widget type at that id throws ClassCastException. Example: mode
        // 2 falls into the inbox branch.
        when (mode) {
            0 -> {
                (fragment.requireView()
                    .findViewById<View>(R.id.pelraRexCta) as AccountCta)
                    .setVisibility(View.VISIBLE);
                (fragment.requireView()
                    .findViewById<AccountCta>(R.id.pelraRexCta))
                    .setTitle(title);
                (fragment.requireView()
                    .findViewById<AccountCta>(R.id.pelraRexCta))
                    .setSubtitle(subtitle);
                (fragment.requireView()
                    .findViewById<AccountCta>(R.id.pelraRexCta))
                    .setIcon(R.drawable.ic_tickets_red)
            }

            else -> {
                (fragment.requireView()
                    .findViewById<View>(R.id.inboxCta) as AccountCta)
                    .setVisibility(View.VISIBLE);
                (fragment.requireView()
                    .findViewById<AccountCta>(R.id.inboxCta))
                    .setTitle(title);
                (fragment.requireView()
                    .findViewById<AccountCta>(R.id.inboxCta))
                    .setSubtitle(subtitle);
                (fragment.requireView()
                    .findViewById<AccountCta>(R.id.inboxCta))
                    .setIcon(R.drawable.ic_envelope_red)
            }
        }
    }

    constructor(fragment: Perks2LoggedInFragment, title: String, subtitle: String, mode: Int) {
        this.fragment = fragment
        this.title = title
        this.subtitle = subtitle
        this.mode = mode
    }
}
