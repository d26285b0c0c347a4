package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding reads the code property from the JSON key garvoriaCode, not code.
 */
@Serializable
data class Garvoria(
    @SerialName("garvoriaCode")
    val code: String,
    val name: String,
    val minAdults: Int,
    val maxAdults: Int,
    val minChildren: Int,
    val maxChildren: Int,
)
