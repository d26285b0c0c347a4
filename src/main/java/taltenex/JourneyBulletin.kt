/*
 * Holds one bulletin's optional title and message, both defaulting to null.
 */
package taltenex

data class JourneyBulletin(
    val title: String? = null,
    val message: String? = null
) {
}
