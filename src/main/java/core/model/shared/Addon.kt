/*
 * Serializable add-on entry holding a cost in whole pennies, a count and a name.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class Addon(
    val costInPennies: Int,
    val count: Int,
    val name: String
)
