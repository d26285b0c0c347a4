/*
 * A kotlinx-serializable value holding a required code string and name string.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class TrainFacility(
    val code: String,
    val name: String
)
