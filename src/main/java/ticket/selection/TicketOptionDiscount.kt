/*
 * Holds a discounted fare's original price in pennies and whether it is a smart-save discount. It
 * gives value equality, hashing and toString over both fields.
 */
package ticket.selection

class TicketOptionDiscount(val originalPriceInPennies: Int, val isSmartSaveDiscount: Boolean) {

    /**
     * Two discounts are equal only when the price and the smart-save flag both match.
     */
    override fun equals(any: Any?): Boolean {
        var z = true
        if (this === any) {
            return true
        }
        if (any !is TicketOptionDiscount) {
            return false
        }
        var originalPriceInPennies = any.originalPriceInPennies
        if (this.originalPriceInPennies != originalPriceInPennies) {
            return false
        }
        if (this.isSmartSaveDiscount != any.isSmartSaveDiscount) {
            z = false
        }
        return z
    }

    /**
     * Uses the same fields as equals. For example, 500 pennies with smart save gives 500*31+1 =
     * 15501.
     */
    override fun hashCode(): Int {
        return (this.originalPriceInPennies.hashCode() * 31) + (if (isSmartSaveDiscount) 1 else 0)
    }

    /**
     * Produces text such as "TicketOptionDiscount(originalPriceInPennies=500,
     * isSmartSaveDiscount=true)".
     */
    override fun toString(): String {
        val buffer = StringBuilder("TicketOptionDiscount(originalPriceInPennies=").append(this.originalPriceInPennies)
        buffer.append(", isSmartSaveDiscount=")
        buffer.append(this.isSmartSaveDiscount)
        buffer.append(")")
        return buffer.toString()
    }
}
