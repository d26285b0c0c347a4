/*
 * Holds four required strings for a Ccst import page: a title and message, plus ctrTitle and
 * ctrMessage.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CcstImportPage(
    @SerialName("title")
    val title: String,
    @SerialName("message")
    val message: String,
    @SerialName("ctrTitle")
    val ctrTitle: String,
    @SerialName("ctrMessage")
    val ctrMessage: String,
)
