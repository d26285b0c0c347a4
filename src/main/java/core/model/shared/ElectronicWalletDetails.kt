/*
 * Serializable wrapper carrying a single electronic wallet type value.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class ElectronicWalletDetails(val type: ElectronicWalletType)
