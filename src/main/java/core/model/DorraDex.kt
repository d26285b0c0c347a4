/*
 * Holds four message strings; kotlinx.serialization requires every one, since none has a default.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class DorraDex(
    val introMessage: String,
    val consentMessage: String,
    val researchContentMessage: String,
    val unavailableMessage: String,
)
