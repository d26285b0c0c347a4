/*
 * Fills the assistance form from details stored on the customer account. The extension suspends
 * while RequestAssistancePresenter's assistanceRepository fetches the details. It then turns the
 * record's separate boolean flags into the lists of assistance points and disability types that
 * AssistanceRequest expects, and hands the result to the view. A failed fetch is only logged.
 */
package app.assistance

import app.booking.ui.ApiErrorReason
import app.booking.ui.Result
import core.model.review.AssistanceRequestDetails

/**
 * Suspending, so it runs only inside a coroutine; it relies on the presenter's
 * assistanceRepository, view and logger.
 */
internal suspend fun RequestAssistancePresenter.setPresetOrDefaultInitialValues() {
        when (val response = assistanceRepository.fetchAssistanceDetails()) {
            is Result.Success<AssistanceRequestDetails> -> {
                // The fetched data is copied field by field under different names, e.g. email
                // becomes emailAddress and contactMobileNumber becomes contactNumber, so a renamed
                // field in AssistanceRequestDetails has to be changed here too.
                view.showAssistanceRequest(
                    AssistanceRequest(
                        numberOfPassengers = response.data.numberOfPassengers,
                        title = response.data.title,
                        firstName = response.data.firstName,
                        surname = response.data.surname,
                        emailAddress = response.data.email,
                        contactNumber = response.data.contactMobileNumber,
                        address = response.data.contactAddress,
                        assistancePoints = ArrayList<AssistancePointType>().apply {
                            // Points are added in a fixed order: departure, destination, then
                            // other. With only the departure and other flags set, the list is
                            // [DEPARTURE_STATION, OTHER]; with none set, it stays empty.
                            if (response.data.assistancePointDepartureStation) {
                                add(AssistancePointType.DEPARTURE_STATION)
                            }

                            if (response.data.assistancePointDestinationStation) {
                                add(AssistancePointType.DESTINATION_STATION)
                            }

                            if (response.data.assistancePointOther) {
                                add(AssistancePointType.OTHER)
                            }
                        },
                        otherAssistanceInformation = response.data.otherAssistanceInformation,
                        disabilityTypes = ArrayList<DisabilityType>().apply {
                            // Each true flag adds exactly one type, in the order of these checks
                            // rather than enum order. With the invisible and ramp flags set, the
                            // list is [MOBILITY_IMPAIRED_RAMP, INVISIBLE], although the enum
                            // declares INVISIBLE first.
                            if (response.data.disabilityTypeWheelchairPassenger) {
                                add(DisabilityType.WHEELCHAIR_PERMANENT)
                            }

                            if (response.data.disabilityTypeWheelchairPassengerOccasional) {
                                add(DisabilityType.WHEELCHAIR_OCCASIONAL)
                            }

                            if (response.data.disabilityTypeLuggageAssistance) {
                                add(DisabilityType.LUGGAGE_ASSISTANCE)
                            }

                            if (response.data.disabilityTypeElderlyPassenger) {
                                add(DisabilityType.ELDERLY_PASSENGER)
                            }

                            if (response.data.disabilityTypeVisuallyImpairedWithGuideDog) {
                                add(DisabilityType.VISUALLY_IMPAIRED_GUIDE_DOG)
                            }

                            // The plain visually impaired flag maps to the no guide dog type; both
                            // visually impaired types are added when both flags are set.
                            if (response.data.disabilityTypeVisuallyImpaired) {
                                add(DisabilityType.VISUALLY_IMPAIRED_NO_GUIDE_DOG)
                            }

                            if (response.data.disabilityTypeVerballyImpaired) {
                                add(DisabilityType.VERBALLY_IMPAIRED)
                            }

                            if (response.data.disabilityTypeHearingImpaired) {
                                add(DisabilityType.HARD_OF_HEARING)
                            }

                            if (response.data.disabilityTypeLearningImpaired) {
                                add(DisabilityType.LEARNING_IMPAIRED)
                            }

                            if (response.data.disabilityTypeMobilityImpairedRampRequired) {
                                add(DisabilityType.MOBILITY_IMPAIRED_RAMP)
                            }

                            if (response.data.disabilityTypeMobilityImpairedNoRampRequired) {
                                add(DisabilityType.MOBILITY_IMPAIRED_NO_RAMP)
                            }

                            if (response.data.disabilityTypeInvisibleDisability) {
                                add(DisabilityType.INVISIBLE)
                            }

                            if (response.data.disabilityTypeScooterUser) {
                                add(DisabilityType.SCOOTER_USER)
                            }

                            if (response.data.disabilityTypeOther) {
                                add(DisabilityType.OTHER)
                            }
                        },
                        wheelchairInformation = response.data.wheelChairInformation,
                        otherDisabilityInformation = response.data.otherDisabilityInformation,
                        otherInformation = response.data.otherInformation,
                        personalJourneyDataOptIn = response.data.personalJourneyDataOptIn,
                        dorraDexDataOptIn = response.data.dorraDexDataOptIn,
                        saveAssistanceDetails = response.data.saveAsCustomerPreferences
                    )
                )
            }
            is Result.Failure -> {
                // Only CUSTMGMT_NO_PREFS is treated as an expected case. Neither branch calls the
                // view, so the form keeps whatever values it already shows.
                if (response.reason == ApiErrorReason.CUSTMGMT_NO_PREFS) {
                    logger.debug("No assistance details in customer account")
                } else {
                    logger.error("Failed to fetch assistance details from customer account")
                }
            }
        }
    }
