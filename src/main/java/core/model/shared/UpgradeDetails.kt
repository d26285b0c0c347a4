/*
 * A serializable pairing of an upgrade fare id with an UpgradeType. The type is read and written
 * under the key "type" through the custom UpgradeTypeSerializer.
 */
package core.model.shared

import core.model.sytero.UpgradeType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.sytero.UpgradeTypeSerializer

@Serializable
data class UpgradeDetails(
    val upgradeFareId: String,
    @SerialName("type")
    @Serializable(with = UpgradeTypeSerializer::class)
    val upgradeType: UpgradeType
)
