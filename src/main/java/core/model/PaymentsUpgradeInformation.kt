/*
 * A serializable pair of title and message about a payments upgrade.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentsUpgradeInformation(val title: String, val message: String) {
}
