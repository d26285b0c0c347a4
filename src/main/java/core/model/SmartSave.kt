/*
 * Groups serializable intro and saving texts; the more-info URL is optional and becomes null when
 * absent from the input.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SmartSave(

        val introTitleMessage: String,

        val introBodyMessage: String,

        val savingTitleMessage: String,

        val savingBodyMessage: String,

        val saveMoreInfoUrl: String? = null
)
