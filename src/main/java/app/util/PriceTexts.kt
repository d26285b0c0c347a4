/*
 * Top-level price texts that hand amounts in pence to PriceFormatter, for callers outside that
 * object.
 */
package app.util

/** "£12.34" for 1234 pence. */
fun Int.formatPrice(): String = PriceFormatter.formatPrice(this)

/** "£12.34"; without [displayCents] a whole-pound amount drops its ".00": "£12". */
fun formatPrice(amountInPennies: Int, displayCents: Boolean): String =
    if (!displayCents && amountInPennies % 100 == 0) PriceFormatter.formatPounds(amountInPennies)
    else PriceFormatter.formatPrice(amountInPennies)

/**
 * The pounds part with its sign: -1234 gives "-£12".
 */
fun formatPounds(pennies: Int): String = PriceFormatter.formatPounds(pennies)

/**
 * The pence part without a sign: -1234 gives ".34".
 */
fun formatPennies(pennies: Int): String = PriceFormatter.formatPennies(pennies)
