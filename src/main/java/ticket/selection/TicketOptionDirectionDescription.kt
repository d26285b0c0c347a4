/*
 * Pairs an arrow icon code with its text. It gives value equality, hashing and a readable
 * toString.
 */
package ticket.selection

/** [icon] is the fare-type code of the arrow shown: 1 single, 2 inbound, 3 return, 4 none. */
class TicketOptionDirectionDescription(val icon: Int, val text: String) {

    /**
     * Two descriptions are equal only when both icon and text match. The icon is compared first.
     */
    override fun equals(any: Any?): Boolean {
        var z = true
        if (this === any) {
            return true
        }
        if (any !is TicketOptionDirectionDescription) {
            return false
        }
        var icon = any.icon
        if (this.icon != icon) {
            return false
        }
        if (text != any.text) {
            z = false
        }
        return z
    }

    /**
     * Matches equals because it uses the same two fields. For example, icon 2 adds 62 to the
     * text's hash.
     */
    override fun hashCode(): Int {
        return text.hashCode() + (icon * 31)
    }

    override fun toString(): String {
        val buffer = StringBuilder("TicketOptionDirectionDescription(icon=").append(icon)
        buffer.append(", text=")
        buffer.append(text)
        buffer.append(")")
        return buffer.toString()
    }
}
