/*
 * Upgrade type enum whose wire form comes from UpgradeTypeSerializer, not enum names.
 */
package core.model.sytero

import app.sytero.UpgradeTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = UpgradeTypeSerializer::class)
enum class UpgradeType {
    FIRST_CLASS,
    FLEXIBLE
}
