/*
 * Carries one assistance request as an immutable, serializable record: passenger count, contact
 * details, where assistance is needed, disability-type flags, two data opt-ins, optional free-text
 * notes and whether to save the request as customer preferences.
 */
package core.model.review

import kotlinx.serialization.Serializable

/**
 * The generated serializer treats only the four nullable notes and saveAsCustomerPreferences as
 * optional, since they have defaults; every other property must be present in the input, or
 * decoding fails.
 */
@Serializable
data class AssistanceRequestDetails(
    //MANDATORY_FIELDS
    val numberOfPassengers: Int,
    val title: String,
    val firstName: String,
    val surname: String,
    val email: String,
    val contactAddress: String,
    val contactMobileNumber: String,
    val assistancePointDepartureStation: Boolean,
    val assistancePointDestinationStation: Boolean,
    val assistancePointOther: Boolean,

    //DISABILITY
    val disabilityTypeWheelchairPassenger: Boolean,
    val disabilityTypeWheelchairPassengerOccasional: Boolean,
    val disabilityTypeLuggageAssistance: Boolean,
    val disabilityTypeElderlyPassenger: Boolean,
    val disabilityTypeVisuallyImpairedWithGuideDog: Boolean,
    val disabilityTypeVisuallyImpaired: Boolean,
    val disabilityTypeVerballyImpaired: Boolean,
    val disabilityTypeHearingImpaired: Boolean,
    val disabilityTypeLearningImpaired: Boolean,
    val disabilityTypeMobilityImpairedRampRequired: Boolean,
    val disabilityTypeMobilityImpairedNoRampRequired: Boolean,
    val disabilityTypeInvisibleDisability: Boolean,
    val disabilityTypeScooterUser: Boolean,
    val disabilityTypeOther: Boolean,

    val personalJourneyDataOptIn: Boolean,
    val dorraDexDataOptIn: Boolean,

    val otherAssistanceInformation: String? = null,
    val otherDisabilityInformation: String? = null,
    val wheelChairInformation: String? = null,
    val otherInformation: String? = null,
    val saveAsCustomerPreferences: Boolean = false,
)
