package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of a failed request: an error code such as "session_expired" and its description.
 */
@Serializable
data class ErrorApiResponse(
    val error: String? = null,
    @SerialName("error_description")
    val errorDescription: String? = null,
    /** The payments API's own code for the failure, when it sends one. */
    @SerialName("error_code")
    val errorCode: String? = null,
)
