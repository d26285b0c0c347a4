/*
 * Int extensions passing a price in pennies to PriceFormatter for its pounds part, pence part and
 * accessibility description.
 */
package extensions

import app.util.PriceFormatter

/** "£12" for 1234 pence. */
fun Int.poundsDisplayPrice(): String = PriceFormatter.formatPounds(this)

/** ".34" for 1234 pence. */
fun Int.penniesPartOfDisplayPrice(): String = PriceFormatter.formatPennies(this)

fun Int.accessibilityDisplayPrice(withCurrencySymbol: Boolean): String =
    PriceFormatter.formatPriceDescription(this, withCurrencySymbol)
