/*
 * Holds one assistance form as a plain value: passenger and contact details, the chosen points and
 * disability types with their optional free text, and the consent and save flags.
 */
package app.assistance

data class AssistanceRequest(
    val numberOfPassengers: Int,
    val title: String,
    val firstName: String,
    val surname: String,
    val emailAddress: String,
    val contactNumber: String,
    val address: String,
    val assistancePoints: List<AssistancePointType>,
    val otherAssistanceInformation: String?,
    val disabilityTypes: List<DisabilityType>,
    val wheelchairInformation: String?,
    val otherDisabilityInformation: String?,
    val otherInformation: String?,
    val personalJourneyDataOptIn: Boolean,
    val dorraDexDataOptIn: Boolean,
    val saveAssistanceDetails: Boolean
)
