/*
 * Reads the payment settings from SettingsStore once, at construction, into a typed environment
 * plus merchant identifiers.
 */
package app.booking.ui

import app.config.SettingsStore

enum class PaymentEnvironment{
    TEST,
    PRODUCTION
}

/**
 * Matching ignores case, so "Test" or "TEST" gives TEST. The other three values are copied as they
 * are.
 */
class PaymentConfiguration(configManager: SettingsStore) {

    // A misconfigured environment is fatal rather than recoverable.
    val environment: PaymentEnvironment =
        when (configManager.paymentEnvironment.lowercase()) {
            "test" -> PaymentEnvironment.TEST
            "production" -> PaymentEnvironment.PRODUCTION
            else -> throw Exception("Invalid payment environment found in config")
        }

    val merchantId = configManager.paymentMerchantId

    val merchantName = configManager.paymentMerchantName

    val gatewayMerchantId = configManager.paymentGatewayMerchantId
}
