/*
 * Titled text section whose isExpanded starts false and is mutable. Because it is a constructor
 * property, it also counts in equals and hashCode.
 */
package app.booking.ui

data class ExpandableSection(
        val title: String,
        val content: String,
        var isExpanded: Boolean = false
)
