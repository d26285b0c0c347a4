/*
 * Holds one instruction page per platform, android and ios, built by
 * DeviceWalletInstructionsPresenter.
 */
package app.tellenex

data class DeviceWalletImportPageContent(
    val android: DeviceWalletImportPageContentPlatform,
    val ios: DeviceWalletImportPageContentPlatform
)
