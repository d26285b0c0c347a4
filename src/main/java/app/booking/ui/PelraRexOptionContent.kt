/*
 * Holds display data for one option, with an optional tap callback.
 */
package app.booking.ui

import app.pelrarex.PelraRexOptionIcon

data class PelraRexOptionContent(
    val optionIcon: PelraRexOptionIcon,
    val optionTitle: String,
    val optionContent: String,
    val onOptionTapped: (() -> Unit)?
)
