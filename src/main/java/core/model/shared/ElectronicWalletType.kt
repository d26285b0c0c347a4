/*
 * Wallet kinds enum; encoding is delegated to ElectronicWalletTypeSerializer instead of default
 * enum handling.
 */
package core.model.shared

import app.model.codec.ElectronicWalletTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ElectronicWalletTypeSerializer::class)
enum class ElectronicWalletType {
    GooglePay,
    ApplePay,
    Unknown
}
