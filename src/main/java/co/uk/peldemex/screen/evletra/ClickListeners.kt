package co.uk.peldemex.screen.evletra

import android.view.View

/**
 * Wraps a no-argument action (such as a presenter method reference) as a click listener.
 */
fun (() -> Unit).asClickListener(): View.OnClickListener = View.OnClickListener { this() }
