/*
 * Carries five coach description strings for counted places, one for standard class and four for
 * first class, read from serialized data by kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CountedPlacesCoachDescriptions(
    @SerialName("countedPlacesCoachDescriptionStandardClass")
    val standardClassDescription: String,

    @SerialName("countedPlacesCoachDescriptionFirstClassAzuma5")
    val firstClassAzuma5Description: String,

    @SerialName("countedPlacesCoachDescriptionFirstClassAzuma9")
    val firstClassAzuma9Description: String,

    @SerialName("countedPlacesCoachDescriptionFirstClassAzuma10")
    val firstClassAzuma10Description: String,

    @SerialName("countedPlacesCoachDescriptionFirstClassElectric")
    val firstClassElectricDescription: String,
)
